package com.mob.alphacube.content;

import com.mob.alphacube.common.IResettable;

/**
 *  A self contained bundle of cubes which can be connected together to create cube fields.  This allows you to 
 *  build a library of cube content and use CubeSectorCubeGenerator in order to create custom level content by 
 *  connecting the sectors together.
 *  
 *  The longer the CubeSector, the longer it is on screen.  Faster levels can be created by shorter CubeSectors.  Levels can 
 *  be slowed down by making the cube field longer and spreading the cubes out.
 *  
 *  A good CubeSector 
 *    - do not create a wide CubeSector, the random level generator wont be able to create continuous levels if too many 
 *      cubes are next to each other when the level exceeds the width of the tunnel.
 *    - do not align cubes to the edges of the tunnel.  This can leave cubes in the tunnel that are not accessible.
 *    - make sure the level is easy to move around in and does not have impassable cube obstacles.   The generator can connect
 *      levels of 1 cube in a different way then 10 cubes are connected.
 *    - the lateral (left-right) axis of the level is 0 centered, the minimum value is -15 and the max is 15
 *    - the camera starts at z = 0 and much less than z = 0 cubes are never rendered
 *    - cubes within 100 units are very difficult and can only be avoided by sliding lateral which is often unintuitive
 *      try to give the player 50 units of space for movement (do some testing!)
 */
public abstract class CubeSector implements IResettable
{
	/**
	 * Defines if the {@link CubeSector} should be aligned to the player's current position prior to getting the 
	 * cube list.  This allows the {@link CubeSector} to be generated programmatically instead of manually setting left to a 
	 * certain value.  if this is {@code true}, then the offset is computed for the entire {@link CubeSector}
	 */
	public boolean alignToPlayer = false;
	
	/**
	 * The point at which the player should be aligned when {@link CubeSector#alignToPlayer} is true.  The player's
	 * lateral position minus this value is added to every cube of the {@link CubeSector}
	 */
	public float playerAlignment = 0.0f;
	
	
	/**
	 * Gets the length of the {@link CubeSector}
	 * @return the length of the {@link CubeSector}
	 */
	public abstract float getLength();
	
	/**
	 * Gets the next line in the {@link CubeSector}. Lines represent cube positions on the lateral axis.   For example,
	 * a line array {-15.0f, 0.0f, 15.0f} positions 3 cubes at left = -15, 0 and +15
	 * @return the next line, or null when the {@link CubeSector} has no more lines
	 */
	public abstract float[] getNextLine();

}
