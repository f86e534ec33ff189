/*
 * Holds one high-score row: its database id, course name and score.
 */
package com.mob.alphacube.data;

public class HighScore
{
	public long id;
	public String course;
	public float score;
}
