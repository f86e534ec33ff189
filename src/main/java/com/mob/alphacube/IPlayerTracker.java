/*
 * Exposes the player's lateral position and its length and width.
 */
package com.mob.alphacube;

public interface IPlayerTracker 
{	
	public float getPlayerLateralPosition();
	public float getLength();
	public float getWidth();
}
