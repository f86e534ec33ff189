/*
 * Checks the course file format by writing XML to a temporary file, loading it as a CustomCourse
 * and reading back the levels and cubes it yields. Each generateNextLevel call hands out the next
 * level in play order, which is how the tests trace loops, iterations and inherited values.
 * cubes() builds the first level at track position 10 with the player at lateral 5, and expects
 * one cube for each X row.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mob.alphacube.common.CubeDefinition;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.custom.CustomCourse;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the course file format that the built-in and custom courses rest on. */
@RunWith(RobolectricTestRunner.class)
public class CourseFormatTest {
	/**
	 * Sums such as 5 + 2 * 1.2 are not exact in float.
	 */
	private static final float DELTA = 0.0001f;

	@Before
	public void start() throws Exception {
		// Built-in courses read their files through the main activity.
		AppRunner.coldStart();
	}

	@Test
	public void valuesLeftOutComeFromTheParentThenTheDefaults() throws Exception {
		// The second level overrides the background colour and its fade, the speed and the render
		// mode, but names no fog, so its fog colour and fog fade must still come from the set.
		CustomCourse course = course("<Course name='Inherit' author='T'>"
				+ "<SequentialLevelSet bgColor='#FF0000' fogColor='#00FF00' bgFadeTime='100' fogFadeTime='200' speed='30' render='lines'>"
				+ "<CubeColors steps='2'><ColorRange start='#FFFFFF' end='#000000'/></CubeColors>"
				+ "<RandomCubeLevel length='50' density='1'/>"
				+ "<RandomCubeLevel length='50' density='1' bgColor='#0000FF' speed='10' render='faces' bgFadeTime='5'/>"
				+ "</SequentialLevelSet></Course>");

		// The first level names nothing, so it takes the set's values: #FF0000 reads as { 1, 0, 0
		// }, and 30 cubes per second as 0.03 per millisecond.
		Level level = course.generateNextLevel(50, 0);
		assertLevel(level, new float[] { 1, 0, 0 }, new float[] { 0, 1, 0 }, 100, 200, 30, CubeField.RenderMode.Lines);
		// The CubeColors block replaces the shared default colorer; with two steps from white to
		// black, the first cube's red is one end of the range, and either end passes.
		assertNotSame(CourseContent.defaultCubeColorer, level.cubeColorer);
		float red = level.cubeColorer.getCubeVertexColors(0)[0];
		assertTrue(red == 0f || red == 1f);

		level = course.generateNextLevel(50, 0);
		// Only the values it leaves out still come from the set: fog { 0, 1, 0 } and its 200 ms
		// fade.
		assertLevel(level, new float[] { 0, 0, 1 }, new float[] { 0, 1, 0 }, 5, 200, 10, CubeField.RenderMode.Faces);

		// With no set and no attributes, the defaults show: black background and fog, 3000 ms
		// fades, 20 cubes per second and faces.
		level = course("<Course name='Bare'><RandomCubeLevel length='50' density='1'/></Course>").generateNextLevel(50, 0);
		assertLevel(level, new float[] { 0, 0, 0 }, new float[] { 0, 0, 0 }, 3000, 3000, 20, CubeField.RenderMode.Faces);
		assertSame(CourseContent.defaultCubeColorer, level.cubeColorer);
	}

	@Test
	public void sectorRowsPlayFromTheLastLineUpAndOnlyAStarSectorAlignsToThePlayer() throws Exception {
		// The first sector holds two X rows above a star row and the second sector holds one X
		// row, so three cubes are placed.
		CubeDefinition[] cubes = cubes(sectorCourse("<SequentialCubeSectorSet><CubeSector><![CDATA[\nX...\n...X\n.*..\n]]></CubeSector>"
				+ "<CubeSector><![CDATA[\n..X\n]]></CubeSector></SequentialCubeSectorSet>"), 3);

		// '*' in column 1 lies at the player's lateral of 5, columns are 1.2 apart.
		assertEquals(10f, cubes[0].front, DELTA);
		// The line just above the star row comes first, at front 10, and its X in column 3 lies
		// two columns right of the star: 5 + 2.4 = 7.4.
		assertEquals(5f + 2 * 1.2f, cubes[0].left, DELTA);
		// The top line comes next, one 1.2 spacing further on, and its X in column 0 lies one
		// column left of the star: 3.8.
		assertEquals(11.2f, cubes[1].front, DELTA);
		assertEquals(5f - 1.2f, cubes[1].left, DELTA);
		// A sector without '*' lies where its columns say.
		assertEquals(2 * 1.2f, cubes[2].left, DELTA);

		// Cube colours may follow the sectors.
		Level level = sectorCourse("<CubeSector><![CDATA[\nX\n]]></CubeSector><CubeColors><ColorRange start='#FFFFFF' end='#FFFFFF'/></CubeColors>")
				.generateNextLevel(10, 5);
		assertEquals(1f, level.cubeColorer.getCubeVertexColors(0)[0], DELTA);
		assertEquals(1, level.cubeFieldGenerator.generateCubes(10, 5, 400, cubes));
	}

	@Test
	public void loopAndIterateCountHowOftenASetPlays() throws Exception {
		// One X row above a star row, so each play of the sector places one cube.
		String row = "<CubeSector><![CDATA[\n.X\n*.\n]]></CubeSector>";
		// loop='3' plays the set three times, giving three cubes; iterate='2' on a random set
		// picks a sector twice, giving two.
		cubes(sectorCourse("<SequentialCubeSectorSet loop='3'>" + row + "</SequentialCubeSectorSet>"), 3);
		cubes(sectorCourse("<RandomCubeSectorSet iterate='2'>" + row + "</RandomCubeSectorSet>"), 2);

		// The inner set plays 1, 2 twice, then the level at speed 3 plays, and after that the
		// outer set starts over at 1.
		assertSpeeds(course("<Course name='Loops'><SequentialLevelSet>"
				+ "<SequentialLevelSet loop='2'><RandomCubeLevel length='5' density='1' speed='1'/><RandomCubeLevel length='5' density='1' speed='2'/></SequentialLevelSet>"
				+ "<RandomCubeLevel length='5' density='1' speed='3'/>"
				+ "</SequentialLevelSet></Course>"), 1, 2, 1, 2, 3, 1);
		// Three picks from a random set of one level give 1, 1, 1 before 3, and then the outer set
		// begins again at 1.
		assertSpeeds(course("<Course name='Iterations'><SequentialLevelSet>"
				+ "<RandomLevelSet iterate='3'><RandomCubeLevel length='5' density='1' speed='1'/></RandomLevelSet>"
				+ "<RandomCubeLevel length='5' density='1' speed='3'/>"
				+ "</SequentialLevelSet></Course>"), 1, 1, 1, 3, 1);
	}

	@Test
	public void missingOrMalformedAttributesFallBack() throws Exception {
		// A malformed loop or a missing iterate counts as 1.
		assertSpeeds(course("<Course name='Fallback'><SequentialLevelSet>"
				+ "<SequentialLevelSet loop='twice'><RandomCubeLevel length='5' density='1' speed='1'/></SequentialLevelSet>"
				+ "<RandomLevelSet><RandomCubeLevel length='5' density='1' speed='2'/></RandomLevelSet>"
				+ "</SequentialLevelSet></Course>"), 1, 2, 1, 2);
		cubes(sectorCourse("<RandomCubeSectorSet><CubeSector><![CDATA[\nX\n*\n]]></CubeSector></RandomCubeSectorSet>"), 1);

		// Each malformed value falls back: 'blue' and 'dots' to the set's #0000FF and lines, while
		// the five-digit fog colour, 'soon' and 'fast' fall to black, 3000 ms and 20 cubes per
		// second.
		Level level = course("<Course name='Malformed'><SequentialLevelSet bgColor='#0000FF' render='lines'>"
				+ "<RandomCubeLevel length='50' density='1' bgColor='blue' fogColor='#12345' bgFadeTime='soon' speed='fast' render='dots' minSize='big'/>"
				+ "</SequentialLevelSet></Course>").generateNextLevel(50, 0);
		assertLevel(level, new float[] { 0, 0, 1 }, new float[] { 0, 0, 0 }, 3000, 3000, 20, CubeField.RenderMode.Lines);
		CubeDefinition[] cubes = new CubeDefinition[400];
		for (int i = 0; i < cubes.length; i++) {
			cubes[i] = new CubeDefinition();
		}
		// An unreadable minSize must leave every placed cube at size 1.
		int count = level.cubeFieldGenerator.generateCubes(50, 0, 400, cubes);
		assertTrue(count > 0);
		for (int i = 0; i < count; i++) {
			assertEquals(1f, cubes[i].size, DELTA);
		}

		// A colour range without its colours runs from black to black.
		level = course("<Course name='Colours'><SequentialLevelSet><CubeColors><ColorRange/></CubeColors>"
				+ "<RandomCubeLevel length='50' density='1'/></SequentialLevelSet></Course>").generateNextLevel(50, 0);
		// Only the first four values are compared: black, with a fourth value of 1.
		assertArrayEquals(new float[] { 0, 0, 0, 1 }, java.util.Arrays.copyOf(level.cubeColorer.getCubeVertexColors(0), 4), DELTA);

		// A random level needs its length.
		CustomCourse noLength = file("<Course name='NoLength'><RandomCubeLevel density='1'/></Course>");
		try {
			noLength.reset();
			fail("a random level without a length loaded");
		} catch (Exception expected) {
		}
	}

	/**
	 * The speed is compared after dividing by 1000, so a level written as 30 cubes per second must
	 * hold 0.03 per millisecond.
	 */
	private static void assertLevel(Level level, float[] background, float[] fog, long backgroundFade, long fogFade,
			float cubesPerSecond, CubeField.RenderMode renderMode) {
		assertArrayEquals(background, level.backgroundColor, DELTA);
		assertArrayEquals(fog, level.fogColor, DELTA);
		assertEquals(backgroundFade, level.backgroundColorFadeTime);
		assertEquals(fogFade, level.fogColorFadeTime);
		assertEquals(cubesPerSecond / 1000f, level.speedCubesPerMSec, DELTA);
		assertEquals(renderMode, level.renderMode);
	}

	/**
	 * Each call moves the course on by one level, so the speeds are listed in the order the levels
	 * play.
	 */
	private static void assertSpeeds(CustomCourse course, float... cubesPerSecond) throws Exception {
		for (float speed : cubesPerSecond) {
			assertEquals(speed / 1000f, course.generateNextLevel(50, 0).speedCubesPerMSec, DELTA);
		}
	}

	/** A course of one custom level holding the given sector set, its first level begun at 10. */
	private static CustomCourse sectorCourse(String sectorSet) throws Exception {
		return course("<Course name='Sectors'><CustomCubeLevel>" + sectorSet + "</CustomCubeLevel></Course>");
	}

	/** The cubes the course's first level places with the player at lateral 5, one for each row. */
	private static CubeDefinition[] cubes(CustomCourse course, int rows) throws Exception {
		Level level = course.generateNextLevel(10, 5);
		CubeDefinition[] cubes = new CubeDefinition[400];
		for (int i = 0; i < cubes.length; i++) {
			cubes[i] = new CubeDefinition();
		}
		// One call places every row of the level; a second call at the same spot must place none.
		assertEquals(rows, level.cubeFieldGenerator.generateCubes(10, 5, 400, cubes));
		assertEquals(0, level.cubeFieldGenerator.generateCubes(10, 5, 400, cubes));
		return cubes;
	}

	private static CustomCourse course(String xml) throws Exception {
		CustomCourse course = file(xml);
		// A course under test must load without errors; reset() then readies it, and with bad
		// content it is reset() that throws, as the missing length shows.
		assertEquals(0, course.getErrors().size());
		course.reset();
		return course;
	}

	static CustomCourse file(String xml) throws Exception {
		File file = File.createTempFile("course", ".cubes");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(xml.getBytes("UTF-8"));
		}
		return new CustomCourse(file);
	}
}
