/*
 * Carries one accelerometer reading and the display rotation to the renderer's static
 * accelerometer handler, which drops it until the game is initialized.
 */
package com.garlatec.green;

final class AccelerometerRunnable implements Runnable {
	private int rotation;
	private float x, y, z;

	AccelerometerRunnable(@SuppressWarnings("hiding") int rotation, @SuppressWarnings("hiding") float x, @SuppressWarnings("hiding") float y, @SuppressWarnings("hiding") float z) {
		this.rotation = rotation;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public final void run() {
		GreenSurfaceView.GreenRenderer.onAccelerometer(rotation, x, y, z);
	}
}
