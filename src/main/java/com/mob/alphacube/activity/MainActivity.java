/*
 * Main menu activity that binds the buttons and title font, restores the course and ship settings
 * from default SharedPreferences, and on the first start initializes global game state on a
 * background task behind a splash screen. The current course lives in GlobalGameState and is
 * changed only through changeCourse, which persists it and falls back to the standard "Debut"
 * course when a name is not found. A course can come from an intent extra, saved preferences or
 * the course list result. The constructor publishes the instance in the static mainActivity field.
 * License state decides whether ads, the free title and the piracy dialog appear. OpenFeintTask
 * signs in to the rating service, and onScoreSubmitter shows the player's global best score with a
 * rank ordinal.
 */
package com.mob.alphacube.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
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
import com.mob.alphacube.Player;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.ICourseProvider;
import com.mob.alphacube.content.ILevelGenerator;
import com.mob.alphacube.data.HighScore;
import com.mob.alphacube.data.HighScoreManager;

/**
 * Main class for preferences, etc.
 * 
 */
public class MainActivity extends Activity {

	// For preferences.
	private static final String CurrentCoursePrefKey = "currentCourseName";
	private static final String CurrentCourseSourcePrefKey = "currentCourseSource";
	/**
	 * Course and source used when nothing is saved yet; a name later not found by its provider is
	 * replaced by "Debut" in changeCourse.
	 */
	private static final String DefaultCourse = "Biggie Shortie";
	private static final int DefaultSource = CourseContent.Standard;
	private static final String SoundEnabledKey = "SoundEnabled";
	/**
	 * LogInUserOnAppStart turns on automatic sign-in after the splash; LastChangelogViewed stores
	 * the version code whose changelog was last shown.
	 */
	public static final String LogInUserOnAppStart = "loginUserOnAppStart";
	public static final String LastChangelogViewed = "lastChangeLogViewed";
	/**
	 * Extra set by LoadExternalCubesFileActivity; loadSettings prefers it to the saved course.
	 */
	public static final String IntentLoadCustomLevelKey = "requestLoadCourse";

	/**
	 * onActivityResult never checks this code, so any result carrying data changes the course.
	 */
	private static final int ScenarioListRequestCode = 100;
	/**
	 * Minimum splash time in milliseconds, counted from when initialization starts.
	 */
	protected static final long SPLASH_SCREEN_PAUSE = 3000;

	/**
	 * Dialog ids for showDialog; the value 100 is shared with ScenarioListRequestCode, but the two
	 * are used in separate places.
	 */
	private static final int PiracyDialog = 100;
	private static final int LoadingPersistantScoreMgrDialog = 101;
	private static final int ChangelogDialog = 102;

	// Singleton
	public static MainActivity mainActivity = null;

	// UI stuff
	private ImageButton _settingsButton;
	private ImageButton _infoButton;
	private ToggleButton _soundDisabledButton;
	private Button _playButton;
	private Button _levelButton;
	private TextView _scoreTextView;
	private TextView _courseTextView;
	private Button _openfeintButton;

	private Handler _splashScreenHandler = null;
	/**
	 * Stays null unless ads were set up during first-start initialization; it is still passed to
	 * AdManager on resume and destroy.
	 */
	private View _adView = null;

	public MainActivity() {
		mainActivity = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		// bindUI must run before loadSettings, because changeCourse calls updateHighScores, which
		// writes to the text views that bindUI looks up.
		bindUI(sharedPreferences);
		loadSettings(sharedPreferences);

		// This part is taking some time, let's thread it.
		if (!GlobalGameState.isInitialized()) {
			// Global state is initialized once per process; later creations skip the splash and
			// hide it at once.
			initializeGameState(sharedPreferences);
		} else {
			findViewById(R.id.splash_layout).setVisibility(View.INVISIBLE);
		}
	}

	private void initializeGameState(final SharedPreferences sharedPreferences) {
		// Make a local final copy so that it can be accessed from within the anon inner class
		final boolean soundEnabled = sharedPreferences.getBoolean(SoundEnabledKey, true);

		GlobalLicenseState.performLicenseCheck(this);
		LicenseState licenseState = GlobalLicenseState.getLicenseState();
		// Ads are added only for the free and unlicensed states.
		if (licenseState == LicenseState.FREE_LICENSED || licenseState == LicenseState.UNLICENSED) {
			AdManager.init(this);
			_adView = AdManager.getAdView(this);

			LinearLayout layout = (LinearLayout) findViewById(R.id.adContainerView);
			layout.addView(_adView);
		}

		new AsyncTask<Void, Void, Void>() {

			// Set when the task object is created, so the measured time covers the whole
			// initialization.
			private long startTime = System.currentTimeMillis();

			@Override
			protected Void doInBackground(Void... params) {
				// Heavy initialization runs off the UI thread; soundManager is used only after
				// this call.
				GlobalGameState.init(MainActivity.this);

				if (soundEnabled) {
					GlobalGameState.soundManager.enableSound();
				} else {
					GlobalGameState.soundManager.disableSound();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				final Activity activity = MainActivity.this;

				GlobalGameState.soundManager.playTitleMusic();

				long finishTime = System.currentTimeMillis();

				// Example: initialization took 1200 ms, so delayLeft is 1800; the fade starts at
				// 1800 ms and the hide runs at 3800 ms, after the 2000 ms fade. If it took 4000
				// ms, delayLeft is clamped to 0.
				long delayLeft = (SPLASH_SCREEN_PAUSE - (finishTime - startTime));
				if (delayLeft < 0) {
					delayLeft = 0;
				}

				_splashScreenHandler = new Handler();
				_splashScreenHandler.postDelayed(new Runnable() {
					@Override
					public void run() {

						Animation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
						fadeOutAnimation.setDuration(2000);

						View splashLayoutView = activity.findViewById(R.id.splash_layout);
						splashLayoutView.startAnimation(fadeOutAnimation);
					}
				}, delayLeft);

				// Hide the splash screen once the fade out is done.
				_splashScreenHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						activity.findViewById(R.id.splash_layout).setVisibility(View.INVISIBLE);

						// Automatic sign-in happens only when the user enabled that preference.
						if (sharedPreferences.getBoolean(LogInUserOnAppStart, false)) {
							OpenFeintTask openFeintTask = MainActivity.this.new OpenFeintTask();
							openFeintTask.execute((Void[]) null);
						}

						// Check the changelog. The message is dependent upon the license state.
						try {
							PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
							int versionCode = packageInfo.versionCode;
							// Default 0 makes the changelog appear on the first launch; the
							// version code is saved right after, so it is shown once per version.
							if (sharedPreferences.getInt(LastChangelogViewed, 0) != versionCode) {
								// Show the changelog.
								MainActivity.this.showDialog(ChangelogDialog);
								Editor editor = sharedPreferences.edit();
								editor.putInt(LastChangelogViewed, versionCode);
								editor.commit();
							}
						} catch (Exception e) {
							Log.e("alphacube", "Could not load version information.", e);
						}

					}
				}, 2000 + delayLeft);
			}
		}.execute((Void[]) null);
	}

	private void loadSettings(SharedPreferences sharedPreferences) {
		int currentCourseSource = 0;
		String currentCourse = null;

		// Check the intent to see if we were asked to load a specific custom level.
		Intent intent = getIntent();
		String requestLoadLevel = intent.getStringExtra(IntentLoadCustomLevelKey);

		// If we were not asked to load a specific custom level, use the defaults.
		if (requestLoadLevel != null) {
			// The extra wins over the saved course, and changeCourse then saves it as the new
			// current course.
			currentCourseSource = CourseContent.Custom;
			currentCourse = requestLoadLevel;
		} else {
			currentCourse = sharedPreferences.getString(CurrentCoursePrefKey, DefaultCourse);
			currentCourseSource = sharedPreferences.getInt(CurrentCourseSourcePrefKey, DefaultSource);
		}

		changeCourse(currentCourseSource, currentCourse);

		// Maps the saved ship preference to Player.currentModel; an unknown value falls back to
		// the Android ship.
		int shipType = sharedPreferences.getInt(SettingsActivity.CurrentShipTypePrefKey, SettingsActivity.ShipDroid);
		switch (shipType) {
		case SettingsActivity.ShipDroid:
			Player.currentModel = Player.ShipType.Android;
			break;
		case SettingsActivity.ShipBeta:
			Player.currentModel = Player.ShipType.Beta;
			break;
		case SettingsActivity.ShipPsion:
			Player.currentModel = Player.ShipType.Psion;
			break;
		default:
			// Default to Android.
			Player.currentModel = Player.ShipType.Android;
			break;
		}
	}

	private void bindUI(SharedPreferences sharedPreferences) {
		setContentView(R.layout.main);

		_playButton = (Button) findViewById(R.id.play_button);
		_levelButton = (Button) findViewById(R.id.level_button);
		_soundDisabledButton = (ToggleButton) findViewById(R.id.sound_disabled_button);
		_infoButton = (ImageButton) findViewById(R.id.info_button);
		_settingsButton = (ImageButton) findViewById(R.id.settings_button);
		_openfeintButton = (Button) findViewById(R.id.openfeint_button);
		_courseTextView = (TextView) findViewById(R.id.course_textview);
		_scoreTextView = (TextView) findViewById(R.id.score_textview);

		boolean soundEnabled = sharedPreferences.getBoolean(SoundEnabledKey, true);

		// One typeface instance is loaded from assets and shared by every titled view.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/juice.ttf");
		TextView title = (TextView) findViewById(R.id.cubes_textview);
		title.setTypeface(tf);

		title = (TextView) findViewById(R.id.cubes_free_textview);
		title.setTypeface(tf);
		title = (TextView) findViewById(R.id.cubes_pro_textview);
		title.setTypeface(tf);

		_playButton.setTypeface(tf);
		_playButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				MainActivity.this.playGame();
			}
		});

		_levelButton.setTypeface(tf);
		_levelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent courseListIntent = new Intent(MainActivity.this, CoursesActivity.class);
				// The selected course comes back through onActivityResult.
				startActivityForResult(courseListIntent, ScenarioListRequestCode);
			}
		});

		title = (TextView) findViewById(R.id.score_label_textview);
		title.setTypeface(tf);
		_scoreTextView.setTypeface(tf);
		title = (TextView) findViewById(R.id.course_label_textview);
		title.setTypeface(tf);
		_courseTextView.setTypeface(tf);

		title = (TextView) findViewById(R.id.best_score_global_label_textview);
		title.setTypeface(tf);
		title = (TextView) findViewById(R.id.best_score_global_textview);
		title.setTypeface(tf);

		// The toggle means "sound disabled", so its checked state is the inverse of the saved
		// preference.
		_soundDisabledButton.setChecked(!soundEnabled);
		_soundDisabledButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is saved immediately, so the next first-start initialization applies
				// it.
				Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
				if (isChecked) {
					GlobalGameState.soundManager.disableSound();
					prefEditor.putBoolean(SoundEnabledKey, false);
				} else {
					GlobalGameState.soundManager.enableSound();
					prefEditor.putBoolean(SoundEnabledKey, true);
				}
				prefEditor.commit();
			}
		});

		_infoButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent infoIntent = new Intent(MainActivity.this, InfoActivity.class);
				startActivity(infoIntent);
			}
		});

		_settingsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent prefsIntent = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(prefsIntent);
			}
		});

		_openfeintButton.setTypeface(tf);
		_openfeintButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (PersistentRatingManager.isUserLoggedIn()) {
					PersistentRatingManager.openDashboard();
				} else {
					OpenFeintTask openFeintTask = MainActivity.this.new OpenFeintTask();
					openFeintTask.execute((Void[]) null);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// A missing source falls back to the standard source, and a name the provider cannot
			// find is replaced in changeCourse.
			int source = data.getIntExtra("Source", DefaultSource);
			Log.d("alphacube", "Selected source: " + source);
			String courseName = data.getStringExtra("CourseName");
			Log.d("alphacube", "Selected courseName: " + courseName);
			changeCourse(source, courseName);
		}
	}

	private void changeCourse(int source, String courseName) {
		ICourseProvider courseProvider = CourseContent.getCourseProvider(source);
		Log.d("alphacube", "Course provider: " + courseProvider.toString());
		ILevelGenerator course = courseProvider.getCourseByName(courseName);
		Log.d("alphacube", "Course: " + ((course != null) ? course.toString() : "null"));
		// Fallback to the standard source's "Debut" course; this fallback name and source are what
		// get persisted.
		if (course == null) {
			Log.d("alphacube", "Resetting course info.");
			source = DefaultSource;
			courseProvider = CourseContent.getCourseProvider(source);
			courseName = "Debut";
			course = courseProvider.getCourseByName(courseName);
		}

		// Shared state read by the rest of the game and by updateHighScores just below.
		GlobalGameState.currentCourse = course;
		GlobalGameState.currentSource = source;

		Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		prefEditor.putString(CurrentCoursePrefKey, courseName);
		prefEditor.putInt(CurrentCourseSourcePrefKey, source);
		prefEditor.commit();

		updateHighScores();
	}

	@Override
	protected void onResume() {
		super.onResume();

		PersistentRatingManager.activityResumed(this);
		// Asks the rating service for the player's score on the current course; the answer arrives
		// through onScoreSubmitter.
		PersistentRatingManager.getUserScore(GlobalGameState.currentCourse.getCourseName(), onScoreSubmitter);
		AdManager.requestNewAd(_adView, this);

		LicenseState licenseState = GlobalLicenseState.getLicenseState();
		if (licenseState == LicenseState.FREE_LICENSED || licenseState == LicenseState.UNLICENSED) {
			findViewById(R.id.cubes_pro_textview).setVisibility(View.GONE);

			TextView cubesFreeTv = (TextView) findViewById(R.id.cubes_free_textview);
			cubesFreeTv.setVisibility(View.VISIBLE);

			if (licenseState == LicenseState.UNLICENSED) {
				// The piracy dialog is requested on every resume while the state is UNLICENSED.
				showDialog(PiracyDialog);
			}
		}

		// soundManager can still be null here while first-start initialization runs; onPostExecute
		// starts the title music in that case.
		if (GlobalGameState.soundManager != null) {
			GlobalGameState.soundManager.playTitleMusic();

			_soundDisabledButton.setChecked(!GlobalGameState.soundManager.isSoundEnabled());
		}

		updateHighScores();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GlobalGameState.soundManager != null) {
			GlobalGameState.soundManager.pauseTitleMusic();
		}
	}

	private void playGame() {
		Intent intent = new Intent(this, GameOverActivity.class);
		startActivity(intent);
	}

	private void updateHighScores() {
		// The trailing space is appended to every value written to these labels.
		_courseTextView.setText(GlobalGameState.currentCourse.getCourseName() + " ");

		try {
			HighScoreManager highScoreManager = new HighScoreManager(this);
			HighScore highScore = highScoreManager.getHighScoreForCourse(GlobalGameState.currentCourse.getCourseName());
			if (highScore != null) {
				// The score is cast to int, so any fraction is dropped; a course with no record
				// shows "0 ".
				_scoreTextView.setText(Integer.toString((int) highScore.score) + " ");
			} else {
				_scoreTextView.setText("0 ");
			}
		} catch (Exception e) {
			// On failure, the score label keeps its previous text.
			Log.e("alphacube", "Error loading high scores.", e);
		}
	}

	@Override
	protected void onDestroy() {
		GlobalLicenseState.cleanUp();
		AdManager.disposeAdView(_adView);

		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case PiracyDialog:
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.dlg_piracy_title);
			alertBuilder.setMessage(R.string.dlg_piracy_msg);
			alertBuilder.setPositiveButton(R.string.dlg_piracy_ok, null);
			return alertBuilder.create();
		case LoadingPersistantScoreMgrDialog:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.dlg_scores_title);
			progressDialog.setMessage(getString(R.string.dlg_scores_msg));
			return progressDialog;
		case ChangelogDialog:
			alertBuilder = new AlertDialog.Builder(this);
			alertBuilder.setTitle(R.string.changelog_dialog_title);
			// The changelog text depends on whether this is the pro version.
			if (GlobalLicenseState.isProVersion) {
				alertBuilder.setMessage(R.string.changelog_dialog_message_pro);
			} else {
				alertBuilder.setMessage(R.string.changelog_dialog_message_free);
			}
			alertBuilder.setPositiveButton(R.string.ok, null);
			return alertBuilder.create();

		default:
			return null;
		}
	}

	private class OpenFeintTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread: the progress dialog appears and the manager is initialized
			// before the background fetch begins.
			MainActivity.this.showDialog(LoadingPersistantScoreMgrDialog);
			PersistentRatingManager.init(MainActivity.this, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			PersistentRatingManager.fetchLeaderBoardObjects();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The progress dialog closes once the leaderboard fetch returns.
			MainActivity.this.dismissDialog(LoadingPersistantScoreMgrDialog);
		}
	};

	private IOnScoreSubmittedListener onScoreSubmitter = new IOnScoreSubmittedListener() {

		// On failure, the global best-score container is hidden instead of being updated.
		public void OnScoreSubmitted(boolean success, int rank, long score) {
			if (success) {
				findViewById(R.id.best_score_global_container).setVisibility(View.VISIBLE);

				TextView tv = (TextView) findViewById(R.id.best_score_global_textview);
				tv.setText(getGlobalScoreText(rank, score));
			} else {
				findViewById(R.id.best_score_global_container).setVisibility(View.INVISIBLE);
			}
		}

		private CharSequence getGlobalScoreText(int rank, long score) {
			// Example: rank 22 and score 1500 give "1500 (22nd)".
			return Long.toString(score) + " (" + rank + getOrdinalFor(rank) + ")";
		}

		public String getOrdinalFor(int value) {
			// hundredRemainder - tenRemainder is exactly 10 only for values ending in 10 to 19,
			// e.g. 112 gives 12 - 2 = 10 and so "th", while 121 gives 21 - 1 = 20 and falls
			// through to "st".
			int hundredRemainder = value % 100;
			int tenRemainder = value % 10;

			String ordinal;
			if (hundredRemainder - tenRemainder == 10) {
				ordinal = "th";
			} else {
				switch (tenRemainder) {
				case 1:
					ordinal = "st";
					break;
				case 2:
					ordinal = "nd";
					break;
				case 3:
					ordinal = "rd";
					break;
				default:
					ordinal = "th";
					break;
				}
			}

			return ordinal;
		}
	};
}
