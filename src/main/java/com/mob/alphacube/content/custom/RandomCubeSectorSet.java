package com.mob.alphacube.content.custom;

import com.mob.alphacube.content.CubeSector;
import com.mob.alphacube.content.ICubeSectorSet;

import java.util.ArrayList;
import java.util.Random;

/**
 * Plays randomly chosen children, with repeats allowed. After "iterate" children have been played
 * it returns null.
 */
public class RandomCubeSectorSet implements ICubeSectorSet {

	private static Random _r = new Random();

	public int iterate = 0;
	public ArrayList<ICubeSectorSet> cubeSectorSetList = new ArrayList<ICubeSectorSet>();

	private ICubeSectorSet _currentCubeSectorSet = null;

	private int _currentIteration = 0;
	private CubeSector _cubeSector = null;

	public RandomCubeSectorSet() {
	}
	
	@Override
	public CubeSector getNextCubeSector() {
		_cubeSector = null;

		// Each exhausted child is replaced by a new random pick and the counter is decremented.
		// The pick made when the counter reaches 0 is never played.
		while (_cubeSector == null && _currentIteration > 0) {
			_cubeSector = _currentCubeSectorSet.getNextCubeSector();

			if (_cubeSector == null) {
				_currentCubeSectorSet = cubeSectorSetList.get(_r.nextInt(cubeSectorSetList.size()));
				_currentCubeSectorSet.reset();
				_currentIteration--;
			}
		}
				
		return _cubeSector;
	}
	
	@Override
	public void reset() {
		// The generator is reseeded from the nanosecond clock on each reset, so nested sets reset
		// in the same millisecond get different seeds. An empty cubeSectorSetList makes nextInt
		// throw.
		_r.setSeed(System.nanoTime());

		_currentIteration = iterate;
		
		_currentCubeSectorSet = cubeSectorSetList.get(_r.nextInt(cubeSectorSetList.size()));
		_currentCubeSectorSet.reset();
	}
}
