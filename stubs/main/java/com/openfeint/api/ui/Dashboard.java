package com.openfeint.api.ui;

import android.util.Log;

/**
 * Stand-in for OpenFeint's dashboard (no service to show here): it logs what it is asked to open.
 */
public class Dashboard
{
	public static void open()
	{
		Log.i("OpenFeint", "dashboard opened");
	}

	public static void openLeaderboard(String leaderboardId)
	{
		Log.i("OpenFeint", "leaderboard " + leaderboardId + " opened");
	}
}
