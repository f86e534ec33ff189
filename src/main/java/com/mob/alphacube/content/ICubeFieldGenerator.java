package com.mob.alphacube.content;

import com.mob.alphacube.common.CubeDefinition;

/**
 * Positions are along z. generateCubes fills cubes from index 0, and only the returned count is
 * valid.
 */
public interface ICubeFieldGenerator
{
	public float getEndingPosition();
	
	public float getStartingPosition();
	
	/**
	 * Generates the cubes for the field based on the position of the player
	 * @return the number of cubes written to the list
	 */
	public int generateCubes(float playerPosition, float lateral, int maxCubes, CubeDefinition[] cubes);
	
	public void setStartingPosition(float startingPosition);
}
