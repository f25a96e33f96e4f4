package com.cydetra.globalfriend_new.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * The device's last known position. checkLocation() reads it once; getLat()/getLng() then give
 * it as text, or "" when no provider knows a position.
 */
public class LocationInfo {

	private Context mContext;
	private String mLat = "";
	private String mLng = "";

	public LocationInfo(Context context) {
		mContext = context;
	}

	/**
	 * Takes the newest last-known fix of all providers. Nothing is requested from the
	 * providers, so this returns at once.
	 */
	public void checkLocation() {
		LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		List<String> providers = lm.getProviders(true);
		for (int i = 0; i < providers.size(); i++) {
			Location loc = lm.getLastKnownLocation(providers.get(i));
			if (loc != null && (best == null || loc.getTime() > best.getTime())) {
				best = loc;
			}
		}

		if (best != null) {
			mLat = String.valueOf(best.getLatitude());
			mLng = String.valueOf(best.getLongitude());
		}
	}

	public String getLat() {
		return mLat;
	}

	public String getLng() {
		return mLng;
	}
}
