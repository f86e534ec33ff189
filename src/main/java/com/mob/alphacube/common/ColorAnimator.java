/*
 * Fades an RGB colour linearly toward a target: setTargetColor fixes a per-unit step from the
 * current colour, and each process(delta) call adds step times delta until the time runs out, then
 * snaps to the exact target.
 */
package com.mob.alphacube.common;

public class ColorAnimator
{
  public float _r = 0;
  public float _g = 0;
  public float _b = 0;
  
  private float[] _color = new float[3];
  
  private float _targetR = 0;
  private float _targetG = 0;
  private float _targetB = 0;
  
  private long _timeToChange = 0;
  private float _stepR = 0;
  private float _stepG = 0;
  private float _stepB = 0;
  
  /**
   * Returns the same internal array on every call, refilled from the current components.
   */
  public float[] getColor()
  {
    _color[0] = _r;
    _color[1] = _g;
    _color[2] = _b;
    return _color;
  }
  
  public void process(long delta)
  {
    if (_timeToChange > 0)
    {
      _timeToChange -= delta;
      _r += _stepR * delta;
      _g += _stepG * delta;
      _b += _stepB * delta;
      // Snapping removes overshoot: going from r 0 to 1 over 1000, process(400) gives 0.4, and
      // process(700) would reach 1.1 but ends at 1.
      if (_timeToChange <= 0)
      {
        _r = _targetR;
        _g = _targetG;
        _b = _targetB;
      }
    }
  }
  
  public void setColor(float[] color)
  {
    _r = color[0];
    _g = color[1];
    _b = color[2];
  }
  
  public void setColor(float r, float g, float b)
  {
    _r = r;
    _g = g;
    _b = b;
  }
  
  public void setTargetColor(float[] targetColor, long timeToChange)
  {
    setTargetColor(targetColor[0], targetColor[1], targetColor[2], timeToChange);
  }
  
  public void setTargetColor(float r, float g, float b, long timeToChange)
  {
    _targetR = r;
    _targetG = g;
    _targetB = b;
    _timeToChange = timeToChange;
    // No time to change switches at once.
    if (_timeToChange <= 0)
    {
      setColor(r, g, b);
      return;
    }
    _stepR = (_targetR - _r) / _timeToChange;
    _stepG = (_targetG - _g) / _timeToChange;
    _stepB = (_targetB - _b) / _timeToChange;
  }
}
