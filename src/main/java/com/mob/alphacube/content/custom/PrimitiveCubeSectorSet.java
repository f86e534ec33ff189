/*
 * Wraps one sector as a set that yields it on the first getNextCubeSector call and null afterwards
 * until reset, so parent sets move on to their next child.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.content.CubeSector;
import com.mob.alphacube.content.ICubeSectorSet;

public class PrimitiveCubeSectorSet implements ICubeSectorSet {
	public CubeSector CubeSector = null;
	private boolean _finished = false;
	
	public PrimitiveCubeSectorSet() {
	}
	
	@Override
	public CubeSector getNextCubeSector() {
		if (_finished) {
			return null;
		}
		else {
			_finished = true;
			return CubeSector;
		}
	}
	
	@Override
	public void reset() {
		_finished = false;
	}
}
