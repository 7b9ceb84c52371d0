/*
 * Runs the game's start-up once and prints its log: the activity goes through its launch
 * lifecycle, gets an 800x480 surface and three frames, then back is pressed and one more frame is
 * drawn.
 */
package com.garlatec.green;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric, which plays Android's part: it launches Green as the launcher
 * does and, as Robolectric has no GL, runs on the view's GL thread what Android's would: a
 * surface, a few frames; then it presses back. The log is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GreenStart
{
	@Test
	public void start() throws Exception
	{
		// Log output goes to standard output, so each step shows in the run.
		ShadowLog.stream = System.out;
		// Goes through the lifecycle up to window focus, so the view is attached before any GL
		// work.
		ActivityController<Green> controller = Robolectric.buildActivity(Green.class).create().start().resume().visible().windowFocusChanged(true);
		GreenSurfaceView view = GlHost.view(controller.get());

		GlHost.surface(view, 800, 480);
		for (int i = 0; i < 3; i++)
		{
			GlHost.frame(view);
		}
		controller.get().onBackPressed();
		// One frame after back lets the game act on it; the last line shows whether the activity
		// then finishes.
		GlHost.frame(view);
		System.out.println("activity finishing: " + controller.get().isFinishing());
	}
}
