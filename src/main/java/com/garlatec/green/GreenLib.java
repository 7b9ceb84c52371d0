/*
 * Declares the static native entry points of the Green library loaded by the Green activity,
 * through which input, lifecycle changes, resizing and frame steps reach native code.
 */
package com.garlatec.green;

public class GreenLib
{
	private static String TAG = "Green";

	static public native String getLastError();

	static public native boolean init();

	/**
	 * Parameters match what Green's sensor callback gathers: display rotation, then the three
	 * accelerometer axes.
	 */
	static public native void onAccelerometerEvent(int rotation, float x, float y, float z);

	static public native void onBackPressed();

	static public native void onJoystickEvent(float leftX, float leftY, float rightX, float rightY, float dpadX, float dpadY, float lt, float rt, float z, float rz);

	static public native void onKeyEvent(int key, boolean isPressed);

	static public native void onTouchEvent(int mode, int primaryId, float primaryX, float primaryY, float secondaryX, float secondaryY);

	static public native void reallocResources();

	static public native void release();

	static public native void resize(int cx, int cy);

	static public native void setPaused(boolean isPaused);

	static public native void setWindowFocusChanged(boolean hasFocus);

	static public native boolean step();
}
