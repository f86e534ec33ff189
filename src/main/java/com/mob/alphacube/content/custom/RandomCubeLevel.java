/*
 * Configures the random cube generator shared by all instances with this level's length, density
 * and size range. It then restarts the generator at pos and attaches it to the shared Level from
 * getLevel.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.Level;
import com.mob.alphacube.common.CubeModel;
import com.mob.alphacube.content.RandomCubeFieldGenerator;

public class RandomCubeLevel extends LevelSet {
	/**
	 * These defaults matter only for objects built in code; the loader assigns all four fields or
	 * throws.
	 */
	public float length = 500;
	public float density = 1;
	public float minSize = CubeModel.cubeSize;
	public float maxSize = CubeModel.cubeSize;
	
	private static RandomCubeFieldGenerator _randomCubeFieldGenerator = new RandomCubeFieldGenerator();
	boolean finished = false;
	
	public RandomCubeLevel() {
	}

	@Override
	public Level generateNextLevel(float pos, float lateral) {
		// As in CustomCubeLevel, a child level yields one level until reset, while a root level
		// yields one on every call.
		if (finished && this._currentParent != null) {
			return null;
		}
		finished = true;
		
        _randomCubeFieldGenerator.setLength(length);
        _randomCubeFieldGenerator.setCubeDensityFactor(density);
        _randomCubeFieldGenerator.setStartingPosition(pos);
        _randomCubeFieldGenerator.setCubeMinMaxSize(minSize, maxSize);
        _randomCubeFieldGenerator.reset();

        final Level level = getLevel();
		level.cubeFieldGenerator = _randomCubeFieldGenerator;
		
		return level;
	}

	@Override
	public void reset() {
		finished = false;
	}
}
