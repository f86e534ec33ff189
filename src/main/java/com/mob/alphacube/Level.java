/*
 * Plain per-level settings, all null or zero by default except renderMode, which starts as Faces.
 */
package com.mob.alphacube;

import com.mob.alphacube.content.ICubeColorer;
import com.mob.alphacube.content.ICubeFieldGenerator;

/**
 * Represents a level. 
 */
public class Level
{
	public ICubeFieldGenerator cubeFieldGenerator = null;	
	public float [] backgroundColor = null;
	public long backgroundColorFadeTime = 0;
	
	public float [] fogColor = null;
	public long fogColorFadeTime = 0;	
	public ICubeColorer cubeColorer = null;
	
	public float speedCubesPerMSec = 0.0f;
	
	public CubeField.RenderMode renderMode = CubeField.RenderMode.Faces;
}
