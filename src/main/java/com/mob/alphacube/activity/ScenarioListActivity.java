/*
 * Shows the courses of one provider, chosen by the "Source" intent extra, as a filterable list and
 * turns a tap into a result. A tapped course that reports errors opens a dialog listing them and
 * the list stays open. Any other tap returns the tapped position and the source to the parent
 * activity and then finishes.
 */
package com.mob.alphacube.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mob.R;
import com.mob.alphacube.IErrorReportable;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.ICourseProvider;
import com.mob.alphacube.content.ILevelGenerator;

import java.util.List;

public class ScenarioListActivity extends ListActivity
{
  /**
   * Provider id read from the intent; it is sent back with the result so the receiver knows which
   * provider the index refers to.
   */
  private int _source = 0;
  private ICourseProvider _courseProvider = null;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    _source = getIntent().getIntExtra("Source", CourseContent.Standard);
    _courseProvider = CourseContent.getCourseProvider(_source);
    setListAdapter(new CourseAdapter(this, R.layout.scenario_list_item, _courseProvider.getCourses(), _source));
    ListView lv = getListView();
    lv.setTextFilterEnabled(true);
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> av, View v, int position, long id)
      {
        // The position indexes the same getCourses() list the adapter was built from, so both
        // calls must return the courses in one order.
        ILevelGenerator course = _courseProvider.getCourses().get(position);
        // Only error-reporting courses with a non-empty error list are blocked; every other course
        // falls through to selection.
        if (course instanceof IErrorReportable)
          if (((IErrorReportable)course).getErrors().size() != 0)
          {
            // errors found in this map! Display them instead of navigating to the map
            // Get errors and put them into stringBuilder, separated by blank lines.
            List<com.mob.alphacube.Error> errors = ((IErrorReportable)course).getErrors();
            StringBuilder stringBuilder = new StringBuilder();
            for (com.mob.alphacube.Error error : errors)
            {
              stringBuilder.append(error.error).append("\n\n");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ScenarioListActivity.this);
            builder.setTitle("Errors");
            builder.setMessage(stringBuilder.toString());
            builder.setPositiveButton("Ok", null);
            AlertDialog alert = builder.create();
            alert.show();
            return;
          }

        Intent resultSelectionIntent = new Intent();
        resultSelectionIntent.putExtra("ScenarioIndex", position);
        resultSelectionIntent.putExtra("Source", _source);
        // The result is set on the parent activity rather than on this one, because getParent() is
        // the activity that hosts this list.
        getParent().setResult(android.app.Activity.RESULT_OK, resultSelectionIntent);
        finish();
      }
    });
  }
}
