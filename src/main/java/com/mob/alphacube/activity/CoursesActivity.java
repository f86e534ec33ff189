/*
 * Shows a two-tab screen, Standard and Custom, where each tab runs its own CourseListActivity with
 * a different "Source" extra, so the same list code serves both course sets. Title music is paused
 * when the screen pauses and started again when it resumes.
 */
package com.mob.alphacube.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.mob.R;
import com.mob.alphacube.GlobalGameState;
import com.mob.alphacube.content.CourseContent;

public class CoursesActivity extends TabActivity {
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      setContentView(R.layout.courses);
      TabHost tabHost = getTabHost();
      
      Intent defaultCoursesIntent = new Intent().setClass(this, CourseListActivity.class);
      // The "Source" key and the CourseContent constants must match what CourseListActivity reads,
      // or that tab falls back to its default of standard courses.
      defaultCoursesIntent.putExtra("Source", CourseContent.Standard);
      TabSpec defaultCoursesTabSpec = tabHost.newTabSpec("standard").setIndicator("Standard").setContent(defaultCoursesIntent);
      tabHost.addTab(defaultCoursesTabSpec);
      
      Intent customCoursesIntent = new Intent().setClass(this, CourseListActivity.class);
      customCoursesIntent.putExtra("Source", CourseContent.Custom);
      TabSpec customCoursesTabSpec = tabHost.newTabSpec("custom").setIndicator("Custom").setContent(customCoursesIntent);
      tabHost.addTab(customCoursesTabSpec);
   }
   
   @Override
   protected void onPause() {
      super.onPause();
      GlobalGameState.soundManager.pauseTitleMusic();
   }

   @Override
   protected void onResume() {
      super.onResume();
      GlobalGameState.soundManager.playTitleMusic();
   }
   
}
