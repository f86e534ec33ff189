package com.mob.alphacube.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mob.R;
import com.mob.alphacube.IErrorReportable;
import com.mob.alphacube.PersistentRatingManager;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.ILevelGenerator;

import java.util.List;

/**
 * Supplies rows for a course list. Rows are read through getItem, so a position indexes the
 * filtered list when the list is filtered.
 */
public class CourseAdapter extends ArrayAdapter<ILevelGenerator> {
   private List<ILevelGenerator> _items;
   private int _source = 0;

   /*
    * constructor
    * @param context the context where the list is used
    * @param textViewResourceId the id of the layout to display
    * @param objects the objects populating the view
    * @param source the source of the scenario, i.e. custom courses or default courses
    */
   public CourseAdapter(Context context, int textViewResourceId, List<ILevelGenerator> objects, int source) {
      super(context, textViewResourceId, objects);
      _items = objects;
      _source = source;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      View v = convertView;

      // Reuses the recycled row when one is given and inflates a new row only when there is none.
      if (v == null) {
         v = View.inflate(getContext(), R.layout.course_list_item, null);
      }

      ILevelGenerator course = getItem(position);

      // A null entry returns the row as inflated or recycled, with no fields set.
      if (course != null) {
         TextView tv = (TextView) v.findViewById(R.id.course_name_textview);
         if (tv != null) {
            tv.setText(course.getCourseName());
         }
         
         // A recycled row may have shown a course with errors.
         tv.setTextColor(Color.WHITE);
         if(course instanceof IErrorReportable) {
            IErrorReportable errorReportable = (IErrorReportable)course;
            if(errorReportable.getErrors().size() > 0) {
               tv.setTextColor(Color.RED);
            }
         }
         
         tv = (TextView) v.findViewById(R.id.author_textview);
         if (tv != null) {
            tv.setText(course.getAuthor());
         }
         
         if(_source == CourseContent.Standard && PersistentRatingManager.isUserLoggedIn() && PersistentRatingManager.doesCourseHaveLeaderboard(course.getCourseName())) {
            v.findViewById(R.id.has_leaderboard_imageview).setVisibility(View.VISIBLE);
         }
         else {
            v.findViewById(R.id.has_leaderboard_imageview).setVisibility(View.GONE);
         }
      }
      
      return v;
   }
}
