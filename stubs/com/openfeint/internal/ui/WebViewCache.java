// Stand-in for the score service: it caches no web pages, so a resync only logs.
package com.openfeint.internal.ui;

import android.util.Log;

public class WebViewCache {
	public static void resync() {
		Log.i("openfeint-stub", "Web view cache resynced.");
	}
}
