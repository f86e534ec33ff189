package com.mob.alphacube.content;

import com.mob.alphacube.common.IResettable;

/**
 * Defines an object that iterates a series of {@link CubeSector} sections for cube content.
 * This allows the cube generator to iterate and read one CubeSector at a time and offset generated 
 * cubes based on lateral position changes in order to avoid obstacles.  Obstacles are always defined 
 * at 0 relative to the world and the generator does the offsetting 
 */
public interface ICubeSectorSet extends IResettable
{
	// Gets the Next CubeSector to process.  If no more cubeSectors are available to process, null is returned
	public CubeSector getNextCubeSector();
}
