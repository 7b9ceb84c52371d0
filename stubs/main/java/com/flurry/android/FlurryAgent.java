package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics SDK (no analytics service here): it logs the sessions it is
 * asked to open and close.
 */
public final class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	/**
	 * Ignores apiKey, which Flurry's SDK reports sessions under.
	 */
	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "session started for " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session ended for " + context.getClass().getSimpleName());
	}
}
