package com.mob.alphacube.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.MotionEvent;

import com.mob.alphacube.GlobalGameState;
import com.mob.alphacube.World.GameState;
import com.mob.alphacube.WorldRenderer;

import java.util.List;

/**
 * Renders GlobalGameState.world in a GL view and hands the final position back as the score.
 */
public class InGameActivity extends Activity {
    private GLSurfaceView _glSurfaceView;
    private WorldRenderer _worldRenderer;
    private WakeLock _wakeLock = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        
       Log.i("cubes", "InGameActivity.onCreate()");
       
       _worldRenderer = new WorldRenderer(GlobalGameState.world);
       _glSurfaceView = new GLSurfaceView(this);
       // Keeps the screen bright during play. It is acquired in onResume and released in onPause,
       // so each acquire is paired with a release.
       _wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "alphacube");
       
       // The world sends a message here at game over. The handler finishes the activity, then
       // detaches itself from the world.
       GlobalGameState.world.setGameOverHandler(new Handler(){
          @Override
          public void handleMessage(Message msg) {
             finish();
             GlobalGameState.world.setGameOverHandler(null);
          }
       });
       
       // If the level generator cannot be set, the error is logged and the activity finishes
       // without a renderer, so the game over screen gets the result.
       try {
          GlobalGameState.world.setLevelGenerator(GlobalGameState.currentCourse);
          _glSurfaceView.setRenderer(_worldRenderer);
          setContentView(_glSurfaceView);
       }
       catch(Exception ex) {
          Log.e("alphacube", "Could not start game.", ex);
          finish();
       }
    }
    
    /*
     * called when the activity loses focus
    */
    @Override
    protected void onPause() {
       super.onPause();
       GlobalGameState.soundManager.pauseInGameMusic();
       Log.i("cubes", "InGameActivity.onPause()");
       _glSurfaceView.onPause();
       _wakeLock.release();
       // The game always pauses when the activity leaves the foreground. onResume does not restart
       // it; only a touch does.
       GlobalGameState.world.setGameState(GameState.Paused);
       
       SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
       // Stops accelerometer updates to the player while the activity is in the background.
       sm.unregisterListener(GlobalGameState.world.getPlayer());
    }
    
    @Override
    public void finish() {
       // Every call to finish stores the score result first, whether it comes from game over or
       // the back key.
       saveScoreAsResult();      
       super.finish();
    }
    
    /*
     * called when the screen is touched
     * @param MotionEvent how the screen was touched
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
       // Each touch down toggles between paused and running, and the music follows the game state.
       switch(event.getAction()) {
       case MotionEvent.ACTION_DOWN:
          if(GlobalGameState.world.getGameState() == GameState.Paused) {
             GlobalGameState.soundManager.playInGameMusic();
             GlobalGameState.world.setGameState(GameState.Running);
          }
          else {
             GlobalGameState.soundManager.pauseInGameMusic();
             GlobalGameState.world.setGameState(GameState.Paused);
          }
          break;
       }
       
       return true; 
    }
    
    /*
     * occurs when the activity becomes the current activity and gains focus
    */
    @Override
    protected void onResume() {
       super.onResume();
       Log.i("cubes", "InGameActivity.onResume()");
       registerPlayerWithAcceleromter(true);
       GlobalGameState.soundManager.playInGameMusic();
       _glSurfaceView.onResume();
       _wakeLock.acquire();
    }
    
    /*
     * registers the player instance to listen for accelerometer data.
     * @param register indicates whether the listener should be registered or not
    */
    private void registerPlayerWithAcceleromter(boolean register) {
       SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);

       if(register) {
          List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ACCELEROMETER);
          // Without an accelerometer no listener is registered, and the player gets no tilt input.
          if (sensors.size() > 0) {
             sm.registerListener(GlobalGameState.world.getPlayer(), sensors.get(0), SensorManager.SENSOR_DELAY_GAME);
          }
       }
       else {
          sm.unregisterListener(GlobalGameState.world.getPlayer());
       }
    }
    
    /*
     * add the user's game result to the Intent that will be returned
    */
    private void saveScoreAsResult() {
       Intent resultData = new Intent();
       
       // The world's total position, truncated to int, is the score. GameOverActivity reads both
       // keys.
       resultData.putExtra(GlobalGameState.SCORE_KEY, (int) GlobalGameState.world.getTotalPosition());
       resultData.putExtra(GlobalGameState.COURSE_KEY, GlobalGameState.currentCourse.getCourseName());
       setResult(Activity.RESULT_OK, resultData);
    }
}
