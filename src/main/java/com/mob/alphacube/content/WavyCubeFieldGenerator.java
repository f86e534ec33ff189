/*
 * Produces a single sine wave of position whose amplitude and period can be set; setPeriod stores
 * 2π/period, so a period of 20 gives about 0.314, and the default 0.1 matches a period of about
 * 62.8.
 */
package com.mob.alphacube.content;

public class WavyCubeFieldGenerator extends
		FunctionCubeFieldGenerator {
	private float _periodModifier = .1f;
	private float _amplitude = 2.0f;
	
	public WavyCubeFieldGenerator(float length) {
		super(length);
	}
	
	public void setPeriod(float period) {
		_periodModifier = (float) (2 * Math.PI) / period;
	}
	
	public void setAmplitude(float amplitude) {
		_amplitude = amplitude;
	}

	@Override
	public float functionValue(float position) {
		return _amplitude *  (float) Math.sin(_periodModifier*position);
	}

}
