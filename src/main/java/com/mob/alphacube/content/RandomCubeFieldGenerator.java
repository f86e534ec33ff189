/*
 * Streams random rows of cubes ahead of the player. An 80-row map is filled with up to the density
 * count of cubes at random slot positions. Its rows are then copied out one slot apart, each
 * shifted by the player's lateral, until the cube budget, the field's end or 50 units past the
 * player is reached. When every row of the map has been used, a new map is drawn. The map and row
 * cursor persist between calls, so each call continues where the last stopped.
 */
package com.mob.alphacube.content;

import com.mob.alphacube.common.CubeDefinition;
import com.mob.alphacube.common.CubeModel;
import com.mob.alphacube.common.IResettable;

import java.util.Random;

public class RandomCubeFieldGenerator implements ICubeFieldGenerator, IResettable
{
	/**
	 * Serves both as the lookahead distance in generateCubes and as the field width that reset
	 * sets.
	 */
	private final static float _generationPlane = 50.0f;
	private final static int _mapDepth = 80;
	private final static int _rowWidth = 10;
	private final static int _cubesInField = 100;
	
	private float _startingPosition = 0;
	private float _length = 0;
	/**
	 * One cube plus a 0.2 gap; it sets both the spacing between rows and the lateral slot spacing.
	 */
	private float _slotSize = CubeModel.cubeSize + 0.2f;
	
	private float _width = 0;	
	private float _halfWidth = 0;
	private int _slots = 0; 
	/**
	 * Cubes drawn per map; setCubeDensityFactor scales it, for example 0.5 gives 50.
	 */
	private int _cubeDensity = _cubesInField;
	private float _minSize = CubeModel.cubeSize;
	private float _sizeVariation = 0f;
	private float[][] _cubeMap = new float[_mapDepth][];
	/**
	 * A byte is enough because a row holds at most _rowWidth (10) cubes.
	 */
	private byte[] _cubesInRow = new byte[_mapDepth];
	private Random _random = new Random();
	private boolean _seeded = false;
	private float _lastAddedRow = 0.0f;
	/**
	 * Starts past the last row so the first generateCubes call builds a map.
	 */
	private int _nextRow = _mapDepth;
	
	public RandomCubeFieldGenerator()
	{
		// create a map of the river depth
		for (int i = 0; i < _mapDepth; ++i)
		{
			_cubeMap[i] = new float[_rowWidth];
		}
	}
	
	@Override
	public int generateCubes(float playerPosition, float lateral, int cubesAvailable, CubeDefinition[] cubes)
	{
		if (!_seeded)
		{
			// Seeded from the position, the lateral and the clock, so each run differs; reset
			// clears the flag so the next call reseeds.
			_random.setSeed((long)(100 * playerPosition + 100 * lateral + System.currentTimeMillis()));
			_seeded = true;
		}
		
		// Generate more random "cubes"
		if (_nextRow >= _mapDepth)
		{
			// create a new map
			generateRandomCubes();
		}
		
		_totalCubes = 0;
		_cubesInNextRow = _cubesInRow[_nextRow];
		_cubeRow = null;
		// A row is copied whole or not at all, and it may fill cubesAvailable exactly. A row with
		// no cubes still moves the next row forward by one slot.
		while (_totalCubes + _cubesInNextRow <= cubesAvailable && _lastAddedRow < getEndingPosition() && _lastAddedRow < playerPosition + _generationPlane)
		{
			_cubeRow = _cubeMap[_nextRow];
			for (int i  = 0; i < _cubesInNextRow; ++i)
			{
				cubes[_totalCubes].left = _cubeRow[i] + lateral;
				cubes[_totalCubes].front = _lastAddedRow;
				cubes[_totalCubes].size = _minSize + _random.nextFloat() * _sizeVariation;
				_totalCubes++;
			}
			_nextRow++;
			_lastAddedRow += _slotSize;
			// Builds the next map at once so the count read on the next line stays inside the
			// array.
			if (_nextRow >= _mapDepth) generateRandomCubes();
			_cubesInNextRow = _cubesInRow[_nextRow];
		}
		return _totalCubes;
	}
	private float[] _cubeRow;
	private byte _cubesInNextRow;
	private int _totalCubes;
	private void generateRandomCubes()
	{
		// clear the cube rows
		for (_rowIndex = 0; _rowIndex < _mapDepth; ++_rowIndex)
		{
			_cubesInRow[_rowIndex] = 0;
		}
		
		// generate random cubes
		_row = 0;
		for (_cubeIndex = 0; _cubeIndex < _cubeDensity; ++_cubeIndex)
		{
			_row = _random.nextInt(_mapDepth);
			// A pick that lands on a row already holding 10 cubes is dropped, so a map can hold
			// fewer cubes than _cubeDensity. Two cubes in a row can also share a slot.
			if (_cubesInRow[_row] < _rowWidth)
			{
				// Slot k is placed at k times _slotSize minus half the width; with a width of 50,
				// slot 0 sits at -25.
				_cubeMap[_row][_cubesInRow[_row]] = _random.nextInt(_slots) * _slotSize - _halfWidth;
				_cubesInRow[_row]++;
			}
		}

		// reset the row pointer to zero
		_nextRow = 0;
	}
	private int _row;
	private int _rowIndex;
	private int _cubeIndex;
	

	@Override
	public float getEndingPosition()
	{
		return _startingPosition + _length;
	}
	
	@Override
	public float getStartingPosition()
	{
		return _startingPosition;
	}
	
	/*
	 * Sets the starting position of the cube stream, this can be before or after the camera.  
	 */
	@Override
	public void setStartingPosition(float startingPosition)
	{
		_startingPosition = startingPosition;
		_lastAddedRow = _startingPosition;
	}

	public void setCubeDensityFactor(float factor)
	{
		// The product is truncated: 0.75 gives 75 cubes and 0.333 gives 33.
		_cubeDensity = (int)(_cubesInField * factor);
	}
	
	public void setCubeMinMaxSize(float min, float max)
	{
		_minSize = min;
		_sizeVariation = max - min;
		// Rows and slots widen to fit the largest cube. The slot count uses the current _width,
		// which stays 0 until reset runs.
		_slotSize = 0.2f + max;
		_slots = (int) (_width / _slotSize);
	}
	/**
	 * Sets the length from starting position for the generator
	 */
	public void setLength(float length)
	{
		_length = length;
	}

	@Override
	public void reset()
	{
		_seeded = false;
		_width = _generationPlane;
		_halfWidth = _width / 2;
		// Recomputes the width and slot count, but leaves the row cursor, the map and
		// _lastAddedRow as they are.
		_slots = (int) (_width / _slotSize);
	}
}
