/*
 * Collects static OpenGL ES 1.0 helpers for direct buffers, fog and light state, bitmap textures
 * and 2D sprite drawing. Textures are drawn as two-triangle quads from a shared index buffer and a
 * white colour array built once in the static block. bindTexture makes a Texture sized in pixels,
 * generateMultipartTexture cuts it into cells, and drawNumber draws digits from those cells.
 * Sprite drawing sits between enableSpriteMode and disableSpriteMode, which push and pop the
 * projection matrix and must be paired.
 */
package com.mob.alphacube.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.util.Log;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CubesGLUtils
{
	/**
	 * Scratch vector and buffer shared by the fog and light setters; each call overwrites them,
	 * and GL reads them during that call.
	 */
	private static float[] _floatVector = new float[4];
	private static FloatBuffer floatBuffer = allocateFloatBuffer(4);
	
	private static FloatBuffer textureFloatBuffer;
	private static FloatBuffer colorFloatBuffer;
	private static ByteBuffer textureIndexBuffer;
	private static int textureIndexCount;
	private static FloatBuffer perspectiveTextureBuffer;
	
	/**
	 * A drawable quad: vertexCoords gives its corners, textureCoords its region of the texture
	 * (null means the whole texture), textureName the GL texture, and width and height its size.
	 */
	public static class Texture
	{
		public FloatBuffer vertexCoords = null;
		public FloatBuffer textureCoords = null;
        public int textureName = 0;
        public float width = 0;
        public float height = 0;
	}
	
	static
	{
		float[] rectangle = {
				// quad vertices centered on the origin
				-0.5f,  0.5f, 0,
				 0.5f,  0.5f, 0,
				 0.5f, -0.5f, 0,
				-0.5f, -0.5f, 0,
			};
		// default texture coordinates (whole texture)
		textureFloatBuffer = allocateIntoFloatBuffer(new float[] {0, 0, 1, 0, 1, 1, 0, 1});
		// indices (defines the shape)
		byte[] textureIndexVector = {0, 1, 2, 2, 3, 0};
		// Indices 0,1,2 and 2,3,0 split the four-corner quad into two triangles; the vertex and
		// texture coordinate lists use the same corner order.
		textureIndexBuffer = allocateIntoByteBuffer(textureIndexVector);
		
		// vertex colors (white, no color overlay)
		colorFloatBuffer = allocateIntoFloatBuffer(new float[] {
				1, 1, 1, 1,
				1, 1, 1, 1,
				1, 1, 1, 1,
				1, 1, 1, 1
		});
		textureIndexCount = textureIndexVector.length;
		// A unit quad centred on the origin, used by drawPerspectiveTexture so that size and
		// placement come from the current transform.
		perspectiveTextureBuffer = allocateIntoFloatBuffer(rectangle);
	}

	public static FloatBuffer allocateIntoFloatBuffer(float[] floatVector)
	{
		FloatBuffer floatBuffer = allocateFloatBuffer(floatVector.length);
		// rewind before and after writing so the buffer is read from its start
		floatBuffer.position(0);
		floatBuffer.put(floatVector);
		floatBuffer.position(0);
		return floatBuffer;
	}
	
	public static FloatBuffer allocateFloatBuffer(int floatCount)
	{
		// Four bytes per float; GL pointer calls need direct buffers in native byte order.
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(floatCount * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		return byteBuf.asFloatBuffer();
	}
	
	public static ByteBuffer allocateIntoByteBuffer(byte[] byteVector)
	{
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(byteVector.length);
		byteBuf.order(ByteOrder.nativeOrder());
		byteBuf.position(0);
		byteBuf.put(byteVector);
		byteBuf.position(0);
		return byteBuf;
	}
	
	public static void enableFog(GL10 gl, boolean enable)
	{
    if (enable)
    {
      // Fog runs in linear mode, so its range comes from setFogDistance.
      gl.glFogx(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
      gl.glHint(GL10.GL_FOG_HINT, GL10.GL_FASTEST);
      gl.glEnable(GL10.GL_FOG);
    }
    else
    	gl.glDisable(GL10.GL_FOG);
  }
	
	// should be part of some sort of CubesGLShader abstraction (CubesGLShader.enableLights())
  public static void enableLights(GL10 gl, boolean enable)
  {
    // Enabling turns on light 0, lighting and colour material, so vertex colours feed the
    // material; disabling turns off only lighting and leaves the other two enabled.
    if (enable)
    {
      gl.glEnable(GL10.GL_LIGHT0);
      gl.glEnable(GL10.GL_LIGHTING);
      gl.glEnable(GL10.GL_COLOR_MATERIAL);
    }
    else
    	gl.glDisable(GL10.GL_LIGHTING);
  }
  
	public static void setBackgroundColor(GL10 gl, float r, float g, float b)
	{
	  gl.glClearColor(r, g, b, 1);
	}
	
	private static void setFloatVector(float f1, float f2, float f3, float f4)
	{
		_floatVector[0] = f1;
		_floatVector[1] = f2;
		_floatVector[2] = f3;
		_floatVector[3] = f4;
		floatBuffer.position(0);
		floatBuffer.put(_floatVector);
		floatBuffer.position(0);
	}
	
  // should be part of some sort of CubesGLShader abstraction (CubesGLShader.setFogColor())
	public static void setFogColor(GL10 gl, float r, float g, float b)
	{
		setFloatVector(r, g, b, 1);
		gl.glFogfv(GL10.GL_FOG_COLOR, floatBuffer);
	}
	
	// should be part of some sort of CubesGLShader abstraction (CubesGLShader.setFogDensity())
  public static void setFogDensity(GL10 gl, float density)
  {
    gl.glFogf(GL10.GL_FOG_DENSITY, density);
  }
  
	public static void setFogDistance(GL10 gl, float distance, float depth)
	{
		// Fog starts depth units before distance and is full at distance: distance 50 and depth 20
		// give fog from 30 to 50.
		gl.glFogf(GL10.GL_FOG_START, distance - depth);
		gl.glFogf(GL10.GL_FOG_END, distance);
	}
	
  // should be part of some sort of CubesGLShader abstraction (CubesGLShader.setLightAmbient())
	public static void setLightAmbient(GL10 gl, float r, float g, float b, float a)
	{
		setFloatVector(r, g, b, a);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, floatBuffer);
	}
	
  // should be part of some sort of CubesGLShader abstraction (CubesGLShader.setLightDiffuse())
	public static void setLightDiffuse(GL10 gl, float r, float g, float b, float a)
	{
		setFloatVector(r, g, b, a);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, floatBuffer);
	}
	
  // should be part of some sort of CubesGLShader abstraction (CubesGLShader.setLightPosition())
	public static void setLightPosition(GL10 gl, float x, float y, float z)
	{
	  // setting final argument allows for simulation of directional vs. positional lights 
		setFloatVector(x, y, z, 1);
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, floatBuffer);
	}
	
	public static void setOrthoCam(GL10 gl, float left, float top, float width, float height)
	{
    // Bottom is passed as top + height and top as top, so y grows downward: with 0, 0, 480, 320, y
    // 0 is the top edge and 320 the bottom.
    GLU.gluOrtho2D(gl, left, left + width, top + height, top);		
	}
	
	public static Bitmap loadBitmap(Context context, int bitmapResource)
	{
		InputStream is = context.getResources().openRawResource(bitmapResource);
	    Bitmap bitmap;
	    // The stream is closed whether or not decoding throws; a failure to close is only logged,
	    // and the decoded bitmap is still returned.
	    try {
	      bitmap = BitmapFactory.decodeStream(is);
	    } finally {
	      try {
	        is.close();
	      } catch(Exception e) {
	        Log.e("cubes", "attempted to close input stream", e);
	      }
	    }
	    return bitmap;
	}

	public static Texture bindTexture(GL10 gl, Bitmap bitmap)
	{
	  // Set up texture object and binding.
	  int[] textures = new int[1];
	  gl.glGenTextures(1, textures, 0);
	  gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
	  
	  // Texture parameters.
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, 
	                  GL10.GL_NEAREST);
	  // Nearest filtering keeps texels sharp when the texture is scaled.
	  gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, 
    		  GL10.GL_NEAREST);
	  
	  // Specify a two-dimensional texture image.
	  android.opengl.GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	  
	  // describe the texture's size and the quad it is drawn on
	  Texture texture = new Texture();
	  texture.width = bitmap.getWidth();
	  texture.height = bitmap.getHeight();
	  // The quad spans from the origin to the bitmap's pixel size, and textureCoords stays null so
	  // drawing uses the whole texture.
	  float[] vertexRectCoords = new float[]{0,0,0,
			  								texture.width,0,0,
			  								texture.width,texture.height,0,
			  								0,texture.height,0};
    texture.vertexCoords = allocateIntoFloatBuffer(vertexRectCoords);
	  texture.textureName = textures[0];
	  return texture;
	}

	/**
	 * Cuts a texture atlas into segmentCount cells of width by height, filled row by row with
	 * virtualRowCount cells per row; every cell shares one vertex buffer and the source texture
	 * name. With a 64 by 32 source, 16 by 16 cells, 6 segments and 4 per row, cells 0 to 3 sit on
	 * the top row and cell 5 covers u 0.25 to 0.5, v 0.5 to 1. virtualRowCount must be positive,
	 * or the index never advances.
	 */
	public static Texture[] generateMultipartTexture(Texture sourceTexture, float width, float height, int segmentCount, int virtualRowCount)
	{
    Texture[] textureList = new Texture[segmentCount];
    float[] vertexRectCoords = new float[]{0,0,0,
				width,0,0,
				width,height,0,
				0,height,0};
    FloatBuffer vertexCoords = allocateIntoFloatBuffer(vertexRectCoords);

    float y = 0;
    int textureIndex = 0;
    for ( ; textureIndex < segmentCount; )
		{
			float x = 0;
			for (int rowIndex = 0; textureIndex < segmentCount && rowIndex < virtualRowCount; rowIndex++, textureIndex++)
			{
        Texture texture = new Texture();
				float[] rect = new float[]{
						x / sourceTexture.width, y / sourceTexture.height,
						(x + width) / sourceTexture.width, y / sourceTexture.height,
						(x + width) / sourceTexture.width, (y + height) / sourceTexture.height,
						x / sourceTexture.width, (y + height) / sourceTexture.height};
        texture.vertexCoords = vertexCoords;
        texture.textureCoords = allocateIntoFloatBuffer(rect);
        texture.width = width;
        texture.height = height;
        texture.textureName = sourceTexture.textureName;
        textureList[textureIndex] = texture;
        x += width;
			}
      y += height;
		}
    return textureList;
	}

	/**
	 * Switches to flat, blended, textured drawing by turning off fog, depth test, lighting and
	 * face culling.
	 */
	public static void enableSpriteState(GL10 gl)
	{
    gl.glDisable(GL10.GL_FOG);
    gl.glDisable(GL10.GL_DEPTH_TEST);
    gl.glDisable(GL10.GL_LIGHTING);
    gl.glDisable(GL10.GL_CULL_FACE);
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glEnable(GL10.GL_BLEND);
	}
	
  /**
   * Turns fog, depth test, lighting and culling back on, whatever was enabled before sprite mode.
   */
  public static void disableSpriteState(GL10 gl)
  {
    gl.glEnable(GL10.GL_FOG);
    gl.glEnable(GL10.GL_DEPTH_TEST);
    gl.glEnable(GL10.GL_LIGHTING);
    gl.glEnable(GL10.GL_CULL_FACE);
    gl.glDisable(GL10.GL_TEXTURE_2D);
    gl.glDisable(GL10.GL_BLEND);
  }

	public static void enableSpriteMode(GL10 gl, float screenWidth, float screenHeight)
	{
    // set up for sprite mode
		enableSpriteState(gl);
    gl.glMatrixMode(GL10.GL_PROJECTION);
    // The pushed projection is restored by glPopMatrix in disableSpriteMode; the modelview is only
    // reset, not saved.
    gl.glPushMatrix();
    gl.glLoadIdentity();
    setOrthoCam(gl, 0, 0, screenWidth, screenHeight);
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    gl.glLoadIdentity();
	}

	public static void disableSpriteMode(GL10 gl)
  {
    // return gl state to pre sprite mode
    gl.glMatrixMode(GL10.GL_PROJECTION);
    gl.glPopMatrix();
    gl.glMatrixMode(GL10.GL_MODELVIEW);
    // Leaves the modelview at identity, so callers must set their 3D view again.
    gl.glLoadIdentity();
    disableSpriteState(gl);
  }

	public static void drawTexture(GL10 gl, Texture texture)
	{
	    // Specify the texture to map onto the face.
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureName);
	    
	    // draw planar face
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, texture.vertexCoords);
	    gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorFloatBuffer);
	    // Falls back to the whole-texture coordinates when the texture has no sub-region, as with
	    // textures from bindTexture.
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.textureCoords != null ? texture.textureCoords : textureFloatBuffer );
	    
	    gl.glDrawElements(GL10.GL_TRIANGLES, textureIndexCount, GL10.GL_UNSIGNED_BYTE, textureIndexBuffer);
	    
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
	public static void drawPerspectiveTexture(GL10 gl, Texture texture)
	{
	    // Specify the texture to map onto the face.
	    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.textureName);
	    
	    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	    
	    // Draws the unit quad instead of texture.vertexCoords, so texture.width and height play no
	    // part here.
	    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, perspectiveTextureBuffer);
	    gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorFloatBuffer);
	    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texture.textureCoords != null ? texture.textureCoords : textureFloatBuffer );
	    
	    gl.glDrawElements(GL10.GL_TRIANGLES, textureIndexCount, GL10.GL_UNSIGNED_BYTE, textureIndexBuffer);
	    
	    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	    gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public static void drawNumber(GL10 gl, Texture[] numberFontMultipartTexture,
			int score)
	{
    // what translation is required for the first, right-aligned digit?
    int digitCount = score == 0 ? 1 : (int)(Math.log10(score)) + 1;
    float dx = numberFontMultipartTexture[0].width;
    // For 305 with a digit width of 16 this moves 48 right; the loop then steps back 16 before
    // each draw, putting 5 at 32, 0 at 16 and 3 at 0, and ends where it started.
    gl.glTranslatef(digitCount * dx, 0, 0);

    // increment to the next position
    int divisor = 1;
    for (int digitIndex = 0; digitIndex < digitCount; digitIndex++)
    {
    	gl.glTranslatef(-dx, 0, 0);
      int digit = (score / divisor) % 10;
      // The array is indexed by digit value, so it must hold the glyphs 0 to 9 in order; every
      // digit is spaced by the width of element 0.
      drawTexture(gl, numberFontMultipartTexture[digit]);
      divisor *= 10;
    }
	}
}
