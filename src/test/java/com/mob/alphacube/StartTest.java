/*
 * Checks a cold start: global state is ready and the main menu shows the default course with a
 * score of 0. The changelog dialog must appear on the first start and stay away on the next one.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.mob.R;
import com.mob.alphacube.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startShowsMainMenuWithDefaultCourse() throws Exception {
		MainActivity activity = AppRunner.coldStart();

		assertTrue(GlobalGameState.isInitialized());
		assertNotNull(GlobalGameState.soundManager);
		assertNotNull(GlobalGameState.textureManager);
		// Text views end in a trailing space; Biggie Shortie is the course picked when none is
		// stored.
		assertEquals("Biggie Shortie ", CoursesTest.text(activity, R.id.course_textview));
		assertEquals("0 ", CoursesTest.text(activity, R.id.score_textview));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play_button).getVisibility());

		// The first start's changelog is closed for the picture of the menu.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertTrue(AppRunner.screenshot(activity, "main_menu").length() > 0);
	}

	@Test
	public void changelogShowsOncePerVersion() throws Exception {
		MainActivity activity = AppRunner.coldStart();
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(changelog);
		assertTrue(changelog.isShowing());
		assertEquals(activity.getString(R.string.changelog_dialog_title), shadowOf(changelog).getTitle().toString());
		changelog.dismiss();

		// Without the reset, getLatestAlertDialog would still return the first start's changelog,
		// and the null check could never pass.
		ShadowAlertDialog.reset();
		AppRunner.coldStart();
		// Preferences survive cold starts within one test, so the second start finds the changelog
		// already seen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
