/*
 * Holds static references shared by the whole game: the world, the current course, the sound and
 * texture managers, plus speed and screen size. init must run before readyGame, because readyGame
 * calls into world and soundManager, which only init creates. currentCourse is not assigned here.
 */
package com.mob.alphacube;

import android.content.Context;
import android.util.Log;

import com.mob.alphacube.content.ILevelGenerator;

/**
 * Stores the global game state, and encapsulates shared resources. 
 */
public class GlobalGameState
{
	public static World world;
	public static ILevelGenerator currentCourse;
	public static SoundManager soundManager;
	public static TextureManager textureManager;
	
	public static int currentSource;
	
	public static float SpeedCubesPerMSec = 0.00f;
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	private static boolean _isInitialized = false;
	
	public final static String SCORE_KEY = "ScoreKey";
	public final static String COURSE_KEY = "CourseKey";
		
	/**
	 * A failure in currentCourse.reset, including a null currentCourse, is only logged, and the
	 * world is still reset.
	 */
	public static void readyGame(int highscore){
		try
		{
			currentCourse.reset();
		}
		catch(Exception e)
		{
			Log.e("cubes", "Error setting first level.", e);
		}
		world.reset();
		// Set after world.reset, so the reset cannot overwrite the value passed in.
		world.highScore = highscore;
		soundManager.resetInGameMusic();
	}
	
	public static void init(Context context){
		
		world = new World();
		world.initialize(context);
		
		soundManager = new SoundManager();
		soundManager.init(context);
		
		textureManager = new TextureManager();
		textureManager.initializePlatformResources(context);
		
		_isInitialized = true;
	}
	
	public static boolean isInitialized(){
		return _isInitialized;
	}
}
