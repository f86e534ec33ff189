/*
 * Drives the menus through Robolectric with native graphics, starting each test with
 * AppRunner.coldStart(). A ship picked on the settings screen must change the three buttons'
 * backgrounds, set Player.currentModel, be stored under "CurrentShipType" and come back on the
 * next start. During play, only the picked sprite ship's texture may be bound. The info button
 * must open InfoActivity, and the sound toggle must be stored under "SoundEnabled", restored on
 * the next start and mirrored on the game over screen. openSettings and assertPressed are the
 * shared steps.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import com.mob.R;
import com.mob.alphacube.activity.GameOverActivity;
import com.mob.alphacube.activity.InfoActivity;
import com.mob.alphacube.activity.MainActivity;
import com.mob.alphacube.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The ship choice, the info screen and the sound toggle. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuScreensTest {

	@Test
	public void aChosenShipIsShownPressedKeptAndFlown() throws Exception {
		// On a first start nothing is stored, so the droid button is the one showing its pressed
		// drawable.
		SettingsActivity settings = openSettings(AppRunner.coldStart());
		assertPressed(settings, R.drawable.droidshippressed, R.drawable.betabarge, R.drawable.psionship);

		settings.findViewById(R.id.beta_barge_button).performClick();
		assertPressed(settings, R.drawable.droidship, R.drawable.betabargepressed, R.drawable.psionship);
		assertEquals(Player.ShipType.Beta, Player.currentModel);
		// The stored value is pinned as the number 101, so a change to how ship types are saved
		// breaks this line.
		assertEquals(101, PreferenceManager.getDefaultSharedPreferences(settings).getInt("CurrentShipType", 0));
		AppRunner.screenshot(settings, "settings");
		settings.findViewById(R.id.main_menu_button).performClick();
		assertTrue(settings.isFinishing());

		// A second cold start inside the same test keeps the preferences, so Beta must be read
		// back from them rather than from the earlier screen.
		settings = openSettings(AppRunner.coldStart());
		assertEquals(Player.ShipType.Beta, Player.currentModel);
		assertPressed(settings, R.drawable.droidship, R.drawable.betabargepressed, R.drawable.psionship);

		// In play the Beta ship is a model; the others are sprites.
		RecordingGL gl = RecordingGL.play(GlobalGameState.currentCourse);
		// boundTextures lists the names glBindTexture got in the last frame, so these two names
		// show whether either sprite ship was drawn.
		int androidSprite = GlobalGameState.textureManager.playerMultipartTexture[0].textureName;
		int psionSprite = GlobalGameState.textureManager.psionMultipartTexture[0].textureName;
		gl.frame();
		assertFalse(gl.boundTextures.contains(androidSprite));
		assertFalse(gl.boundTextures.contains(psionSprite));
		// The second settings screen is still open, so clicking Psion here changes the ship
		// mid-game, and the very next frame must bind its sprite.
		settings.findViewById(R.id.psion_ship_button).performClick();
		gl.frame();
		assertTrue(gl.boundTextures.contains(psionSprite));
	}

	@Test
	public void theInfoButtonOpensTheInfoScreen() throws Exception {
		MainActivity main = AppRunner.coldStart();
		main.findViewById(R.id.info_button).performClick();
		// Robolectric only records the started intent, so the test builds InfoActivity from it by
		// hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertTrue(CoursesTest.text(info, R.id.custom_level_hyperlink).contains(".cubes"));
		AppRunner.screenshot(info, "info");
	}

	@Test
	public void soundOffIsKeptAndShownOnTheGameOverScreen() throws Exception {
		MainActivity main = AppRunner.coldStart();
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.sound_disabled_button);
		// The toggle is the "sound disabled" button: unchecked means sound is on, checked means
		// off.
		assertFalse(toggle.isChecked());
		toggle.performClick();
		assertFalse(GlobalGameState.soundManager.isSoundEnabled());
		// The default of true makes a missing key fail, so the false must really have been
		// written.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("SoundEnabled", true));

		main = AppRunner.coldStart();
		assertFalse(GlobalGameState.soundManager.isSoundEnabled());
		assertTrue(((ToggleButton) main.findViewById(R.id.sound_disabled_button)).isChecked());
		GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class).setup().get();
		toggle = (ToggleButton) gameOver.findViewById(R.id.sound_disabled_button);
		assertTrue(toggle.isChecked());
		assertEquals("Sound off", toggle.getText().toString());

		toggle.performClick();
		assertTrue(GlobalGameState.soundManager.isSoundEnabled());
		// Here the default is false, so only a stored true passes.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("SoundEnabled", false));
	}

	private static SettingsActivity openSettings(MainActivity main) {
		main.findViewById(R.id.settings_button).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	/**
	 * Each button's background is compared by the resource id it was inflated from, in droid,
	 * beta, psion order.
	 */
	private static void assertPressed(SettingsActivity settings, int droid, int beta, int psion) {
		int[] ids = { R.id.droid_ship_button, R.id.beta_barge_button, R.id.psion_ship_button };
		int[] drawables = { droid, beta, psion };
		for (int i = 0; i < ids.length; i++) {
			ImageButton button = (ImageButton) settings.findViewById(ids[i]);
			assertEquals(drawables[i], shadowOf(button.getBackground()).getCreatedFromResId());
		}
	}
}
