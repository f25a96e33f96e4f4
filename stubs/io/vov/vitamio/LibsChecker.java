/*
 * Stand-in for Vitamio's io.vov.vitamio.LibsChecker, which no registry serves. Vitamio checked
 * that its native decoder libraries were unpacked; this stand-in plays with the platform's
 * MediaPlayer, which every device has, so the check passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
