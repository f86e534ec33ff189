/*
 * Yields levels from child level sets picked at random, and draws a fresh child whenever the
 * current one returns null. reset() must run before generateNextLevel, because it seeds the
 * generator, picks the first child and loads the iteration budget.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.Level;

import java.util.ArrayList;
import java.util.Random;

public class RandomLevelSet extends LevelSet
{
	//:::: PUBLIC MEMBERS ::::
	public int iterate = 1;


	//:::: PRIVATE MEMBERS ::::
	private Level _level;
	private Random _r = new Random();
	private int _currentIteration = 1;
	private LevelSet _currentLevelSet = null;

	public ArrayList<LevelSet> levelSetList = new ArrayList<LevelSet>();


	//:::: OVERRIDE METHODS ::::
	public Level generateNextLevel(float pos, float lateral)
	{
		_level = null;

		while(_level == null && _currentIteration > 0)
		{
			_level = _currentLevelSet.getNextLevel(this, pos, lateral);

			if(_level == null)
			{
				// The budget counts down only while _currentParent is set. With iterate 2, the
				// second exhausted child ends the set and null is returned.
				if(_currentParent != null)
					_currentIteration--;
				
				_currentLevelSet = levelSetList.get(_r.nextInt(levelSetList.size()));
				_currentLevelSet.reset();
			}
		}
		
		return _level;
	}
	
	public void reset()
	{
		_currentIteration = iterate;
		_r.setSeed(System.currentTimeMillis());
		_currentLevelSet = levelSetList.get(_r.nextInt(levelSetList.size()));
		_currentLevelSet.reset();
	}
}
