package com.mob.alphacube.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mob.R;

/**
 * Shows how to play and where custom courses go.
 */
public class InfoActivity extends Activity {
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.info);
   }
}
