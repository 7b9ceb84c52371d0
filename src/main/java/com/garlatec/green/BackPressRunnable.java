/*
 * Forwards a back press to the renderer, which ignores it until the game is initialized.
 */
package com.garlatec.green;

final class BackPressRunnable implements Runnable {
	@Override
	public final void run() {
		GreenSurfaceView.GreenRenderer.backPressed();
	}
}
