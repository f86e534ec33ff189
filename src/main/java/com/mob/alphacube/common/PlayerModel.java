package com.mob.alphacube.common;

/**
 * The Beta ship: a wedge whose nose points down the track, as long and wide as the player. Each
 * of its four faces has its own three vertices so that it is lit flat, wound clockwise seen from
 * outside like the cubes.
 */
public class PlayerModel
{
	public static final float[] vertices = {
		// back
		-0.25f, 0f, 0f,     0f, 0.25f, 0f,      0.25f, 0f, 0f,
		// bottom
		-0.25f, 0f, 0f,     0.25f, 0f, 0f,      0f, 0.05f, -0.75f,
		// left
		-0.25f, 0f, 0f,     0f, 0.05f, -0.75f,  0f, 0.25f, 0f,
		// right
		0.25f, 0f, 0f,      0f, 0.25f, 0f,      0f, 0.05f, -0.75f,
	};

	public static final float[] normals = {
		0f, 0f, 1f,              0f, 0f, 1f,              0f, 0f, 1f,
		0f, -0.998f, -0.067f,    0f, -0.998f, -0.067f,    0f, -0.998f, -0.067f,
		-0.695f, 0.695f, -0.185f, -0.695f, 0.695f, -0.185f, -0.695f, 0.695f, -0.185f,
		0.695f, 0.695f, -0.185f, 0.695f, 0.695f, -0.185f, 0.695f, 0.695f, -0.185f,
	};

	public static final byte[] indices = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };
}
