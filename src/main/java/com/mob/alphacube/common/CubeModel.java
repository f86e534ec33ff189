package com.mob.alphacube.common;

/**
 * The unit cube every cube of the field is scaled from: x 0..1, y 0..1 and z 0..-1, so a cube at
 * left and front covers left..left+size across and front..front+size along the track. Only the
 * four faces a camera above and behind can see are kept: near, top, left and right, four vertices
 * each. Faces are wound clockwise seen from outside, since the renderer culls front faces.
 */
public class CubeModel
{
	public static final float cubeSize = 1.0f;

	public static final float[] vertices = {
		// near (z = 0)
		0, 0, 0,   1, 0, 0,   1, 1, 0,   0, 1, 0,
		// top (y = 1)
		0, 1, 0,   1, 1, 0,   1, 1, -1,  0, 1, -1,
		// left (x = 0)
		0, 0, -1,  0, 0, 0,   0, 1, 0,   0, 1, -1,
		// right (x = 1)
		1, 0, 0,   1, 0, -1,  1, 1, -1,  1, 1, 0,
	};

	public static final float[] normals = {
		0, 0, 1,   0, 0, 1,   0, 0, 1,   0, 0, 1,
		0, 1, 0,   0, 1, 0,   0, 1, 0,   0, 1, 0,
		-1, 0, 0,  -1, 0, 0,  -1, 0, 0,  -1, 0, 0,
		1, 0, 0,   1, 0, 0,   1, 0, 0,   1, 0, 0,
	};

	// Two triangles for each face of four vertices.
	public static final short[] faceIndices = {
		0, 3, 2,    0, 2, 1,
		4, 7, 6,    4, 6, 5,
		8, 11, 10,  8, 10, 9,
		12, 15, 14, 12, 14, 13,
	};

	// The outline of each face.
	public static final short[] lineIndices = {
		0, 1,   1, 2,   2, 3,   3, 0,
		4, 5,   5, 6,   6, 7,   7, 4,
		8, 9,   9, 10,  10, 11, 11, 8,
		12, 13, 13, 14, 14, 15, 15, 12,
	};
}
