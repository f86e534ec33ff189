/*
 * Serves the parsed cube rows of one custom sector in order, one array of X offsets per call, then
 * null until reset rewinds to row 0. The loader must fill _cubePositions before use.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.common.CubeModel;
import com.mob.alphacube.content.CubeSector;

public class CustomCubeSector extends CubeSector {
	
	public final static float Spacing = 0.2f;

	float[][] _cubePositions = null;

	int _currentRow = 0;
		
	@Override
	public float[] getNextLine() {
		if (_currentRow < _cubePositions.length) {
			return _cubePositions[_currentRow++];
		}
		
		return null;
	}

	@Override
	public void reset() {
		_currentRow = 0;
		
	}

	@Override
	public float getLength() {
		// Each row is one cell deep, so 10 rows give 10 * (cubeSize + 0.2).
		return _cubePositions.length * (CubeModel.cubeSize + Spacing);
	}

}
