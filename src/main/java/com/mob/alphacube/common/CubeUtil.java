/*
 * Fills an interleaved RGBA array with one opaque colour, four entries per vertex; the array
 * length should be a multiple of four.
 */
package com.mob.alphacube.common;

public class CubeUtil
{
  public static void fillWithSolidColor(float[] colorArray, float r, float g, float b)
  {
    for (int componentIndex = 0; componentIndex < colorArray.length; componentIndex += 4)
    {
      colorArray[componentIndex] = r;
      colorArray[componentIndex + 1] = g;
      colorArray[componentIndex + 2] = b;
      colorArray[componentIndex + 3] = 1f;
    }
  }
}
