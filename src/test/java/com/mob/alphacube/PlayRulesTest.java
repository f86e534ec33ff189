/*
 * Checks the rules play rests on. CubeField's hit test is tried against fixed cubes, and the
 * stored best score must never drop. Paused must give way to Stopping, the second level's speed
 * and drawing style must take over after the first field, and frames must leave the matrix stacks
 * balanced. Every built-in course, plus a small custom one, must produce cubes for its first two
 * levels. Frame-driven tests go through startWorld, which keeps the RecordingGL in the gl field
 * that framesUntilCubesShow reads.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLES10;

import com.mob.R;
import com.mob.alphacube.World.GameState;
import com.mob.alphacube.activity.GameOverActivity;
import com.mob.alphacube.common.CubeDefinition;
import com.mob.alphacube.common.IResettable;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.ICubeFieldGenerator;
import com.mob.alphacube.content.ILevelGenerator;
import com.mob.alphacube.content.custom.CustomCourse;
import com.mob.alphacube.data.HighScoreManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The rules that play rests on. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

	@Test
	public void collisionsAndNearMisses() {
		// Each row is a cube's front along the track and its left edge across it. With size 1, the
		// cube at 10 spans 10 to 11 along and -0.5 to 0.5 across.
		final float[][] cubes = { { 10, -0.5f }, { 20, 0.3f }, { 30, -1.3f }, { 40, 0.2f } };
		CubeField field = new CubeField();
		field.initialize(new IPlayerTracker() {
			public float getPlayerLateralPosition() {
				return 0;
			}

			public float getLength() {
				return 0.75f;
			}

			public float getWidth() {
				return 0.5f;
			}
		});
		// The generator ignores position and maxCubes and writes into CubeDefinition objects that
		// CubeField must already hold in out.
		field.setCubeFieldGenerator(new ICubeFieldGenerator() {
			public int generateCubes(float position, float lateral, int maxCubes, CubeDefinition[] out) {
				for (int i = 0; i < cubes.length; i++) {
					out[i].front = cubes[i][0];
					out[i].left = cubes[i][1];
					out[i].size = 1;
				}
				return cubes.length;
			}

			public float getEndingPosition() {
				return 50;
			}

			public float getStartingPosition() {
				return 0;
			}

			public void setStartingPosition(float position) {
			}
		}, 0);

		// The asserts fit a ship spanning p to p+0.75 along the track and -0.25 to 0.25 across:
		// 9.2+0.75=9.95 still ends before the front at 10.
		assertNull("cube still ahead", field.isCollision(9.2f));
		// 9.3+0.75=10.05 reaches past the cube's front at 10.
		assertEquals(10f, field.isCollision(9.3f).front, 0);
		assertEquals(10f, field.isCollision(10.9f).front, 0);
		// The ship's rear at 11.05 has cleared the cube's back at 11.
		assertNull("cube passed", field.isCollision(11.05f));
		// The cube runs from 0.3 to 1.3 across, just beyond the ship's right edge at 0.25; the
		// next cube ends at -0.3, beyond the left edge.
		assertNull("cube just right of the ship", field.isCollision(19.6f));
		assertNull("cube just left of the ship", field.isCollision(29.6f));
		// The cube starts at 0.2 across, inside the edge at 0.25, so the overlap is only 0.05.
		assertEquals("cube over the ship's right edge", 40f, field.isCollision(39.6f).front, 0);
	}

	@Test
	public void theBestScoreOnlyRises() throws Exception {
		// The cold start readies global state, and building GameOverActivity starts play for a
		// result, which the loop answers three times.
		AppRunner.coldStart();
		GameOverActivity gameOver = Robolectric.buildActivity(GameOverActivity.class).setup().get();
		IntentForResult play = shadowOf(gameOver).getNextStartedActivityForResult();

		// Each pair is a score and the best expected after it: 50 after 100 leaves the best at
		// 100.
		int[][] scoresAndBests = { { 100, 100 }, { 50, 100 }, { 150, 150 } };
		for (int[] scoreAndBest : scoresAndBests) {
			Intent result = new Intent().putExtra("ScoreKey", scoreAndBest[0]).putExtra("CourseKey", "Biggie Shortie");
			shadowOf(gameOver).receiveResult(play.intent, Activity.RESULT_OK, result);
			// The score text views end in a trailing space.
			assertEquals(scoreAndBest[0] + " ", CoursesTest.text(gameOver, R.id.your_score_textview));
			assertEquals(scoreAndBest[1] + " ", CoursesTest.text(gameOver, R.id.best_score_textview));
			assertEquals(scoreAndBest[1], new HighScoreManager(gameOver).getHighScoreForCourse("Biggie Shortie").score, 0);
		}
	}

	@Test
	public void aPauseIsIgnoredWhileStopping() throws Exception {
		AppRunner.coldStart();
		World world = GlobalGameState.world;
		// Paused is accepted from Running but refused once Stopping has been set.
		world.setGameState(GameState.Running);
		world.setGameState(GameState.Paused);
		assertEquals(GameState.Paused, world.getGameState());
		world.setGameState(GameState.Stopping);
		world.setGameState(GameState.Paused);
		assertEquals(GameState.Stopping, world.getGameState());
	}

	@Test
	public void theNextLevelBeginsAtTheEndOfTheField() throws Exception {
		// One cube per level, far to the side of the ship.
		String sector = "<CubeSector><![CDATA[\nX..........\n...........*\n]]></CubeSector>";
		World world = startWorld(CourseFormatTest.file("<Course name='Two'><SequentialLevelSet>"
				+ "<CustomCubeLevel speed='10'>" + sector + "</CustomCubeLevel>"
				+ "<CustomCubeLevel speed='30' render='lines'>" + sector + "</CustomCubeLevel>"
				+ "</SequentialLevelSet></Course>"));
		// speed='10' shows up as 0.01 cubes per millisecond, and speed='30' as 0.03.
		assertEquals(0.01f, GlobalGameState.SpeedCubesPerMSec, 0.0001f);

		// A face cube draws 24 indices, an outlined one 32.
		assertEquals(24, framesUntilCubesShow());
		// The speed is forced to 0.5 before every frame so the first field runs out fast. It can
		// only read 0.03 once the second level has set it, and the loop gives up after 1000
		// frames.
		for (int i = 0; i < 1000 && GlobalGameState.SpeedCubesPerMSec != 0.03f; i++) {
			GlobalGameState.SpeedCubesPerMSec = 0.5f;
			gl.frame();
		}
		assertEquals(0.03f, GlobalGameState.SpeedCubesPerMSec, 0.0001f);
		assertTrue(world.getTotalPosition() > 50);
		// The second level has render='lines', so its cubes are outlined.
		assertEquals(32, framesUntilCubesShow());
	}

	@Test
	public void aFrameLeavesTheMatrixStacksAsItFoundThem() throws Exception {
		World world = startWorld(CourseContent.getCourseProvider(0).getCourseByName("Debut"));
		// The order matters: Paused set after Stopping would be refused, so each state here really
		// is the one drawn.
		for (GameState state : new GameState[] { GameState.Running, GameState.Paused, GameState.Stopping }) {
			world.setGameState(state);
			for (int i = 0; i < 3; i++) {
				gl.frame();
				// RecordingGL adds one per glPushMatrix and takes one per glPopMatrix in the
				// current mode, so 0 means every push had its pop.
				assertEquals(state + " modelview", 0, gl.depth(GLES10.GL_MODELVIEW));
				assertEquals(state + " projection", 0, gl.depth(GLES10.GL_PROJECTION));
			}
		}
	}

	@Test
	public void everyCourseFillsItsFirstLevelAndTheNext() throws Exception {
		AppRunner.coldStart();
		List<ILevelGenerator> courses = new ArrayList<ILevelGenerator>(CourseContent.getCourseProvider(0).getCourses());
		// The count of built-in courses is pinned; adding or removing one means changing it.
		assertEquals(11, courses.size());
		courses.add(CourseFormatTest.file(CoursesTest.SMALL_COURSE));
		// generateCubes fills entries that already exist, so every slot is created first.
		CubeDefinition[] cubes = new CubeDefinition[CubeField._cubes];
		for (int i = 0; i < cubes.length; i++) {
			cubes[i] = new CubeDefinition();
		}
		for (ILevelGenerator course : courses) {
			if (course instanceof CustomCourse) {
				// A custom course that parsed with errors would fail here by name, before any
				// level is generated.
				assertEquals(course.getCourseName() + " errors", 0, ((CustomCourse) course).getErrors().size());
			}
			// The reset is needed because the same course objects are shared with other tests and
			// with earlier generation.
			course.reset();
			for (int level = 1; level <= 2; level++) {
				ICubeFieldGenerator generator = course.generateNextLevel(World.distanceBetweenFields, 0).cubeFieldGenerator;
				// As World.setLevel does.
				if (generator instanceof IResettable) {
					((IResettable) generator).reset();
				}
				// At position 100 and lateral 0, each of the two levels must give at least one
				// cube.
				assertTrue(course.getCourseName() + " level " + level, generator.generateCubes(100, 0, cubes.length, cubes) > 0);
			}
		}
	}

	private RecordingGL gl;

	/**
	 * Cold-starts the app and starts play on the course, leaving the recorder in gl for the
	 * frame-driven tests.
	 */
	private World startWorld(ILevelGenerator course) throws Exception {
		AppRunner.coldStart();
		gl = RecordingGL.play(course);
		return GlobalGameState.world;
	}

	/**
	 * frame() zeroes cubeIndices first, so the loop stops at the first frame that draws cubes and
	 * returns that frame's index count. It returns 0 if none appears in 1000 frames.
	 */
	private int framesUntilCubesShow() throws InterruptedException {
		for (int i = 0; i < 1000 && gl.cubeIndices == 0; i++) {
			gl.frame();
		}
		return gl.cubeIndices;
	}
}
