/*
 * Plays its child level sets in list order, moving to the next child and resetting it whenever the
 * current child returns no level. reset() must be called first. Wrapping past the last child
 * spends one loop, but only while _currentParent is set.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.Level;

import java.util.ArrayList;

public class SequentialLevelSet extends LevelSet
{
	//:::: PUBLIC MEMBERS ::::
	public int loop = 1;

	
	//:::: PRIVATE MEMBERS ::::
	private Level _level;
	private int _currentLoop = 1;
	private int _currentLevel = 0;
	private LevelSet _currentLevelSet = null;

	public ArrayList<LevelSet> levelSetList = new ArrayList<LevelSet>();


	//:::: OVERRIDE METHODS ::::
	public Level generateNextLevel(float pos, float lateral)
	{
		_level = null;

		while(_level == null && _currentLoop > 0)
		{
			_level = _currentLevelSet.getNextLevel(this, pos, lateral);

			// A null from the child is taken to mean that child is used up.
			if(_level == null)
			{
				_currentLevel++;
				
				if(_currentLevel >= levelSetList.size())
				{
					_currentLevel = 0;
					
					if(_currentParent != null)
						_currentLoop--;
				}
				
				_currentLevelSet = levelSetList.get(_currentLevel);
				_currentLevelSet.reset();
			}
		}
		
		return _level;
	}
	
	public void reset()
	{
		_currentLoop = loop;
		_currentLevel = 0;
		_currentLevelSet = levelSetList.get(_currentLevel);
		_currentLevelSet.reset();
	}

}
