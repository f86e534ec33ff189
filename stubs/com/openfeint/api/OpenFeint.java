// Stand-in for the score service: no service can be reached here, so initialize signs one local
// player in at once.
package com.openfeint.api;

import android.app.Activity;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint {
	private static CurrentUser currentUser = null;

	public static void initialize(Activity activity, OpenFeintSettings settings, OpenFeintDelegate delegate) {
		currentUser = new CurrentUser("local");
		delegate.userLoggedIn(currentUser);
	}

	public static CurrentUser getCurrentUser() {
		return currentUser;
	}

	public static void setCurrentActivity(Activity activity) {
		Log.i("openfeint-stub", "Current activity: " + activity);
	}
}
