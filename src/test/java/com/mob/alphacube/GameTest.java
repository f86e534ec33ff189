/*
 * Plays a whole game without a GL surface: RecordingGL is given the game screen's renderer, and
 * each frame() call moves the world on and records the textures bound. The play button starts
 * GameOverActivity, and that screen starts InGameActivity for a result; Robolectric only records
 * these starts, so the test builds each screen from the recorded intent. The first test steers
 * with the accelerometer, pauses and resumes by touch, crashes on the default course, then hands
 * the score back and returns to the menu. The second test checks that a course with no levels ends
 * its game at once.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.mob.R;
import com.mob.alphacube.World.GameState;
import com.mob.alphacube.activity.CoursesActivity;
import com.mob.alphacube.activity.GameOverActivity;
import com.mob.alphacube.activity.InGameActivity;
import com.mob.alphacube.activity.MainActivity;
import com.mob.alphacube.content.custom.CustomCourse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	@Test
	public void playFromTheMenuToTheGameOverScreenAndBack() throws Exception {
		MainActivity main = AppRunner.coldStart();
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager has no accelerometer until one is added, so it is added before
		// the game screen starts.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);

		main.findViewById(R.id.play_button).performClick();
		// Play opens the game over screen first, and it at once asks for the game itself.
		Intent gameOverIntent = shadowOf(main).getNextStartedActivity();
		GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class, gameOverIntent).setup().get();
		IntentForResult play = shadowOf(gameOver).getNextStartedActivityForResult();
		InGameActivity inGame = Robolectric.buildActivity(InGameActivity.class, play.intent).setup().get();
		// The renderer and the sounds are private, so they are read by reflection.
		WorldRenderer renderer = AppRunner.field(inGame, "_worldRenderer");
		RecordingGL gl = new RecordingGL(renderer);
		World world = GlobalGameState.world;
		MediaPlayer music = AppRunner.field(GlobalGameState.soundManager, "_inGameMusic");
		// AppRunner gives every sound a length of two seconds, so the music is still playing here.
		assertTrue(music.isPlaying());

		// Tilting steers the ship sideways.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3f, 3f, 8f }).build());
		for (int i = 0; i < 20; i++) {
			gl.frame();
		}
		assertNotEquals(0f, world.getPlayer().getPlayerLateralPosition(), 0.0001f);
		// A flat reading stops the steering, so the ship flies straight from here on.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0f, 0f, 9.8f }).build());

		// A touch pauses, the next goes on.
		inGame.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The paused texture is only bound on the next frame after the touch.
		gl.frame();
		assertEquals(GameState.Paused, world.getGameState());
		assertTrue(gl.boundTextures.contains(GlobalGameState.textureManager.pausedTexture.textureName));
		assertFalse(music.isPlaying());
		inGame.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(GameState.Running, world.getGameState());
		assertTrue(music.isPlaying());

		// Straight on, the ship hits the default course's second wall.
		for (int i = 0; i < 10000 && world.getGameState() != GameState.Stopping; i++) {
			gl.frame();
		}
		assertEquals(GameState.Stopping, world.getGameState());
		// The frame after the crash draws the first explosion image.
		gl.frame();
		assertTrue(gl.boundTextures.contains(GlobalGameState.textureManager.explosionMultipartTexture[0].textureName));
		MediaPlayer death = AppRunner.field(GlobalGameState.soundManager, "_gameOver");
		assertTrue(death.isPlaying());
		// The score is the distance flown, cut to an int.
		int distance = (int) world.getTotalPosition();
		assertTrue(distance > 50);

		// The wait is in real time: once 1.6 seconds have passed, the next frame ends the game
		// screen.
		Thread.sleep(1600);
		gl.frame();
		assertTrue(inGame.isFinishing());
		Intent result = shadowOf(inGame).getResultIntent();
		assertEquals(distance, result.getIntExtra("ScoreKey", -1));
		assertEquals("Biggie Shortie", result.getStringExtra("CourseKey"));

		// The game screen's result is handed to the game over screen, as if the game had returned.
		shadowOf(gameOver).receiveResult(play.intent, Activity.RESULT_OK, result);
		assertEquals(distance + " ", CoursesTest.text(gameOver, R.id.your_score_textview));
		// It is the first game, so the best score equals this one, and the game count is 1.
		assertEquals(distance + " ", CoursesTest.text(gameOver, R.id.best_score_textview));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(gameOver).getInt("StatTotalGames", 0));
		AppRunner.screenshot(gameOver, "game_over");

		gameOver.findViewById(R.id.play_again_button).performClick();
		Intent again = shadowOf(gameOver).getNextStartedActivityForResult().intent;
		assertEquals(InGameActivity.class.getName(), again.getComponent().getClassName());
		// Play again resets the world to 0 and keeps the same course.
		assertEquals(0f, world.getTotalPosition(), 0);
		assertEquals("Biggie Shortie", GlobalGameState.currentCourse.getCourseName());

		gameOver.findViewById(R.id.main_menu_button).performClick();
		assertTrue(gameOver.isFinishing());
		// Pausing and resuming the menu makes it show the new best score.
		AppRunner.main.pause().resume();
		assertEquals(distance + " ", CoursesTest.text(main, R.id.score_textview));
	}

	@Test
	public void aCourseWithoutLevelsEndsItsGameAtOnceAndThenListsItsError() throws Exception {
		// The course holds only whitespace, so it has no level set.
		CoursesTest.writeCustomCourse("hollow.cubes", "<Course name=\"Hollow\" author=\"Tester\"> </Course>");
		MainActivity main = AppRunner.coldStart();
		CoursesActivity courses = CoursesTest.openCourses(main);
		CoursesTest.pick(main, courses, CoursesTest.openTab(courses, "custom"), "Hollow");

		main.findViewById(R.id.play_button).performClick();
		GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// Only create() runs, since the screen already finishes while it is being created.
		InGameActivity inGame = Robolectric.buildActivity(InGameActivity.class, shadowOf(gameOver).getNextStartedActivityForResult().intent).create().get();
		assertTrue(inGame.isFinishing());
		assertEquals("The Course element holds no level set.", ((CustomCourse) GlobalGameState.currentCourse).getErrors().get(0).error);
	}
}
