package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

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
		assertEquals("Biggie Shortie ", ((TextView) activity.findViewById(R.id.course_textview)).getText().toString());
		assertEquals("0 ", ((TextView) activity.findViewById(R.id.score_textview)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play_button).getVisibility());

		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		if (changelog != null) {
			changelog.dismiss();
		}
		AppRunner.idle();
		assertTrue(AppRunner.screenshot(activity, "main_menu").length() > 0);
	}

	@Test
	public void changelogShowsOncePerVersion() throws Exception {
		AppRunner.coldStart();
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(changelog);
		assertTrue(changelog.isShowing());
		assertEquals(activityString(R.string.changelog_dialog_title), shadowTitle(changelog));
		changelog.dismiss();

		ShadowAlertDialog.reset();
		AppRunner.coldStart();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static String activityString(int id) {
		return MainActivity.mainActivity.getString(id);
	}

	private static String shadowTitle(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getTitle().toString();
	}
}
