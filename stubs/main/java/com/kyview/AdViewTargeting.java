package com.kyview;

import android.util.Log;

/**
 * Stand-in for the kyview ad settings (no ad server here): it logs each setting it is given.
 */
public class AdViewTargeting
{
	private static final String TAG = "kyview";

	public enum InstlSwitcher { CANCLOSED }

	public static void setInstlSwitcherMode(InstlSwitcher mode)
	{
		Log.i(TAG, "interstitial mode " + mode);
	}

	public static void setAdWidthHeight(int width, int height)
	{
		Log.i(TAG, "ad size " + width + "x" + height);
	}
}
