/*
 * Precomputes a palette of solid-color arrays by stepping each start color toward its matching end
 * color in gradientSteps even shades. Each request returns one palette entry chosen at random,
 * whatever cube number is passed.
 */
package com.mob.alphacube.content;

import com.mob.alphacube.common.CubeUtil;

import java.util.Random;

public class RandomMixedCubeColorer implements ICubeColorer
{
	private float[][] _pallette;
	private Random _random = new Random();
	private int _totalColors = 0;
	
	private float _dr = 0;
	private float _dg = 0;
	private float _db = 0;
	private float _cr = 0;
	private float _cg = 0;
	private float _cb = 0;
	
	public RandomMixedCubeColorer(float[][] startingColors, float[][] endingColors, int gradientSteps)
	{
		// Reads endingColors by the same index as startingColors, so endingColors needs at least
		// as many rows.
		_pallette = new float[startingColors.length * gradientSteps][];
		_dr = 0f;
		_dg = 0f;
		_db = 0f;
		_cr = 0f;
		_cg = 0f;
		_cb = 0f;
		for (int i = 0; i < startingColors.length; ++i)
		{
			// Dividing by gradientSteps - 1 makes the last shade equal the end color. For black to
			// white in 10 steps, each channel rises by 1/9.
			_dr = (endingColors[i][0] - startingColors[i][0]) / (gradientSteps - 1);
			_dg = (endingColors[i][1] - startingColors[i][1]) / (gradientSteps - 1);
			_db = (endingColors[i][2] - startingColors[i][2]) / (gradientSteps - 1);
			_cr = startingColors[i][0];
			_cg = startingColors[i][1];
			_cb = startingColors[i][2];
			
			for (int j = 0; j < gradientSteps; ++j)
			{
				// Each entry is a 64-float array filled by CubeUtil, and the same array instance
				// is returned on every pick of that entry.
				_pallette[i * gradientSteps + j] = new float[64];
				CubeUtil.fillWithSolidColor(_pallette[i * gradientSteps + j], _cr, _cg, _cb);
				_cr += _dr;
				_cg += _dg;
				_cb += _db;
			}
		}
		
		_totalColors = startingColors.length * gradientSteps;
	}
	
	@Override
	public float[] getCubeVertexColors(int cubeNumber)
	{
		// Picks uniformly from all startingColors.length * gradientSteps entries.
		return _pallette[_random.nextInt(_totalColors)];
	}
}
