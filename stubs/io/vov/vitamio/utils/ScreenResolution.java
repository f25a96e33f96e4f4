/*
 * Stand-in for Vitamio's io.vov.vitamio.utils.ScreenResolution, which no registry serves: the
 * display size in pixels as (width, height).
 */
package io.vov.vitamio.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public class ScreenResolution {

	public static Pair<Integer, Integer> getResolution(Context ctx) {
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}
}
