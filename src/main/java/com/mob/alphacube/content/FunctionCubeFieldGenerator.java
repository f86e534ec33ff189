package com.mob.alphacube.content;

import com.mob.alphacube.common.CubeDefinition;
import com.mob.alphacube.common.CubeModel;

/**
 * The Function Cube Field Generator creates a river of cube pairs whose center follows
 * the value of {@link #functionValue(float)}.  The river starts wide and narrows down to its width.
 */
public abstract class FunctionCubeFieldGenerator implements ICubeFieldGenerator
{
	// river position
	private float _begin = 0.0f;
	private float _length;
	
	// lateral position (used for wavy field)
	private float _lateral;
	
	private float _lastCubePlacedAt = 0.0f;

	/**
	 * Equals cubeSize / 4. It is also the amount the opening width narrows per pair.
	 */
	private static final float _quarterCubeSize = CubeModel.cubeSize / 4;
	private int _cubeIndex;
	
	public FunctionCubeFieldGenerator(float length)
	{
		_length = length;
	}
	
	/**
	 * Gets the output of the function
	 * @param position  The current cube position
	 * @return The output of the function
	 */
	public abstract float functionValue(float position);
	
	@Override
	public int generateCubes(float playerPosition, float lateral, int cubesAvailable, CubeDefinition[] cubes)
	{
		_cubeIndex = 0;
		// Each pass writes two entries, so cubes needs room for one more than cubesAvailable when
		// that is odd. Generation stops 100 units ahead or at the ending position.
		while (_cubeIndex < cubesAvailable && _lastCubePlacedAt - playerPosition < 100 && _lastCubePlacedAt < this.getEndingPosition())
		{
			// Pairs are 1.5 units apart, and the first lies at _begin + 1.5.
			_lastCubePlacedAt += 1.5f;
			// Called with the absolute z position, not the distance from _begin.
			_wave = functionValue(_lastCubePlacedAt);
			// position cube 1 left
			cubes[_cubeIndex].front = _lastCubePlacedAt;
			// The left and right cubes mirror each other around _lateral - _quarterCubeSize + _wave.
			// The gap is 2 * (_widthModifier + _currentWidthModifier).
			cubes[_cubeIndex].left = _lateral - _quarterCubeSize - _widthModifier + _wave - _currentWidthModifier;

			// position cube 2 right
			cubes[_cubeIndex+1].front = _lastCubePlacedAt;
			cubes[_cubeIndex+1].left = _lateral - _quarterCubeSize + _widthModifier + _wave +_currentWidthModifier;
			
			// Narrowing stops once the extra width is at most 0.1. The last step can leave it
			// slightly negative.
			if (_currentWidthModifier > 0.1)
			{
				_currentWidthModifier -= _quarterCubeSize;
			}
			_cubeIndex += 2;
		}
		return _cubeIndex;
	}
	
	private float _widthModifier = 2.0f;
	
	private float _currentWidthModifier;
	private float _wave;
	@Override
	public float getEndingPosition()
	{
		return _begin + _length;
	}
	
	@Override
	public float getStartingPosition()
	{
		return _begin;
	}
	
	public void setLateral(float lateral)
	{
		_lateral = lateral;
	}
	
	public void setWidth(float width)
	{
		// Stored as half the gap. setWidth(8) puts the walls 4 units either side of center.
		_widthModifier = width / 2;
	}
	
	/*
	 * Sets the starting position of the cube stream, this can be before or after the camera.  
	 */
	@Override
	public void setStartingPosition(float distance)
	{
		_begin = distance;
		_lastCubePlacedAt = _begin;
		// The river opens 30 units wider on each side and narrows from there.
		_currentWidthModifier = 45 - 15;
	}
}
