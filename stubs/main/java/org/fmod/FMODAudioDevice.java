package org.fmod;

import android.util.Log;

/**
 * Stand-in for FMOD's audio device (no sound output here): it logs when it is started and stopped.
 */
public class FMODAudioDevice
{
	private static final String TAG = "FMOD";

	public void start()
	{
		Log.i(TAG, "audio device started");
	}

	public void stop()
	{
		Log.i(TAG, "audio device stopped");
	}
}
