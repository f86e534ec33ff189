/*
 * Lists the courses of one source, standard or custom, chosen by the "Source" extra, and hands the
 * picked course back as a result. onCreate resets that source's course provider, binds its course
 * list to a CourseAdapter and turns on type-to-filter. A tap then either shows the course's load
 * errors in a dialog, or puts the course name and source into a result on the parent activity and
 * finishes.
 */
package com.mob.alphacube.activity;

import android.app.Activity;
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

public class CourseListActivity extends ListActivity {
   private int _source = 0;
   private ICourseProvider _courseProvider = null;
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      _source = getIntent().getIntExtra("Source", CourseContent.Standard);
      _courseProvider = CourseContent.getCourseProvider(_source);
      _courseProvider.reset();
      
      setListAdapter(new CourseAdapter(this, R.layout.scenario_list_item, _courseProvider.getCourses(), _source));
      
      final ListView lv = getListView();
      
      lv.setTextFilterEnabled(true);

      lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         
         @Override
         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item is read through the list's adapter, so with a filter active the position
            // indexes the filtered rows, which are the same rows CourseAdapter draws.
            ILevelGenerator course = (ILevelGenerator) parent.getItemAtPosition(position);
            
            if(course instanceof IErrorReportable) {
               // A course with any error is never returned: the dialog joins each error's text
               // with blank lines, the tap ends there and the list stays open.
               if(((IErrorReportable)course).getErrors().size() != 0) {
                  List<com.mob.alphacube.Error> errors = ((IErrorReportable)course).getErrors();
                  StringBuilder stringBuilder = new StringBuilder();
                  for(com.mob.alphacube.Error error : errors) {
                     stringBuilder.append(error.error).append("\n\n");
                  }
                  AlertDialog.Builder builder = new AlertDialog.Builder(CourseListActivity.this);
                  builder.setTitle("Errors");
                  builder.setMessage(stringBuilder.toString());
                  builder.setPositiveButton("Ok", null);
                  AlertDialog alert = builder.create();
                  alert.show();
                  return;
               }
            }
            
            Intent resultIntent = new Intent();
            resultIntent.putExtra("CourseName", course.getCourseName());
            resultIntent.putExtra("Source", _source);
            // The result is set on the enclosing activity, because this list runs as tab content
            // inside CoursesActivity; it carries both the course name and the source the course
            // came from.
            getParent().setResult(Activity.RESULT_OK, resultIntent);
            finish();
         }
      });
   }
}
