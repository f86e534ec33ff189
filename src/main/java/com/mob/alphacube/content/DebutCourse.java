/*
 * Builds a fixed course of six levels at construction. Each Level pairs a random or wavy cube
 * field generator with background and fog colors, a colorer, a render mode and a speed.
 * generateNextLevel hands the levels out in order, moves the chosen level's generator to the
 * player's position and starts again at the first level after the sixth. The same Level and
 * generator objects are reused on every pass through the course.
 */
package com.mob.alphacube.content;

import com.mob.alphacube.CubeField;
import com.mob.alphacube.Level;

public class DebutCourse implements ILevelGenerator
{
	private Level[] levels;
	private int currentLevel = 0;
	/**
	 * Must equal the number of slots filled below, because both the array size and the wraparound
	 * in generateNextLevel use it.
	 */
	private static final int LEVELS = 6;
	
	public DebutCourse()
	{
		levels = new Level[LEVELS];
		
		RandomCubeFieldGenerator level1gen = new RandomCubeFieldGenerator();
		level1gen.setLength(500f);
		level1gen.setCubeDensityFactor(.50f);
		
		RandomCubeFieldGenerator level2gen = new RandomCubeFieldGenerator();
		level2gen.setLength(750f);
		level2gen.setCubeDensityFactor(.75f);
		
		RandomCubeFieldGenerator level4gen = new RandomCubeFieldGenerator();
		level4gen.setLength(1000f);
		level4gen.setCubeDensityFactor(1f);
		
		// Generator names do not match the level slots. level3gen feeds levels[1], level2gen feeds
		// levels[2], level5gen feeds levels[3] and level4gen feeds levels[4].
		WavyCubeFieldGenerator level3gen = new WavyCubeFieldGenerator(750f);
		level3gen.setAmplitude(4f);
		level3gen.setWidth(8f);
		level3gen.setPeriod(50f);
		
		WavyCubeFieldGenerator level5gen = new WavyCubeFieldGenerator(750f);
		level5gen.setAmplitude(8f);
		level5gen.setWidth(8f);
		level5gen.setPeriod(120f);
		
		WavyCubeFieldGenerator level6gen = new WavyCubeFieldGenerator(750f);
		level6gen.setAmplitude(6f);
		level6gen.setWidth(6f);
		level6gen.setPeriod(100f);
		
		Level level1 = new Level();
		level1.backgroundColor = new float[] { 0f, 0f, 0f };
		// Fog and background share one array, so changing either one's channels changes both.
		level1.fogColor = level1.backgroundColor;
		// Five shades from white down to mid gray, each channel falling 0.125 per step: 1, 0.875,
		// 0.75, 0.625, 0.5.
		level1.cubeColorer = new RandomMixedCubeColorer(new float[][] { CourseContent.Colors.white }, new float[][] {{.5f,.5f,.5f}}, 5);
		level1.cubeFieldGenerator = level1gen;
		level1.renderMode = CubeField.RenderMode.Faces;
		level1.speedCubesPerMSec = .02f;
		levels[0] = level1;
		
		Level level2 = new Level();
		level2.backgroundColor = new float[] { 1f, 1f, 1f };
		level2.fogColor = level2.backgroundColor;
		// Unlike level1, this level sets background and fog fade times, so the color change runs
		// over 1000 instead of the default.
		level2.backgroundColorFadeTime = 1000;
		level2.fogColorFadeTime = 1000;
		// Two gradients of five steps each give ten palette entries: a light blue darkening and an
		// orange darkening.
		level2.cubeColorer = new RandomMixedCubeColorer(new float[][] { { 0f, .5f, 1f }, { 1f, .5f, 0f } }, new float[][] {{0f,.25f,.5f},{.5f, .25f,0f}}, 5);
		level2.cubeFieldGenerator = level3gen;
		level2.renderMode = CubeField.RenderMode.Faces;
		level2.speedCubesPerMSec = .02f;
		levels[1] = level2;
		
		Level level3 = new Level();
		level3.backgroundColor = new float[] { 0f, 0f, 0f };
		level3.fogColor = level3.backgroundColor;
		level3.backgroundColorFadeTime = 3000;
		level3.fogColorFadeTime = 3000;
		// Three pastel colors, each brightening to white over five steps, give fifteen entries.
		level3.cubeColorer = new RandomMixedCubeColorer(new float[][] { { 0.5f, 1f, 0.5f }, { 1f, 0.5f, 0.5f }, { 0.5f, 0.5f, 1f } }, 
				new float[][] {{1f,1f,1f},{1f,1f,1f},{1f,1f,1f}}, 5);
		level3.cubeFieldGenerator = level2gen;
		level3.renderMode = CubeField.RenderMode.Lines;
		level3.speedCubesPerMSec = .022f;
		levels[2] = level3;
		
		Level level4 = new Level();
		level4.backgroundColor = new float[]{ 0f, .5f, 1f };
		level4.fogColor = level4.backgroundColor;
		level4.backgroundColorFadeTime = 1000;
		level4.fogColorFadeTime = 1000;
		level4.cubeColorer = new RandomMixedCubeColorer(new float[][] {{.75f,.75f,.75f}}, new float[][] { CourseContent.Colors.white }, 5);
		level4.cubeFieldGenerator = level5gen;
		level4.renderMode = CubeField.RenderMode.Lines;
		level4.speedCubesPerMSec = .022f;
		levels[3] = level4;
		
		Level level5 = new Level();
		level5.backgroundColor = new float[] { 1f, 0.5f, 0f };
		level5.fogColor = level5.backgroundColor;
		level5.backgroundColorFadeTime = 3000;
		level5.fogColorFadeTime = 3000;
		level5.cubeColorer = new RandomMixedCubeColorer(new float[][] { { 1f, 0f, 0f }, { 1f, 1f, 0f } }, 
				new float[][] {{.25f,0f,0f},{.25f,.25f,0f}}, 5);
		level5.cubeFieldGenerator = level4gen;
		level5.renderMode = CubeField.RenderMode.Faces;
		level5.speedCubesPerMSec = .024f;
		levels[4] = level5;
		
		Level level6 = new Level();
		level6.backgroundColor = new float[] { 1f, 1f, 1f };
		level6.fogColor = level6.backgroundColor;
		level6.backgroundColorFadeTime = 1000;
		level6.fogColorFadeTime = 1000;
		level6.cubeColorer = new RandomMixedCubeColorer(new float[][] { CourseContent.Colors.black }, new float[][] {{.25f,.25f,.25f}}, 5);
		level6.cubeFieldGenerator = level6gen;
		level6.renderMode = CubeField.RenderMode.Faces;
		level6.speedCubesPerMSec = .024f;
		levels[5] = level6;
		
		
	}
	
	@Override
	public Level generateNextLevel(float playerPosition, float playerLateral)
	{
		// Returns the stored Level, not a copy, so the generator state set here carries over to
		// the next time this slot comes round.
		Level level = levels[currentLevel];
		// start the level's cube field at the player's position
		level.cubeFieldGenerator.setStartingPosition(playerPosition);
		// Only wavy generators keep a stored lateral center; random generators get the lateral on
		// each generateCubes call instead.
		if (level.cubeFieldGenerator instanceof WavyCubeFieldGenerator)
		{
			((WavyCubeFieldGenerator)level.cubeFieldGenerator).setLateral(playerLateral);
		}
		// Wraps the index: after levels[5], (5 + 1) % 6 gives 0.
		currentLevel = (currentLevel + 1) % LEVELS;
		return level;
	}

	@Override
	public String getAuthor()
	{
		return "The Mob"; 
	}

	@Override
	public String getCourseName()
	{
		return "Debut";
	}

	
	@Override
	public void reset()
	{
		// Only rewinds the level index; the generators are re-anchored when generateNextLevel is
		// next called.
		currentLevel = 0;
	}
}
