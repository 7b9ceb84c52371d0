/*
 * Lets tests drive the GL view's renderer as its GL thread would. Work is queued on the view's own
 * thread, followed by a latch count-down, and the caller waits for the latch before idling the
 * main looper. surface sends the created and then the changed callback with the given size, and
 * frame sends one draw.
 */
package com.garlatec.green;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the GL host's part, which Robolectric lacks: it runs the renderer's callbacks on the GL
 * view's own thread, as Android's GL thread would, and then lets the main thread run what they
 * posted.
 */
final class GlHost
{
	static GreenSurfaceView view(Green activity)
	{
		// The game view is the content root's first child.
		return (GreenSurfaceView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// Runs work after everything queued before it, and waits for it.
	static void onGlThread(GreenSurfaceView view, Runnable work) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		view.queueEvent(work);
		// Queued after the work, so the latch opens only once the work and everything queued
		// before it have run.
		view.queueEvent(done::countDown);
		if (!done.await(10, TimeUnit.SECONDS))
		{
			throw new AssertionError("the GL thread did not run the queued work");
		}
		// Then runs on the main thread whatever the work posted there.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void surface(GreenSurfaceView view, int width, int height) throws InterruptedException
	{
		onGlThread(view, () -> {
			// Created before changed, the order in which a new surface is announced.
			view.renderer.onSurfaceCreated(null, null);
			view.renderer.onSurfaceChanged(null, width, height);
		});
	}

	static void frame(GreenSurfaceView view) throws InterruptedException
	{
		onGlThread(view, () -> view.renderer.onDrawFrame(null));
	}
}
