/*
 * Declares one no-argument reset() method for implementing classes.
 */
package com.mob.alphacube.common;

public interface IResettable
{
  public void reset();
}
