package com.garlatec.green;

/**
 * Holds one sensor reading so it can be run later as a Runnable. The renderer drops it until
 * initialized.
 */
final class AccelerometerRunnable implements Runnable {
	private GreenSurfaceView outer;
	private int sensor;
	private float x, y, z;

	AccelerometerRunnable(@SuppressWarnings("hiding") GreenSurfaceView outer, @SuppressWarnings("hiding") int sensor, @SuppressWarnings("hiding") float x, @SuppressWarnings("hiding") float y, @SuppressWarnings("hiding") float z) {
		this.outer = outer;
		this.sensor = sensor;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public final void run() {
		GreenSurfaceView.GreenRenderer.onAccelerometer(sensor, x, y, z);
	}
}
