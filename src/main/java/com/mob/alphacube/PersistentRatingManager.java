/*
 * Wraps the OpenFeint client. init registers a delegate that tracks login and writes to the
 * default shared preferences whether to log in at the next start. fetchLeaderBoardObjects loads
 * the leaderboards into a map keyed by name, and submitScore, getUserScore and
 * doesCourseHaveLeaderboard look a course up in that map. Lookups do nothing or return false until
 * the map has loaded, and the score calls also need a logged-in user. Score results arrive later
 * through IOnScoreSubmittedListener.
 */
package com.mob.alphacube;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.resource.User;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.internal.ui.WebViewCache;

import java.util.HashMap;
import java.util.List;

/**
 * Manages info about the user, and the current level, for ratings and achievement submissions. 
 */
public class PersistentRatingManager 
{
	/**
	 * Called with true plus rank and score when the user's score was found, or with false, 0, 0
	 * when the server returned none.
	 */
	public interface IOnScoreSubmittedListener
	{
		public void OnScoreSubmitted(boolean scoreWasSubmitted, int rank, long score);
	}
	
	static User _user = null;
	
	/**
	 * Volatile so that the polling loop in fetchLeaderBoardObjects sees the map the callback
	 * assigns.
	 */
	private static volatile HashMap<String, Leaderboard> _leaderboards = null; 
	private static boolean _loggedIn = false;
	/**
	 * Set by the failure callback or by an interrupt, ending the polling loop without a map.
	 */
	private static volatile boolean _leaderboardsFailedLoad = false;
	
	public static void init(final Activity activity, final boolean showDashOnLogin)
	{
		OpenFeintSettings settings = new OpenFeintSettings("Cubes", "YOUR_PRODUCT_KEY", "YOUR_PRODUCT_SECRET", "YOUR_APP_ID");
		OpenFeint.initialize(activity, settings, new OpenFeintDelegate()
	    {
			@Override
			public void userLoggedIn(CurrentUser user)
			{
				_loggedIn = true;
				_user = user;
				
				if(showDashOnLogin)
				{
					Dashboard.open();
				}
				
				// Store this data.
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				// Writes the same key that userLoggedOut sets to false, so a later start can read
				// the last login state.
				prefEditor.putBoolean("loginUserOnAppStart", true);
				prefEditor.commit();
				
				super.userLoggedIn(user);
			}
			
			@Override
			public void userLoggedOut(User user)
			{
				_loggedIn = false;
				
				// Store this data.
				SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
				prefEditor.putBoolean("loginUserOnAppStart", false);
				prefEditor.commit();
				
				super.userLoggedOut(user);
			}
		});
	}
	
	public static boolean isUserLoggedIn()
	{
		return _loggedIn;
	}
	
	// This function does not block if the scores aren't submitted yet. This information isn't very critical.
	public static void submitScore(String courseName, long score, final IOnScoreSubmittedListener scoreSubmittedListener)
	{
		// Does nothing if leaderboards are not loaded, the course has none, or no user has logged
		// in. On a failed submit only a log entry is made and the listener is not called.
		if(_leaderboards != null)
		{
			final Leaderboard lb = _leaderboards.get(courseName);
			if(lb != null && _user != null)
			{
				Score s = new Score(score);
				
				s.submitTo(lb, new Score.SubmitToCB() 
				{
					@Override
					public void onSuccess(boolean newHighScore) 
					{
						if(scoreSubmittedListener != null)
						{
							Leaderboard.GetUserScoreCB getScoreCB = new Leaderboard.GetUserScoreCB()
							{
								@Override
								public void onSuccess(Score score)
								{
									if(score != null)
									{
										scoreSubmittedListener.OnScoreSubmitted(true, score.rank, score.score);
									}else
									{
										scoreSubmittedListener.OnScoreSubmitted(false, 0, 0);
									}									
								}
							};
							
							// The listener gets the score as the server now holds it, with its
							// rank, not the value passed in.
							lb.getUserScore(_user, getScoreCB);
						}
					}
					
					@Override
					public void onFailure(String exceptionMessage) 
					{
						Log.e("alphacube", exceptionMessage);
					}
				});
			}
		}
	}
	
	public static boolean doesCourseHaveLeaderboard(final String courseName)
	{
		if(_leaderboards != null)
		{
			Leaderboard lb = _leaderboards.get(courseName);
			if(lb != null)
			{
				return true;
			}
		}
		
		return false;
	}
	
	public static void activityResumed(Activity activity)
	{
		// Re-attaches OpenFeint only in the pro edition with a logged-in user.
		if(GlobalLicenseState.isProVersion && isUserLoggedIn())
		{				
			OpenFeint.setCurrentActivity(activity);
			WebViewCache.resync();
		}
	}
	
	// Blocks until the leaderboards have loaded or failed to load.
	public static void fetchLeaderBoardObjects()
	{
		// Cleared first, so a failure from an earlier call does not end this wait at once. The
		// wait polls every 50 ms with no time limit. If a map from an earlier call exists, the
		// loop ends at once and the new list replaces it whenever it arrives.
		_leaderboardsFailedLoad = false;
		
		Log.i("alphacube", "Loading leaderboards...");
		
		Leaderboard.list(new Leaderboard.ListCB() 
		{
		    @Override
		    public void onSuccess(List<Leaderboard> appLeaderboards) 
		    {
		    	Log.i("alphacube", "leaderboards loaded.");
		        // Filled before it is published, so the waiting thread sees a whole map.
		        HashMap<String, Leaderboard> leaderboards = new HashMap<String, Leaderboard>();
		        
		        // A null list still publishes an empty map, which ends the wait as a success with
		        // no courses.
		        if(appLeaderboards != null)
		        {
			        for(Leaderboard ll : appLeaderboards)
			        {
			            leaderboards.put(ll.name, ll);
			        }
		        }
		        _leaderboards = leaderboards;
		    }

		    @Override
		    public void onFailure(String exceptionMessage) 
		    {	
		    	Log.i("alphacube", "leaderboards failed loading.");
		    	Log.e("alhpacube", exceptionMessage);
		    	_leaderboardsFailedLoad = true;
		    }
		});
		
		while(_leaderboards == null && _leaderboardsFailedLoad == false)
		{
			Log.i("alphacube", "Waiting for leaderboards to load...");
			try 
			{
				Thread.sleep(50);
			}catch (InterruptedException e) 
			{
				Log.e("alphacube", "Could not load high score lists.", e);
				// An interrupt ends the wait the same way a load failure does.
				_leaderboardsFailedLoad = true;
			}
		}
		
		if(_leaderboards == null)
		{
			Log.e("alphacube", "Failed to load leaderboards.");
		}else
		{
			Log.i("alphacube", "Leaderboards loaded.");
		}
	}

	public static void openDashboard()
	{
		Dashboard.open();
	}
	
	/**
	 * Same lookup rules as submitScore. The listener is called without a null check here, so
	 * callers must pass one.
	 */
	public static void getUserScore(String courseName, final IOnScoreSubmittedListener onScoreSubmittedListener)
	{
		if(_leaderboards != null)
		{
			Leaderboard lb = _leaderboards.get(courseName);
			if(lb != null && _user != null)
			{
				Leaderboard.GetUserScoreCB getScoreCB = new Leaderboard.GetUserScoreCB()
				{
					@Override
					public void onSuccess(Score score)
					{
						if(score != null)
						{
							onScoreSubmittedListener.OnScoreSubmitted(true, score.rank, score.score);
						}else
						{
							onScoreSubmittedListener.OnScoreSubmitted(false, 0, 0);
						}									
					}
				};
				
				lb.getUserScore(_user, getScoreCB);
			}
		}
	}
}
