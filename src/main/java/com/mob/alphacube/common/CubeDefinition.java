package com.mob.alphacube.common;

/**
 * Places one cube by its left and front edges; size defaults to CubeModel.cubeSize.
 */
public class CubeDefinition
{
  public float left;
  public float front;
  public float size = CubeModel.cubeSize;
}
