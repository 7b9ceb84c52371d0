package com.garlatec.engine;

import android.util.Log;

import com.garlatec.green.GreenLib;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the game's native engine (libGreen, libfmodex and libfmodevent behind GreenLib): a
 * Robolectric shadow that logs each call it is sent under the tag "GreenLib", so the log is its
 * record. As the game quits on back, step() turns false once back was pressed; init fails, with
 * an error text, only after a test has called failNextInit.
 */
@Implements(GreenLib.class)
public class ShadowGreenLib
{
	private static String initError = null;
	private static String lastError = "";
	private static boolean quitting = false;

	public static void failNextInit(String error)
	{
		initError = error;
	}

	@Resetter
	public static void reset()
	{
		initError = null;
		lastError = "";
		quitting = false;
	}

	private static void sent(String call, Object... args)
	{
		Log.i("GreenLib", call + Arrays.toString(args));
	}

	@Implementation
	protected static String getLastError() { return lastError; }

	@Implementation
	protected static boolean init()
	{
		sent("init");
		quitting = false;
		if (initError == null)
		{
			return true;
		}
		lastError = initError;
		initError = null;
		return false;
	}

	@Implementation
	protected static void onAccelerometerEvent(int rotation, float x, float y, float z) { sent("accelerometer", rotation, x, y, z); }

	@Implementation
	protected static void onBackPressed()
	{
		sent("back");
		quitting = true;
	}

	@Implementation
	protected static void onJoystickEvent(float leftX, float leftY, float rightX, float rightY, float dpadX, float dpadY, float lt, float rt, float z, float rz)
	{
		sent("joystick", leftX, leftY, rightX, rightY, dpadX, dpadY, lt, rt, z, rz);
	}

	@Implementation
	protected static void onKeyEvent(int key, boolean isPressed) { sent("key", key, isPressed); }

	@Implementation
	protected static void onTouchEvent(int mode, int primaryId, float primaryX, float primaryY, float secondaryX, float secondaryY)
	{
		sent("touch", mode, primaryId, primaryX, primaryY, secondaryX, secondaryY);
	}

	@Implementation
	protected static void reallocResources() { sent("reallocResources"); }

	@Implementation
	protected static void release() { sent("release"); }

	@Implementation
	protected static void resize(int cx, int cy) { sent("resize", cx, cy); }

	@Implementation
	protected static void setPaused(boolean isPaused) { sent("setPaused", isPaused); }

	@Implementation
	protected static void setWindowFocusChanged(boolean hasFocus) { sent("focus", hasFocus); }

	@Implementation
	protected static boolean step()
	{
		sent("step");
		return !quitting;
	}
}
