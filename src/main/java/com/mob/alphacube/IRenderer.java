/*
 * Implemented by objects that draw themselves onto a given GL10 context.
 */
package com.mob.alphacube;

import javax.microedition.khronos.opengles.GL10;

public interface IRenderer 
{	
	public void render(GL10 gl);	
}
