/*
 * Runs the play-again loop. On its first creation it launches InGameActivity for a result, and
 * each returned game updates the shown last score, the best score stored locally per course and a
 * games-played counter. When a new local best is set on a standard course that has a leaderboard
 * and the user is logged in, a dialog offers to submit it. The shared onScoreSubmitter callback
 * then shows or hides the global score and rank. Scores and the first-start flag survive
 * recreation through the saved instance state, and the screen also handles ads, a sound toggle and
 * title music.
 */
package com.mob.alphacube.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mob.R;
import com.mob.alphacube.AdManager;
import com.mob.alphacube.GlobalGameState;
import com.mob.alphacube.GlobalLicenseState;
import com.mob.alphacube.GlobalLicenseState.LicenseState;
import com.mob.alphacube.PersistentRatingManager;
import com.mob.alphacube.PersistentRatingManager.IOnScoreSubmittedListener;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.data.HighScore;
import com.mob.alphacube.data.HighScoreManager;

public class GameOverActivity extends Activity {
    private static final String LAST_SCORE = "LastScore";
    private static final String BEST_SCORE = "BestScore";
    private static final String INITIAL_START = "InitialStart";
    private static final String STAT_TOTAL_GAMES = "StatTotalGames";
    private static final String SoundEnabledKey = "SoundEnabled";

    private static final int PLAY_GAME_REQUEST_CODE = 100;
    
    /**
     * Dialog id for showDialog. It has the same value, 100, as PLAY_GAME_REQUEST_CODE, but dialog
     * ids and request codes are separate, so the two never meet.
     */
    private static final int SubmitScoreDialog = 100;
    
    /**
     * False until the first game has been launched. It is saved with the instance state so that a
     * recreated screen does not start another game by itself.
     */
    private boolean _initialStart = false;

    private int _lastScore = 0;
    private int _bestScore = 0;
    
    private ToggleButton _soundDisabledButton = null;
    private View _adView = null;

    /*
     * called when activities started from this one return
     * @param int requestCode the code that was sent to the launched request
     * @param int resultCode the code specifying the result of the launched request
     * @param Intent the data that was sent back from the launched request
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results of games started by playCurrentCourse are handled; the intent carries the
        // score and course name that InGameActivity puts there when it finishes.
        switch (requestCode) {
            case PLAY_GAME_REQUEST_CODE:
                int lastScore = data.getIntExtra(GlobalGameState.SCORE_KEY, 0);
                String lastCourse = data.getStringExtra(GlobalGameState.COURSE_KEY);

                // The last score is set before submitHighScore runs, because the submit dialog
                // reads it through getLastScore.
                setLastScore(lastScore);
                
                submitHighScore(lastCourse, lastScore);
                bugPlayer();
                break;
            default:
                break;
        }
    }
    
    /*
     * updates the stats on how many games the user has played
     */
    private void bugPlayer() {
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(GameOverActivity.this);
       SharedPreferences.Editor prefEditor = prefs.edit();
       
       // Reads the stored count with 0 as the default, so the first finished game stores 1; commit
       // writes it synchronously.
       int gamesPlayed = prefs.getInt(STAT_TOTAL_GAMES, 0);
       
       ++gamesPlayed;
       
       prefEditor.putInt(STAT_TOTAL_GAMES, gamesPlayed);
       prefEditor.commit();       
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_over);

        // On recreation the saved values are written back into the text views. On a fresh start
        // the flag stays false, and the first game is launched at the end of onCreate.
        if (savedInstanceState != null) {
            _initialStart = savedInstanceState.getBoolean(INITIAL_START, false);

            setLastScore(savedInstanceState.getInt(LAST_SCORE, 0));
            setBestScore(savedInstanceState.getInt(BEST_SCORE, 0));
        }

        LicenseState licenseState = GlobalLicenseState.getLicenseState();
        
        // Ads are added only for the free-licensed and unlicensed states; for any other state
        // _adView stays null.
        if(licenseState == LicenseState.FREE_LICENSED || licenseState == LicenseState.UNLICENSED) {
           _adView = AdManager.getAdView(this);
           LinearLayout adContainer = (LinearLayout)findViewById(R.id.adContainerView);
           adContainer.addView(_adView);
        }
        
        // One typeface loaded from the assets is applied to each label and button below.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/juice.ttf");
        
        ((TextView)findViewById(R.id.game_over_textview)).setTypeface(tf);
        ((TextView)findViewById(R.id.best_score_label_textview)).setTypeface(tf);
        ((TextView)findViewById(R.id.best_score_textview)).setTypeface(tf);
        ((TextView)findViewById(R.id.best_score_global_label_textview)).setTypeface(tf);
        ((TextView)findViewById(R.id.best_score_global_textview)).setTypeface(tf);
        ((TextView)findViewById(R.id.your_score_label_textview)).setTypeface(tf);
        ((TextView)findViewById(R.id.your_score_textview)).setTypeface(tf);
        
        Button b = ((Button) findViewById(R.id.play_again_button));
        b.setTypeface(tf);
        b.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Play again starts a fresh round on the course held in
               // GlobalGameState.currentCourse.
               playCurrentCourse();
            }
        });
        
        b = ((Button) findViewById(R.id.main_menu_button));
        b.setTypeface(tf);
        b.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Main menu closes this screen and returns to whatever started it.
               finish();
            }
        });
        
        _soundDisabledButton = ((ToggleButton) findViewById(R.id.sound_disabled_button));
        _soundDisabledButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              // The toggle is checked when sound is off, so the stored SoundEnabled value is the
              // inverse of isChecked. With no sound manager nothing is put, but the empty edit is
              // still committed.
              SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(GameOverActivity.this).edit();
              if(GlobalGameState.soundManager != null) {
               if(isChecked) {
                  GlobalGameState.soundManager.disableSound();
                  prefEditor.putBoolean(SoundEnabledKey, false);
               }
               else {
                  GlobalGameState.soundManager.enableSound();
                  prefEditor.putBoolean(SoundEnabledKey, true);
               }
              }
              prefEditor.commit();
           }
        });
        
        // Launching here means that opening this screen starts a game right away; the game over
        // view is seen only after that game returns.
        if (!_initialStart) {
            playCurrentCourse();
            
            _initialStart = true;
        }
    }
    
    @Override
    protected void onResume() {          
       super.onResume();
       
       // Each resume asks for the user's global score on the current course; the callback then
       // shows or hides the global row.
       PersistentRatingManager.getUserScore(GlobalGameState.currentCourse.getCourseName(), onScoreSubmitter);
       
       // Setting the toggle from the sound manager fires its listener when the checked state
       // changes, which rewrites the SoundEnabled preference to match.
       _soundDisabledButton.setChecked(!GlobalGameState.soundManager.isSoundEnabled());
       
       AdManager.requestNewAd(_adView, this);
       
       LicenseState licenseState = GlobalLicenseState.getLicenseState();
       
       if(licenseState == LicenseState.FREE_LICENSED || licenseState == LicenseState.UNLICENSED) {
          findViewById(R.id.adContainerView).setVisibility(View.VISIBLE);
       }
       
       // Title music plays while this screen is visible; onPause stops it, including when a new
       // game is launched from here.
       GlobalGameState.soundManager.playTitleMusic();
    }

    @Override
    protected void onPause() {
       super.onPause();
       GlobalGameState.soundManager.pauseTitleMusic();
    }

    /*
     * gets a new instance of the same course that the last game was played on
     */
    private void playCurrentCourse() {
        // Stays 0 when the course has no stored high score or loading fails, so the game is
        // readied with 0 in those cases.
        int bestScore = 0;
        try {
            HighScoreManager highScoreManager = new HighScoreManager(this);
            HighScore highScore = highScoreManager.getHighScoreForCourse(GlobalGameState.currentCourse.getCourseName());
            
            if(highScore != null) {
               bestScore = (int)highScore.score;
            }
        } catch (Exception e) {
            Log.e("alphacube", "Error loading high scores.", e);
        }
        
        // The world is readied before the activity starts, since InGameActivity reads
        // GlobalGameState.world and currentCourse in its onCreate.
        GlobalGameState.readyGame(bestScore);

        Intent i = new Intent(this, InGameActivity.class);
        
        startActivityForResult(i, PLAY_GAME_REQUEST_CODE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(INITIAL_START, _initialStart);
        outState.putInt(BEST_SCORE, getBestScore());
        outState.putInt(LAST_SCORE, getLastScore());
    }
    
    /*
     * update the user's best score locally for the provided course
     * @param course the name of the course to update
     * @param position the position to set the high score to
     */
    private void submitHighScore(String course, int position) {
       try {
           HighScoreManager highScoreManager = new HighScoreManager(this);
           HighScore highScore = highScoreManager.getHighScoreForCourse(course);
           
           // A score that does not beat the stored one, ties included, only displays the stored
           // best. For example, with 120 stored, a new 100 shows 120, while a new 150 is stored,
           // shown, and may open the submit dialog.
           if(highScore != null && position <= (int)highScore.score) {
              setBestScore((int)highScore.score);
           }
           else {
              highScoreManager.setHighScoreForCourse(course, position);
              setBestScore(position);
              
              // The submit offer needs a standard course, a logged-in user and a leaderboard for
              // this course.
              if(GlobalGameState.currentSource == CourseContent.Standard && PersistentRatingManager.isUserLoggedIn() && PersistentRatingManager.doesCourseHaveLeaderboard(course)) {
                 showDialog(SubmitScoreDialog);
              }
              
              Log.i("alphacube", "Logged in: " + PersistentRatingManager.isUserLoggedIn() + " Has leaderboard: " + PersistentRatingManager.doesCourseHaveLeaderboard(course));
           }
       } catch (Exception e) {
           // Any failure while reading or writing local scores is logged, and the shown best score
           // stays as it was.
           Log.e("alphacube", "Error loading high scores.", e);
       }
    }

    /*
     * sets the score that the user just got
     * @param score the score the user just got
     */
    private void setLastScore(int score) {
       _lastScore = score;
       TextView yourScoreTextView = (TextView) findViewById(R.id.your_score_textview);
        yourScoreTextView.setText(Integer.toString(score)+" ");
    }

    /*
     * sets the user's best score on the current course
     * @param score the value to set the user's score to
     */
    private void setBestScore(int score) {
       _bestScore = score;
       TextView highScoreTextView = (TextView) findViewById(R.id.best_score_textview);
        highScoreTextView.setText(Integer.toString(score)+" ");
    }

    /*
     * returns the last score the user got on the current course
     * @return int the last score for the current course
     */
    private int getLastScore() {
        return _lastScore;
    }
    
    /*
     * returns the highest score the user got on the current course
     * @return int the best score for the current course
     */
    private int getBestScore() {
       return _bestScore;
    }
    
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
       // Returns null for unknown ids. The built dialog is kept and reused, which is why its
       // message is refreshed in onPrepareDialog.
       Dialog d = null;
       
       switch(id) {
       case SubmitScoreDialog:
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          
          builder.setTitle("New High Score");
          builder.setMessage("Would you like to submit this score to the global list?");
          builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
             @Override
             public void onClick(DialogInterface dialog, int which) {
                // Submits the last score, read at click time, and reports the outcome through the
                // same callback that onResume uses.
                PersistentRatingManager.submitScore(GlobalGameState.currentCourse.getCourseName(), getLastScore(), onScoreSubmitter);
             }
          });
          builder.setNegativeButton(R.string.no, null);
          // Not cancelable, so the dialog closes only through yes or no.
          builder.setCancelable(false);
          d = builder.create();
          break;
       default:
          break;
       }
       
       return d;
    }
    
    @Override
    protected void onDestroy() {
       // Disposes the ad view, which is null when no ad was added, before the activity is torn
       // down.
       AdManager.disposeAdView(_adView);
       super.onDestroy();
    }
    
    /*
     * called before a dialog is shown to customize it to the current state.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
       switch(id) {
       case SubmitScoreDialog:
          AlertDialog ad = (AlertDialog)dialog;
          // Replaces the message set at creation with one naming the current last score, for
          // example "New high score: 150! ...".
          ad.setMessage("New high score: " + getLastScore() + "! Would you like to submit this score to the global list?");
          break;
       default:
          break;
       }
    }
    
    private IOnScoreSubmittedListener onScoreSubmitter = new IOnScoreSubmittedListener(){
       @Override
       public void OnScoreSubmitted(boolean success, int rank, long score) {            
          // On success the global row shows the score and rank; on failure it becomes invisible
          // but still takes up its space.
          if(success) {
             findViewById(R.id.best_score_global_container).setVisibility(View.VISIBLE);
             TextView tv = (TextView)findViewById(R.id.best_score_global_textview);
             tv.setText(getGlobalScoreText(rank, score));
          }
          else {
             findViewById(R.id.best_score_global_container).setVisibility(View.INVISIBLE);
          }
       }
       
       private CharSequence getGlobalScoreText(int rank, long score) {
          // Builds, for example, "150 (3rd)" from score 150 and rank 3.
          return new StringBuilder().append(Long.toString(score)).append(" (").append(rank).append(getOrdinalFor(rank)).append(")");
       }

       public String getOrdinalFor(int value) {
           // The ones digit picks the suffix. hundredRemainder - tenRemainder equals 10 only when
           // the tens digit is 1, which forces "th" for 11 to 13 in every hundred: 1 gives st, 11
           // gives th, 22 gives nd, 103 gives rd and 112 gives th.
           int hundredRemainder = value % 100;
           int tenRemainder = value % 10;
           switch (tenRemainder) {
               case 1:
                   if (hundredRemainder - tenRemainder == 10) {
                       return "th";
                   } else {
                       return "st";
                   }
               case 2:
                   if (hundredRemainder - tenRemainder == 10) {
                       return "th";
                   } else {
                       return "nd";
                   }
               case 3:
                   if (hundredRemainder - tenRemainder == 10) {
                       return "th";
                   } else {
                       return "rd";
                   }
               case 4:
               case 5:
               case 6:
               case 7:
               case 8:
               case 9:
               // Other ones digits end in th, as do negative values, whose remainder is negative
               // and falls to the default.
               case 0:
               default:
                   return "th";
           }
       }
    };
}
