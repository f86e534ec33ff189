/*
 * Plays a hand-built sector layout as one level. generateNextLevel points the generator shared by
 * all instances at this level's sector set, restarts it at pos, and attaches it to the shared
 * Level from getLevel.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.Level;
import com.mob.alphacube.content.CubeSectorCubeGenerator;
import com.mob.alphacube.content.ICubeSectorSet;

public class CustomCubeLevel extends LevelSet {
	
	public ICubeSectorSet CubeSectorSet = null;
	private static CubeSectorCubeGenerator _cubeSectorCubeGenerator = new CubeSectorCubeGenerator();
	boolean finished = false;
	
	public CustomCubeLevel() {
	}
	
	@Override
	public Level generateNextLevel(float pos, float lateral) {
		
		// Under a parent, a level is produced once until reset; at the root it is produced on
		// every call.
		if (finished && this._currentParent != null) {
			return null;
		}
		finished = true;
		
        _cubeSectorCubeGenerator.CubeSectorSet = CubeSectorSet;
        _cubeSectorCubeGenerator.reset();
        _cubeSectorCubeGenerator.setStartingPosition(pos);
        
		Level level = getLevel();
		level.cubeFieldGenerator = _cubeSectorCubeGenerator;
		return level;
	}

	@Override
	public void reset() {
		finished = false;
	}
}
