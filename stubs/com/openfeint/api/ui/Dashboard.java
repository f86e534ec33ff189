// Stand-in for the score service: there is no dashboard to show here, so opening it only logs.
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {
	public static void open() {
		Log.i("openfeint-stub", "Dashboard opened.");
	}
}
