/*
 * Walks the global score flow: logging in from the main menu, the offer to submit after a game,
 * the global best and rank on the game over screen and the main menu, the login remembered on the
 * next start, and the cases where no offer appears. logIn waits for the login progress dialog to
 * close. gameOver answers the game over screen's play request as a finished game would, which is
 * what triggers any offer.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import com.mob.R;
import com.mob.alphacube.PersistentRatingManager.IOnScoreSubmittedListener;
import com.mob.alphacube.activity.CourseListActivity;
import com.mob.alphacube.activity.CoursesActivity;
import com.mob.alphacube.activity.GameOverActivity;
import com.mob.alphacube.activity.InGameActivity;
import com.mob.alphacube.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Global scores through the score-service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoresTest {

	@Test
	public void logInPlaySubmitAndSeeTheGlobalBest() throws Exception {
		// The custom course file is written before the cold start so the course lists find it.
		CoursesTest.writeCustomCourse("tiny.cubes", CoursesTest.SMALL_COURSE);
		MainActivity main = AppRunner.coldStart();
		logIn(main);
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("loginUserOnAppStart", false));
		// Pausing and resuming refreshes the menu; with nothing submitted yet the global best
		// stays hidden.
		AppRunner.main.pause().resume();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.best_score_global_container).getVisibility());

		CoursesActivity courses = CoursesTest.openCourses(main);
		// Only the first row of each list is checked: the standard course shows the leaderboard
		// icon, and the custom course hides it with GONE.
		assertEquals(View.VISIBLE, leaderboardIcon(CoursesTest.openTab(courses, "standard")));
		assertEquals(View.GONE, leaderboardIcon(CoursesTest.openTab(courses, "custom")));

		GameOverActivity gameOver = gameOver(main, 350);
		AlertDialog submit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(submit.isShowing());
		assertTrue(shadowOf(submit).getMessage().toString().contains("350"));
		// The positive button submits the score, and idle runs the posted work that answers with
		// the rank.
		submit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.idle();
		assertEquals(View.VISIBLE, gameOver.findViewById(R.id.best_score_global_container).getVisibility());
		assertEquals("350 (1st)", CoursesTest.text(gameOver, R.id.best_score_global_textview));

		// A better score of 400 is declined with the negative button, so the main menu must still
		// show the submitted 350.
		Intent result = new Intent().putExtra("ScoreKey", 400).putExtra("CourseKey", "Biggie Shortie");
		shadowOf(gameOver).receiveResult(new Intent(gameOver, InGameActivity.class), Activity.RESULT_OK, result);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRunner.main.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.best_score_global_container).getVisibility());
		assertEquals("350 (1st)", CoursesTest.text(main, R.id.best_score_global_textview));
		AppRunner.screenshot(main, "main_menu_global_best");

		// The login is remembered: the next start logs in once the splash is gone.
		main = AppRunner.coldStart();
		// A login stored in the preferences is already in effect right after the cold start.
		assertTrue(PersistentRatingManager.isUserLoggedIn());
		AppRunner.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The log is cleared so that only lines written by the click are searched.
		ShadowLog.clear();
		main.findViewById(R.id.openfeint_button).performClick();
		assertTrue(ShadowLog.getLogsForTag("openfeint-stub").toString().contains("Dashboard opened."));
	}

	@Test
	public void theRankCarriesItsEnglishSuffixOnBothScreens() throws Exception {
		MainActivity main = AppRunner.coldStart();
		GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class).setup().get();
		int[] ranks = { 1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 111, 112 };
		String[] suffixes = { "st", "nd", "rd", "th", "th", "th", "th", "st", "nd", "rd", "th", "th" };
		for (Activity screen : new Activity[] { main, gameOver }) {
			// The listener is read from the private field onScoreSubmitter by name, so renaming
			// that field breaks this test.
			IOnScoreSubmittedListener listener = AppRunner.field(screen, "onScoreSubmitter");
			for (int i = 0; i < ranks.length; i++) {
				// Calling the listener directly gives each rank without a server. 11 to 13 and 111
				// to 112 must take "th", while 21 to 23 take "st", "nd", "rd".
				listener.OnScoreSubmitted(true, ranks[i], 350);
				assertEquals("350 (" + ranks[i] + suffixes[i] + ")", CoursesTest.text(screen, R.id.best_score_global_textview));
			}
		}
	}

	@Test
	public void noSubmitOfferWhenLoggedOutOrOnACustomCourse() throws Exception {
		CoursesTest.writeCustomCourse("luck.cubes", "<Course name=\"Luck\"><RandomCubeLevel length=\"100\" density=\"1\"/></Course>");
		MainActivity main = AppRunner.coldStart();
		// The latest alert dialog is taken before the game and compared by identity after it, so
		// any new alert, the submit offer included, fails the check.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		gameOver(main, 350);
		assertSame("logged out", before, ShadowAlertDialog.getLatestAlertDialog());

		logIn(main);
		CoursesActivity courses = CoursesTest.openCourses(main);
		CoursesTest.pick(main, courses, CoursesTest.openTab(courses, "custom"), "Luck");
		// Picking from the custom tab sets currentSource to 1, which is what must suppress the
		// offer.
		assertEquals(1, GlobalGameState.currentSource);
		before = ShadowAlertDialog.getLatestAlertDialog();
		gameOver(main, 500);
		assertSame("custom course", before, ShadowAlertDialog.getLatestAlertDialog());
	}

	private static void logIn(MainActivity main) {
		main.findViewById(R.id.openfeint_button).performClick();
		// The click must show a progress dialog at once; the login counts as done only after it
		// closes.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		AppRunner.waitUntil(() -> !progress.isShowing());
		assertTrue(PersistentRatingManager.isUserLoggedIn());
	}

	/** Opens the game over screen as Play does and hands it a finished game's score. */
	private static GameOverActivity gameOver(MainActivity main, int score) {
		// setup() starts play for a result, and the reply carries the score and the current
		// course's name, as a finished game's would.
		GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class).setup().get();
		IntentForResult play = shadowOf(gameOver).getNextStartedActivityForResult();
		Intent result = new Intent().putExtra("ScoreKey", score).putExtra("CourseKey", GlobalGameState.currentCourse.getCourseName());
		shadowOf(gameOver).receiveResult(play.intent, Activity.RESULT_OK, result);
		return gameOver;
	}

	private static int leaderboardIcon(CourseListActivity list) {
		ListView listView = list.getListView();
		// The first row's view is built straight from the adapter, with no view to reuse.
		return listView.getAdapter().getView(0, null, listView).findViewById(R.id.has_leaderboard_imageview).getVisibility();
	}
}
