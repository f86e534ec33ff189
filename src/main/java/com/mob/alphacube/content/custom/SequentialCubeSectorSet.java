/*
 * Walks its child cube sector sets in list order, returning each child's sectors until that child
 * returns null, then moving to the next child and resetting it. Passing the end wraps to index 0
 * and spends one loop. reset() must be called first to load the loop count and the first child.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.content.CubeSector;
import com.mob.alphacube.content.ICubeSectorSet;

import java.util.ArrayList;

public class SequentialCubeSectorSet implements ICubeSectorSet
{
	//:::: PRIVATE MEMBERS ::::
	private int _currentLoop = 1;
	private int _currentCubeSectorSetIndex = 0;
	private ICubeSectorSet _currentCubeSectorSet = null;
	private CubeSector _cubeSector = null;

	
	//:::: PUBLIC MEMBERS ::::
	public ArrayList<ICubeSectorSet> cubeSectorSetList = new ArrayList<ICubeSectorSet>();
	public int loop = 1;


	//:::: OVERRIDE METHODS ::::
	public CubeSector getNextCubeSector()
	{
		_cubeSector = null;
		
		while(_cubeSector == null && _currentLoop > 0)
		{
			_cubeSector = _currentCubeSectorSet.getNextCubeSector();
			
			if(_cubeSector == null)
			{
				_currentCubeSectorSetIndex++;
				
				// With two children and loop 1, exhausting the second child wraps to index 0 and
				// drops the count to 0, so the call returns null.
				if(_currentCubeSectorSetIndex >= cubeSectorSetList.size())
				{
					_currentCubeSectorSetIndex = 0;
					_currentLoop--;
				}
				
				_currentCubeSectorSet = cubeSectorSetList.get(_currentCubeSectorSetIndex);
				_currentCubeSectorSet.reset();
			}
			
		}
		
		return _cubeSector;
	}
	
	public void reset()
	{
		_currentLoop = loop;
		_currentCubeSectorSetIndex = 0;
		_currentCubeSectorSet = cubeSectorSetList.get(_currentCubeSectorSetIndex);
		_currentCubeSectorSet.reset();
	}

}
