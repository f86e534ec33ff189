// Stand-in for the ad network's SDK: an ad request that only keeps the location it is given.
package com.google.ads;

import android.location.Location;

public class AdRequest {
	Location location;

	public void setLocation(Location location) {
		this.location = location;
	}
}
