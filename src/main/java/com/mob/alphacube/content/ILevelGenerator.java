package com.mob.alphacube.content;

import com.mob.alphacube.Level;

/**
 * DebutCourse hands back the same Level objects in a fixed cycle, and reset returns it to the
 * first level.
 */
public interface ILevelGenerator
{
	/**
	 * Generates the next level in the course
	 * 
	 * @param playerPosition
	 *            The z position of the player
	 * @param playerLateral
	 *            The lateral position of the player
	 * @return the generated level
	 * @throws Exception
	 */
	public Level generateNextLevel(float playerPosition, float playerLateral) throws Exception;

	/**
	 * Gets the course name
	 */
	public String getCourseName();

	/**
	 * Gets the author of the content
	 */
	public String getAuthor();
	
	/**
	 * Resets the level generator to provide the starting level on the next iteration of the course
	 * @throws Exception
	 */
	public void reset() throws Exception;
}
