/*
 * Builds a wave-shaped function of position from three weighted terms, each the product of three
 * sine waves. Every call to setStartingPosition draws fresh random weights, frequencies and phase
 * offsets from the three parameter sets and then passes on to the parent's setStartingPosition.
 * functionValue reads only the values drawn by the last such call, so the shape stays fixed
 * between calls. The setSet*Params methods change the ranges used by the next draw, not the
 * current shape.
 */
package com.mob.alphacube.content;

import java.util.Random;

public class RandomWaveCubeFieldGenerator extends
		FunctionCubeFieldGenerator {

	// Base and variance values for coefficients and period length
	private float set1CoeffBase = 4.0f, set1CoeffVariance = 4.0f, set1PeriodBase = 100.0f, set1PeriodVariance = 40.0f;
	// larger set 2
	private float set2CoeffBase = 8.0f, set2CoeffVariance = 4.0f, set2PeriodBase = 300.0f, set2PeriodVariance = 100.0f;
	// larger still set 3
	private float set3CoeffBase = 16.0f, set3CoeffVariance = 12.0f, set3PeriodBase = 800.0f, set3PeriodVariance = 200.0f;
	
	/**
	 * Weights of the three terms, drawn as base plus a random fraction of variance, so with the
	 * defaults coefficient1 lies in [4, 8), coefficient2 in [8, 12) and coefficient3 in [16, 28).
	 */
	private float coefficient1 = 0.0f;
	private float coefficient2 = 0.0f;
	private float coefficient3 = 0.0f;
	
	private float frequencyA = 0.0f;
	private float offsetA = 0.0f;
	private float frequencyB = 0.0f;
	private float offsetB = 0.0f;
	private float frequencyC = 0.0f;
	private float offsetC = 0.0f;
	private float frequencyD = 0.0f;
	private float offsetD = 0.0f;
	private float frequencyE = 0.0f;
	private float offsetE = 0.0f;
	private float frequencyF = 0.0f;
	private float offsetF = 0.0f;
	private float frequencyG = 0.0f;
	private float offsetG = 0.0f;
	private float frequencyH = 0.0f;
	private float offsetH = 0.0f;
	private float frequencyI = 0.0f;
	private float offsetI = 0.0f;

	/**
	 * Replaced by a new unseeded generator on each setStartingPosition, so shapes are not
	 * repeatable between runs.
	 */
	private Random random;

	public RandomWaveCubeFieldGenerator(float length) {
		super(length);
	}

	@Override
	public float functionValue(float position) {
		// Each three-sine product lies in [-1, 1], so the result is bounded by the sum of the
		// coefficients; with the defaults this is under 8 + 12 + 28 = 48.
		return (float) (
					coefficient1 * (Math.sin(frequencyA*position + offsetA) * Math.sin(frequencyB*position + offsetB) * Math.sin(frequencyC*position + offsetC))
				+   coefficient2 * (Math.sin(frequencyD*position + offsetD) * Math.sin(frequencyE*position + offsetE) * Math.sin(frequencyF*position + offsetF))
				+	coefficient3 * (Math.sin(frequencyG*position + offsetG) * Math.sin(frequencyH*position + offsetH) * Math.sin(frequencyI*position + offsetI))
				);
		
	}

	@Override
	public void setStartingPosition(float distance) {
		// Every value below is drawn from this generator in a fixed order, so reordering the lines
		// changes which random number feeds which field.
		random = new Random();
		coefficient1 = set1CoeffBase + random.nextFloat()*set1CoeffVariance;
		coefficient2 = set2CoeffBase + random.nextFloat()*set2CoeffVariance;
		coefficient3 = set3CoeffBase + random.nextFloat()*set3CoeffVariance;
		
		// Period is base plus a random fraction of variance, and frequency is 2π over that period;
		// with the set 1 defaults the period lies in [100, 140), giving a frequency between about
		// 0.0449 and 0.0628.
		frequencyA = (float) (2 * Math.PI) / (set1PeriodBase + random.nextFloat()*set1PeriodVariance);
		// Phase offset is drawn uniformly in [0, π).
		offsetA = (float) (random.nextFloat()*Math.PI);
		frequencyB = (float) (2 * Math.PI) / (set1PeriodBase + random.nextFloat()*set1PeriodVariance);
		offsetB = (float) (random.nextFloat()*Math.PI);
		frequencyC = (float) (2 * Math.PI) / (set1PeriodBase + random.nextFloat()*set1PeriodVariance);
		offsetC = (float) (random.nextFloat()*Math.PI);

		frequencyD = (float) (2 * Math.PI) / (set2PeriodBase + random.nextFloat()*set2PeriodVariance);
		offsetD = (float) (random.nextFloat()*Math.PI);
		frequencyE = (float) (2 * Math.PI) / (set2PeriodBase + random.nextFloat()*set2PeriodVariance);
		offsetE = (float) (random.nextFloat()*Math.PI);
		frequencyF = (float) (2 * Math.PI) / (set2PeriodBase + random.nextFloat()*set2PeriodVariance);
		offsetF = (float) (random.nextFloat()*Math.PI);
		
		frequencyG = (float) (2 * Math.PI) / (set3PeriodBase + random.nextFloat()*set3PeriodVariance);
		offsetG = (float) (random.nextFloat()*Math.PI);
		frequencyH = (float) (2 * Math.PI) / (set3PeriodBase + random.nextFloat()*set3PeriodVariance);
		offsetH = (float) (random.nextFloat()*Math.PI);
		frequencyI = (float) (2 * Math.PI) / (set3PeriodBase + random.nextFloat()*set3PeriodVariance);
		offsetI = (float) (random.nextFloat()*Math.PI);
		
		// Runs only after all coefficients and frequencies are drawn, so anything the parent does
		// from here sees the new shape.
		super.setStartingPosition(distance);
	}
	
	/**
	 * Takes effect only at the next setStartingPosition; a period base plus variance of zero would
	 * make the frequencies infinite.
	 */
	public void setSet1Params(float coeffBase, float coeffVariance, float periodBase, float periodVariance) {
		set1CoeffBase = coeffBase;
		set1CoeffVariance = coeffVariance;
		set1PeriodBase = periodBase;
		set1PeriodVariance = periodVariance;
	}

	public void setSet2Params(float coeffBase, float coeffVariance, float periodBase, float periodVariance) {
		set2CoeffBase = coeffBase;
		set2CoeffVariance = coeffVariance;
		set2PeriodBase = periodBase;
		set2PeriodVariance = periodVariance;
	}

	public void setSet3Params(float coeffBase, float coeffVariance, float periodBase, float periodVariance) {
		set3CoeffBase = coeffBase;
		set3CoeffVariance = coeffVariance;
		set3PeriodBase = periodBase;
		set3PeriodVariance = periodVariance;
	}
}
