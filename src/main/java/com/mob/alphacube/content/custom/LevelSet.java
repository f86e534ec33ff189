/*
 * Base for every node of the level tree; it holds optional appearance settings and resolves them
 * at play time. getNextLevel records the caller as _currentParent before running
 * generateNextLevel. getLevel then resolves each setting from this node, else up the parent chain,
 * else from a fixed default. The result is written into one static Level shared by all instances,
 * so each getLevel call overwrites what earlier calls returned.
 */
package com.mob.alphacube.content.custom;

import com.mob.alphacube.CubeField;
import com.mob.alphacube.Level;
import com.mob.alphacube.common.IResettable;
import com.mob.alphacube.content.CourseContent;
import com.mob.alphacube.content.ICubeColorer;

public abstract class LevelSet implements IResettable {
	
	public abstract Level generateNextLevel(float pos, float lateral);
	private static Level _level = new Level();
	
	public Level getNextLevel(LevelSet parent, float pos, float lateral) {
		_currentParent = parent;
		return generateNextLevel(pos, lateral);
	}
	
	/**
	 * Null means unset and inherited; the loader leaves these fields null for absent or unparsable
	 * attributes.
	 */
	protected float[] _bgColor;
	protected Long _bgColorFadeTime;
	protected float[] _fogColor;
	protected Long _fogColorFadeTime;
	protected CubeField.RenderMode _renderMode;
	protected Float _speed;
	protected ICubeColorer _cubeColorer;
	
	/**
	 * Only getNextLevel sets this field, so resolution follows the parent passed to the most
	 * recent call.
	 */
	protected LevelSet _currentParent = null;
	
	public Level getLevel() {
		
		_level.backgroundColor = resolveBgColor();
		_level.backgroundColorFadeTime = resolveBgColorFadeTime();
		_level.fogColor = resolveFogColor();
		_level.fogColorFadeTime = resolveFogColorFadeTime();
		_level.cubeColorer = resolveCubeColorer();
		_level.renderMode = resolveRenderMode();
		// Speed is given in cubes per second; for example, the default 20 becomes 0.02 per
		// millisecond.
		_level.speedCubesPerMSec = resolveSpeed() / 1000.0f;		
		return _level;
	}

	private float resolveSpeed() {
		if (_speed != null) {
			return _speed;
		}
		else if (_currentParent != null) {
			return _currentParent.resolveSpeed();
		}
		else {
			return 20.0f;
		}
	}

	private CubeField.RenderMode resolveRenderMode() {
		if (_renderMode != null) {
			return _renderMode;
		}
		else if (_currentParent != null) {
			return _currentParent.resolveRenderMode();
		}
		else {
			return CubeField.RenderMode.Faces;
		}
	}

	private ICubeColorer resolveCubeColorer() {
		if (_cubeColorer != null) {
			return _cubeColorer;
		}
		else if (_currentParent != null) {
			return _currentParent.resolveCubeColorer();
		}
		else {
			return CourseContent.defaultCubeColorer;
		}
	}

	private long resolveFogColorFadeTime() {
		if (_fogColorFadeTime != null) {
			return _fogColorFadeTime;
		}
		else if (_currentParent != null) {
			return _currentParent.resolveFogColorFadeTime();
		}
		else {
			return 3000l;
		}
	}

	private long resolveBgColorFadeTime() {
		if (_bgColorFadeTime != null) {
			return _bgColorFadeTime;
		}
		else if (_currentParent != null) {
			return _currentParent.resolveBgColorFadeTime();
		}
		else {
			return 3000l;
		}
	}

	protected float[] resolveBgColor() {
		if (_bgColor != null) {
			return _bgColor;
		}
		else if (_currentParent != null) {
			return _currentParent.resolveBgColor();
		}
		else {
			return new float[] { 0, 0, 0 };
		}
	}
	
	protected float[] resolveFogColor() {
		if (_fogColor != null) {
			return _fogColor;
		}
		else if (_currentParent != null) {
			return _currentParent.resolveFogColor();
		}
		else {
			return new float[] { 0, 0, 0 };
		}
	}
}
