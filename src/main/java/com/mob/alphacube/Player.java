/*
 * Tracks and draws the player ship. onSensorChanged stores sensor readings remapped for the screen
 * rotation found in initialize. process turns the lateral reading into movement scaled by game
 * speed and elapsed time. render draws an animated sprite or a lit mesh, or explosion frames timed
 * from the wall clock after doDeathAnimation. initialize must run before render, since it builds
 * the mesh buffers and reads the rotation.
 */
package com.mob.alphacube;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.mob.alphacube.common.CubesGLUtils;
import com.mob.alphacube.common.PlayerModel;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Player implements IPlayerTracker, SensorEventListener, IRenderer 
{
	/**
	 * Readings beyond plus or minus this value are clamped by getCameraBoundTilt.
	 */
	private final static float cameraLateralLimit = 4.903325f;
	/**
	 * Reading range that maps to full steering in process and bounds getPlayerBoundTilt. Being
	 * narrower than the camera range, steering reaches full speed before the camera stops tilting.
	 */
	private final static float playerLateralLimit = 2.4516625f;	
	private final static float rad2degrees = 57.29578f;
	public final static float maxLateralSpeedPerMilliSec = 0.4f;
	
	/**
	 * Milliseconds each explosion frame is shown.
	 */
	private static int playerDeathFrameDelay = 50;
	/**
	 * World position units per animation frame of the sprite ships.
	 */
	private static int playerStepsPerUnit = 2;

	private static float _scaleDeathAnimation = 2.0f;
	
	////////////////////////////////////////////////
	// Beta model params.
	public static float _r = 1.0f;
	public static float _g = 0.0f;
	public static float _b = 0.0f;
	
	////////////////////////////////////////////////
	// Model buffer stuff.	
	private FloatBuffer vertexBuffer; 
    private FloatBuffer normalBuffer; 
    private ByteBuffer indexBuffer;
    
    ////////////////////////////////////////////////
    // Gameplay code.
    public enum ShipType
    {
    	Android,
    	Beta,
    	Psion
    }
    
    public static ShipType currentModel = ShipType.Android;
    
    /**
     * Maps a step count to a Psion sprite frame, running 0 to 3 and back down so the animation
     * ping-pongs.
     */
    public int[] _psionFrames = new int[]{ 0, 1, 2, 3, 2, 1 };    
	
	private float _sensorX = 0.0f;
	private float _sensorY = 0.0f;
	private float _sensorZ = 0.0f;
	
	private float _yFactor = 0.0f;
	
	private boolean _isDying = false;	
	private long _startAnimation = 0;
	private float _lateralPosition = 0.0f;
	
	public float getYFactor()
	{
		return _yFactor;
	}
			
	public float getLength()
	{
		return 0.75f;
	}
	
	public float getPlayerLateralPosition()
	{
		return _lateralPosition;
	}
	
	public float getSensorX()
	{
		return _sensorX;
	}
	
	public float getSensorY()
	{
		return _sensorY;
	}
	
	public float getSensorZ()
	{
		return _sensorZ;
	}
	
	public float getWidth()
	{
		return 0.5f;
	}
	
	/**
	 * Looked up by reflection, so the code still runs where Display.getRotation is absent.
	 */
	private static Method _displayGetRotation = null;
	/**
	 * One of the Surface.ROTATION_* values; it selects the axis mapping in onSensorChanged.
	 */
	private int _rotation;
	
	public void initialize(final Context context)
	{
		// Initialize the buffer for the model.
		initializeBuffers();
		
    	Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    	
    	try
    	{
    		_displayGetRotation = Display.class.getMethod("getRotation");
    		_rotation = (Integer) _displayGetRotation.invoke(display, (Object[])null);
    		
    		Log.d("alphacube", "Using Level 8 API");
    	}catch(NoSuchMethodException nsme)
    	{
    		// Level 7 or lower.
    		_rotation = display.getOrientation();
    		
    		Log.d("alphacube", "Using Level 7 API or lower");

    	}catch(Exception e)
    	{
    		// Any other reflection failure assumes ROTATION_90, the rotation whose sensor axes are
    		// used unchanged.
    		_rotation = Surface.ROTATION_90;
    		
    		Log.d("alphacube", "Error identifying API");
    	}
        
        _isDying = false;
	}
	
	public void process(long elapsedTimeMSec)
	{
		// The reading is negated, clamped to plus or minus playerLateralLimit and divided by it,
		// giving a factor from -1 to 1. With the second negation below, the position moves in the
		// same sign as _sensorY. Example: _sensorY 1.0 gives a factor of about -0.408; at speed
		// 0.01 over 16 ms the position grows by about 0.026. At the default speed of zero the ship
		// does not move.
		_yFactor = - _sensorY;
		{
			_yFactor = _yFactor < -playerLateralLimit?-playerLateralLimit:_yFactor > playerLateralLimit ?playerLateralLimit:_yFactor;
			_yFactor /= playerLateralLimit;
			
			_lateralPosition = _lateralPosition + _yFactor * -maxLateralSpeedPerMilliSec * GlobalGameState.SpeedCubesPerMSec * elapsedTimeMSec;
		}
	}

	public float getTilt()
	{
		// Treats _sensorY as the component of gravity along the lateral axis, takes its arcsine
		// and converts it to degrees. Unlike the bound variants, it does not clamp first.
		return (float)Math.asin(_sensorY / SensorManager.GRAVITY_EARTH) * rad2degrees;
	}
	
	public void render(GL10 gl) 
	{	
		if (_isDying)
		{
			// Frame index from time since doDeathAnimation, so 120 ms gives frame 2. Once the
			// index reaches the texture count nothing is drawn, and the ship stays hidden until
			// reset.
			int index = (int) ((System.currentTimeMillis() - _startAnimation) / playerDeathFrameDelay);
			if (index < GlobalGameState.textureManager.explosionMultipartTexture.length)
			{
				CubesGLUtils.Texture explosionCube = GlobalGameState.textureManager.explosionMultipartTexture[index]; 

				CubesGLUtils.enableSpriteState(gl);

				gl.glTranslatef(0.0f, 0.25f, 0.0f);
				gl.glScalef(_scaleDeathAnimation, _scaleDeathAnimation, 0.0f);				
				
				CubesGLUtils.drawPerspectiveTexture(gl, explosionCube);
	
				CubesGLUtils.disableSpriteState(gl);
			}
		}else
		{
			switch (currentModel)
			{
				case Android:
				{
					// Advances one frame per playerStepsPerUnit world units and wraps; position 7
					// with 4 textures gives frame 3.
					int frame = (int)((GlobalGameState.world.getTotalPosition() / playerStepsPerUnit) % GlobalGameState.textureManager.playerMultipartTexture.length);
					
					CubesGLUtils.enableSpriteState(gl);
	
					gl.glTranslatef(0.0f, 0.5f, 0.0f);
					gl.glScalef(0.5f, 0.5f, 0.0f);
					CubesGLUtils.drawPerspectiveTexture(gl, GlobalGameState.textureManager.playerMultipartTexture[frame]);
	
					CubesGLUtils.disableSpriteState(gl);
				}
				break;
	
				case Psion:
				{			
					// Position 9 gives step 4, which _psionFrames maps to frame 2.
					int frame = (int)((GlobalGameState.world.getTotalPosition() / playerStepsPerUnit) % _psionFrames.length);
					frame = _psionFrames[frame];
					
					CubesGLUtils.enableSpriteState(gl);
	
					gl.glTranslatef(0.0f, 0.5f, 0.0f);
					gl.glScalef(0.5f, 0.5f, 0.0f);
					CubesGLUtils.drawPerspectiveTexture(gl, GlobalGameState.textureManager.psionMultipartTexture[frame]);
	
					CubesGLUtils.disableSpriteState(gl);
				}
				break;
	
				case Beta:
				{			
					gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
					gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);				
		
					gl.glColor4f(_r, _g, _b, 1.0f);
					
				    // Point out where the vertex and normal buffers are.
				    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
				    gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
					
				    // glDrawElements reads from the buffer's current position, so the buffer is
				    // rewound on each draw. Unsigned byte indices limit the mesh to 256 vertices.
				    indexBuffer.position(0);
				    gl.glDrawElements(GL10.GL_TRIANGLES, PlayerModel.indices.length, GL10.GL_UNSIGNED_BYTE, indexBuffer);
					
					gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
					gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);				
				}
				break;
			}
		}
	}
	
	public void reset()
	{
		_lateralPosition = 0.0f;
		_isDying = false;
	}
	
	public void setPlayerLateralPosition(float lateralPosition)
	{
		_lateralPosition = lateralPosition;
	}
	
	/**
	 * Starts the explosion clock read by render and plays the death sound. Only reset or
	 * initialize end the dying state.
	 */
	public void doDeathAnimation()
	{
		_isDying = true;
		_startAnimation = System.currentTimeMillis();
		
		GlobalGameState.soundManager.playDeathSound();
	}
	
	/**
	 * Copies PlayerModel's arrays into direct buffers in native byte order, the form GL reads
	 * client arrays from. Each buffer is rewound after the put, so drawing starts at element 0.
	 */
	private void initializeBuffers()
	{
		// We will need 4 bytes per float coordinate.
	    ByteBuffer byteBuf = ByteBuffer.allocateDirect(PlayerModel.vertices.length * 4); 
	    byteBuf.order(ByteOrder.nativeOrder()); 
	    vertexBuffer = byteBuf.asFloatBuffer(); 
	    vertexBuffer.position(0);
	    
	    //Same deal for normals, but there might not be a 1:1 correlation.
	    byteBuf = ByteBuffer.allocateDirect(PlayerModel.normals.length * 4);
	    byteBuf.order(ByteOrder.nativeOrder()); 
	    normalBuffer = byteBuf.asFloatBuffer(); 
	    normalBuffer.position(0);
	    
	    //Indexes only need 1 byte per.  It's a byte buffer!
	    indexBuffer = ByteBuffer.allocateDirect(PlayerModel.indices.length); 
	    indexBuffer.order(ByteOrder.nativeOrder());
	    indexBuffer.position(0);
	    
	    vertexBuffer.put(PlayerModel.vertices);
	    vertexBuffer.position(0);
	    
	    normalBuffer.put(PlayerModel.normals);
	    normalBuffer.position(0);

	    indexBuffer.put(PlayerModel.indices);
	    indexBuffer.position(0);
	}
	
	@Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}

	@Override
    public void onSensorChanged(SensorEvent event) 
	{
		// Remaps raw axes to the game's frame. ROTATION_90 uses them as they are, ROTATION_270
		// flips Y, and ROTATION_0 and ROTATION_180 swap X and Y, with ROTATION_0 also negating Y.
		// Any other value leaves the previous readings in place.
		switch(_rotation)
		{
		case Surface.ROTATION_90:
		    _sensorX = event.values[0];
		    _sensorY = event.values[1];
		    _sensorZ = event.values[2];
			break;
			
        case Surface.ROTATION_270:
		    _sensorX = event.values[0];
		    _sensorY = -event.values[1];
		    _sensorZ = event.values[2];
			break;
			
		case Surface.ROTATION_180:
		    _sensorX = event.values[1];
		    _sensorY = event.values[0];
		    _sensorZ = event.values[2];
			break;
			
		case Surface.ROTATION_0:
		    _sensorX = event.values[1];
		    _sensorY = -event.values[0];
		    _sensorZ = event.values[2];
			break;
		}
    }    

	public float getCameraBoundTilt()
	{
		// Clamps _sensorY to plus or minus cameraLateralLimit before the arcsine, so the camera
		// stops tilting beyond that reading.
		if(_sensorY < -cameraLateralLimit)
			return (float)Math.asin(-cameraLateralLimit / SensorManager.GRAVITY_EARTH) * rad2degrees;
		else if(_sensorY > cameraLateralLimit)
			return (float)Math.asin(cameraLateralLimit / SensorManager.GRAVITY_EARTH) * rad2degrees;
		else
			return (float)Math.asin(_sensorY / SensorManager.GRAVITY_EARTH) * rad2degrees;
	}
	
	/**
	 * Same as getCameraBoundTilt with the narrower player limit; for example, a reading of 3.0 is
	 * clamped to 2.4516625 first.
	 */
	public float getPlayerBoundTilt()
	{
		if(_sensorY < -playerLateralLimit)
			return (float)Math.asin(-playerLateralLimit / SensorManager.GRAVITY_EARTH) * rad2degrees;
		else if(_sensorY > playerLateralLimit)
			return (float)Math.asin(playerLateralLimit / SensorManager.GRAVITY_EARTH) * rad2degrees;
		else
			return (float)Math.asin(_sensorY / SensorManager.GRAVITY_EARTH) * rad2degrees;
	}
}
