package com.mob.alphacube.content;

/**
 * Defines the vertex colors of the cubes (plain solid color or complex gradient)
 *
 */
public interface ICubeColorer
{
	/**
	 * Gets a float array which holds the vertex colors for a cube
	 * @param cubeNumber the nth cube going through the pipeline for which the colors will be applied
	 * @return the vertex colors of the cube
	 */
	public float[] getCubeVertexColors(int cubeNumber);
}
