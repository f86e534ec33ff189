package com.mob.alphacube.content;

import com.mob.alphacube.common.CubeDefinition;
import com.mob.alphacube.common.CubeModel;
import com.mob.alphacube.common.IResettable;

/**
 * Reads lines from the CubeSectorSet's sectors in order. CubeSectorSet must be assigned before
 * generateCubes or reset is called.
 */
public class CubeSectorCubeGenerator implements ICubeFieldGenerator, IResettable
{

	private CubeSector _cubeSector;

	// The field to generate the cube rows from
	public ICubeSectorSet CubeSectorSet = null;
	
	// Default Constructor
	public CubeSectorCubeGenerator()
	{
		
	}
	
	/* ====================================================================================================
	 * PRIVATE MEMBERS
	 * ====================================================================================================
	 */
	// Internal use only
	private CubeSector _currentCubeSector = null;
	
	// point in the axis to start/end the cube field at
	private float _endPosition = 0.0f;
	private float _startingPosition = 0.0f;

	// lateral offset applied to the cubes of the current sector
	private float _currentOffset = 0.0f;
			
	private float _nextLine[] = null;
	
	private boolean _finished = false;

	// used by the cube generator
	private int _cubesUsed = 0;
	private float _currentCubeRow = 0;
	
	private final float _generationDistance = 50.0f;
	
	private int _i;
	private CubeDefinition cube;
	
	
	@Override
	public int generateCubes(float position, float lateral, int cubesAvailable, CubeDefinition[] cubes)
	{
		// IF we are done quit
		if (_finished) return 0;
		
		// _nextLine is kept across calls, so a row that did not fit last time is written first on
		// the next call.
		if (_nextLine == null)
		{
			_nextLine = fetchNextLine(position, lateral);
			if (_nextLine == null)
			{
				_finished = true;
				return 0;
			}
		}
		
		// fill the cube list row by row
		_cubesUsed = 0;
		// A row is written only if it leaves at least one slot of cubesAvailable free. Rows are
		// built only up to 50 units past position.
		while (_nextLine != null && _cubesUsed + _nextLine.length < cubesAvailable && _currentCubeRow < _generationDistance + position)
		{
			for (_i = 0; _i < _nextLine.length; ++_i, ++_cubesUsed)
			{
				cube = cubes[_cubesUsed];
				cube.front = _currentCubeRow;
				// _currentOffset is 0 for a sector without alignToPlayer.
				cube.left = _nextLine[_i] + _currentOffset;
				cube.size = CubeModel.cubeSize;
			}
			
			// advance the row
			_currentCubeRow += CubeModel.cubeSize + 0.2f;
			_nextLine = fetchNextLine(position, lateral);
			if (_nextLine == null)
			{
				_finished = true;
			}
		}
		return _cubesUsed;
	}
	
	private float[] fetchNextLine(float position, float lateral)
	{
		if (_currentCubeSector == null)
		{
			_currentCubeSector = fetchNextCubeSector(lateral);
			if (_currentCubeSector == null)
			{
				return null;
			}
		}
		
		// When a sector runs out, the next sector's first line is returned. A sector with no lines
		// yields null, and the field ends there.
		_line = _currentCubeSector.getNextLine();
		if (_line == null)
		{
			_currentCubeSector = fetchNextCubeSector(lateral);
			if (_currentCubeSector == null)
			{
				_line = null;
			}
			else
				_line = _currentCubeSector.getNextLine();
		}
		return _line;
	}
	
	private float[] _line;
	private CubeSector fetchNextCubeSector(float lateral)
	{
		_cubeSector = CubeSectorSet.getNextCubeSector();
		if (_cubeSector != null)
		{
			// Reset before reading so a sector handed out again starts from its first line.
			_cubeSector.reset();
			if (_cubeSector.alignToPlayer)
			{
				_currentOffset = lateral - _cubeSector.playerAlignment;
			}
			else
			{
				_currentOffset = 0.0f;
			}
			// Only the most recent sector's length counts, measured from the current row.
			_endPosition = _currentCubeRow + _cubeSector.getLength(); 
		}
		return _cubeSector;
	}
		
	@Override
	public float getEndingPosition()
	{
		return _endPosition;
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
	public void setStartingPosition(float position)
	{
		_startingPosition = position;
		// Moves the row cursor. reset leaves it unchanged.
		_currentCubeRow = _startingPosition;
	}
	
	@Override
	public void reset()
	{
		CubeSectorSet.reset(); 
		_currentCubeSector = null;
		_endPosition = 0.0f;
		_nextLine = null;
		_finished = false;
	}
}
