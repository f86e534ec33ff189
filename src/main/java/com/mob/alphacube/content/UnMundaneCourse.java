/*
 * Endless course that cycles levels by an index. Even levels use the random cube field and odd
 * levels use the random wave field. Colorers and backgrounds cycle separately on the same index.
 * Speed rises by 0.001 each level up to a cap, while wave levels always run at a fixed 0.025. A
 * single Level object is filled in again and returned on every call.
 */
package com.mob.alphacube.content;

import com.mob.alphacube.CubeField;
import com.mob.alphacube.Level;

public class UnMundaneCourse implements ILevelGenerator {
	
	private static float MaxSpeed = 0.03f;
	private static float MaxRandomWaveSpeed = 0.025f;
	private static float SpeedIncrement = 0.001f;


	RandomWaveCubeFieldGenerator randomWaveCubeFieldGenerator = new RandomWaveCubeFieldGenerator(1000);
	RandomCubeFieldGenerator randomCubeFieldGenerator = new RandomCubeFieldGenerator();

	/**
	 * Picked by level index modulo 2, so level 0 is random, level 1 is wave, level 2 is random,
	 * and so on.
	 */
	ICubeFieldGenerator[] _cubeGenerators = new ICubeFieldGenerator[] {
			randomCubeFieldGenerator,
			randomWaveCubeFieldGenerator
	};
	
	ICubeColorer[] _cubeColorers = new ICubeColorer[] {
			
			new RandomMixedCubeColorer(
					new float[][] { {0.25f, 0.25f, 0.25f}, {0.0f, 0.5f, 1.0f}},
					new float[][] { {0.0f, 0.0f, 0.0f}, {0.0f, 0.25f, 0.5f}},
					5), 
			new RandomMixedCubeColorer(
					new float[][] { {0.25f, 0.75f, 0.25f}, {0.0f, 0.5f, 1.0f}},
					new float[][] { {0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f}},
					1), 
					new RandomMixedCubeColorer(
							new float[][] { {0.25f, 0.75f, 0.25f}, {1.0f, 0.0f, 0.0f}},
							new float[][] { {0.125f, 0.375f, 0.125f}, {0.5f, 0.0f, 0.0f}},
							5), 

					new RandomMixedCubeColorer(
							new float[][] { {1.0f, 0.0f, 0.0f}, {1.0f, 0.5f, 0.0f}, {1.0f, 1.0f, 0.0f}},
							new float[][] { {0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f}, {0.0f, 0.0f, 0.0f}},
							5), 
	};

	/**
	 * Four entries, matching the four colorers, so levels 0 and 1 are white and levels 2 and 3 are
	 * black before the cycle repeats at level 4.
	 */
	float[][] _backgroundColors = new float[][] {CourseContent.Colors.white, CourseContent.Colors.white, CourseContent.Colors.black, CourseContent.Colors.black};

	int _levelIndex=0;
	float _currentSpeed=.02f;

	/**
	 * Reused for every level, so a Level returned earlier changes when generateNextLevel is called
	 * again.
	 */
	Level level = new Level();

	public UnMundaneCourse() {
		randomWaveCubeFieldGenerator.setWidth(8.0f);
		randomCubeFieldGenerator.setLength(1000.0f);
		level.renderMode = CubeField.RenderMode.Faces;
		level.fogColorFadeTime = 1000;
		level.backgroundColorFadeTime = 1000;
	}

	@Override
	public String getAuthor() {
		return "The Mob";
	}

	@Override
	public String getCourseName() {
		return "UnMundane";
	}

	@Override
	public Level generateNextLevel(float startingPosition, float startingLateralPosition) {

		// Applied to the wave generator even on random levels, so it is ready for the next wave
		// level.
		randomWaveCubeFieldGenerator.setLateral(startingLateralPosition);
		level.backgroundColor = _backgroundColors[_levelIndex % _backgroundColors.length];
		level.fogColor = level.backgroundColor;
		level.cubeColorer = _cubeColorers[_levelIndex % _cubeColorers.length];
		level.cubeFieldGenerator = _cubeGenerators[_levelIndex % _cubeGenerators.length];
		// For example, level 0 runs at 0.02 and level 2 at 0.022. The speed steps on every level,
		// wave levels included, and stops once it reaches MaxSpeed.
		level.speedCubesPerMSec = _currentSpeed;
		level.cubeFieldGenerator.setStartingPosition(startingPosition);
		_levelIndex++;
		if(_currentSpeed < MaxSpeed) {
			_currentSpeed+=SpeedIncrement;
		}
		// Overrides the speed set above, but only for this level; _currentSpeed keeps climbing.
		if(level.cubeFieldGenerator instanceof RandomWaveCubeFieldGenerator) {
			level.speedCubesPerMSec = MaxRandomWaveSpeed;
		}
		return level;

	}

	@Override
	public void reset() {
		// Restores the first level's generator, colors and speed; the generators' own settings are
		// left as they are.
		_levelIndex=0;
		_currentSpeed=.02f;
	}

}
