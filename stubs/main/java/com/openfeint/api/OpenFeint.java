package com.openfeint.api;

import android.content.Context;
import android.util.Log;

import com.openfeint.api.resource.CurrentUser;

/**
 * Stand-in for the OpenFeint service (no server here), kept in memory: login makes a local current
 * user; until then every request fails.
 */
public class OpenFeint
{
	private static CurrentUser currentUser;

	public static void initializeWithoutLoggingIn(Context context, OpenFeintSettings settings, OpenFeintDelegate delegate)
	{
		Log.i("OpenFeint", "initialized for " + settings.name + " without login");
		currentUser = null;
	}

	public static void login()
	{
		currentUser = new CurrentUser(System.getProperty("user.name"));
	}

	public static boolean isUserLoggedIn()
	{
		return currentUser != null;
	}

	public static CurrentUser getCurrentUser()
	{
		return currentUser;
	}
}
