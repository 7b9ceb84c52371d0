/*
 * Hosts the OpenGL ES 2.0 surface for a game driven through GreenLib, and turns Android input and
 * lifecycle calls into GreenLib calls. Touch, key, joystick, focus and pause handlers read their
 * data on the calling thread, then use queueEvent so GreenRenderer applies it on the render
 * thread. GreenRenderer keeps a static initialized flag and audio device shared by all instances.
 * onSurfaceCreated starts audio and inits the game once, onSurfaceChanged passes the size, and
 * onDrawFrame steps the game each frame until it asks to quit. Init failure and quitting reach the
 * activity through the Handler, while ContextFactory and ConfigChooser pick the EGL context and
 * pixel format.
 */
package com.garlatec.green;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import org.fmod.FMODAudioDevice;

final class GreenSurfaceView extends GLSurfaceView {
	public GreenRenderer renderer;

	/**
	 * Runs on the GL render thread; each input and lifecycle call is gated on the static
	 * initialized flag, so events arriving before init succeeds or after the game quits are
	 * dropped.
	 */
	static final class GreenRenderer implements Renderer {
		/**
		 * Static, so the static callbacks and Runnables can check it without an instance; set only
		 * when GreenLib.init succeeds and cleared when step returns false.
		 */
		private static boolean initialized = false;
		private static FMODAudioDevice audioDevice = null;
		private Handler handler = null;
		Activity activity = null;
		private int viewWidth = 0;
		private int viewHeight = 0;

		GreenRenderer(@SuppressWarnings("hiding") Handler handler, @SuppressWarnings("hiding") Activity activity) {
			this.handler = handler;
			this.activity = activity;
		}

		public static void pauseGame() {
			Log.i("Green", "Renderer onPause");

			if (initialized) {
				// The game is paused before audio stops; resumeGame starts audio before unpausing.
				GreenLib.setPaused(true);
				audioDevice.stop();
			}
		}

		public static void onJoystick(final float axisLS_X, final float axisLS_Y, final float axisRS_X, final float axisRS_Y, final float axisRY, final float axisRZ, final float axisLTRIGGER, final float axisRTRIGGER, final float axisDPAD_X, final float axisDPAD_Y) {
			if (initialized) {
				// GreenLib takes the d-pad and triggers before RY and RZ, unlike this method's own
				// parameter order.
				GreenLib.onJoystickEvent(axisLS_X, axisLS_Y, axisRS_X, axisRS_Y, axisDPAD_X, axisDPAD_Y, axisLTRIGGER, axisRTRIGGER, axisRY, axisRZ);
			}
		}

		public static void onAccelerometer(final int rotation, final float x, final float y, final float z) {
			if (initialized) {
				GreenLib.onAccelerometerEvent(rotation, x, y, z);
			}
		}

		public static void onKey(final int keyCode, final boolean down) {
			if (initialized) {
				GreenLib.onKeyEvent(keyCode, down);
			}
		}

		public static void windowFocusChanged(final boolean hasFocus) {
			Log.i("Green", "Renderer onWindowFocusChanged");

			if (initialized) {
				GreenLib.setWindowFocusChanged(hasFocus);
			}
		}

		public static void resumeGame() {
			Log.i("Green", "Renderer onResume");

			if (initialized) {
				audioDevice.start();
				GreenLib.setPaused(false);
			}
		}

		public static void backPressed() {
			if (initialized) {
				GreenLib.onBackPressed();
			}
		}

		// Coordinates are passed on normalized to the surface size.
		public final void onTouch(final int eventType, final int bitfield, final float x, final float y, final float x2, final float y2) {
			// viewWidth and viewHeight come from onSurfaceChanged; for example x = 540 on a
			// 1080-wide surface gives 0.5.
			if (initialized) {
				GreenLib.onTouchEvent(eventType, bitfield, x / viewWidth, y / viewHeight, x2 / viewWidth, y2 / viewHeight);
			}
		}

		@Override
		public final void onDrawFrame(GL10 gl) {
			if (initialized) {
				// A false step ends the game: the native side is released, the flag is cleared so
				// later callbacks do nothing, audio stops, and the activity is finished on the
				// handler's thread.
				if (!GreenLib.step()) {
					GreenLib.release();
					initialized = false;
					audioDevice.stop();
					audioDevice = null;

					handler.post(new Runnable() {
						@Override
						public final void run() {
							activity.finish();
						}
					});
				}
			}
		}

		@Override
		public final void onSurfaceChanged(GL10 gl, int width, int height) {
			Log.i("Green", "onSurfaceChanged");

			if (initialized) {
				// The size is stored only once initialized, and touch normalization divides by it.
				viewWidth = width;
				viewHeight = height;
				GreenLib.resize(width, height);
			}
		}

		@Override
		public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
			Log.i("Green", "onSurfaceCreated");

			// The first creation starts audio before GreenLib.init; a later surface creation while
			// still initialized only calls reallocResources.
			if (!initialized) {
				audioDevice = new FMODAudioDevice();
				audioDevice.start();

				if (!GreenLib.init()) {
					// The error text is read here on the render thread before posting; the dialog
					// can't be cancelled, so only Ok, which finishes the activity, closes it.
					final String lastError = GreenLib.getLastError();
					handler.post(new Runnable() {
						@Override
						public final void run() {
							AlertDialog.Builder b = new AlertDialog.Builder(activity);
							b.setMessage(lastError);
							b.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int id) {
									activity.finish();	
								}
							});
							b.setCancelable(false).show();
						}
					});

					// initialized stays false, so a further surface creation would try init again.
					audioDevice.stop();
					audioDevice = null;
				} else {
					initialized = true;
				}
			} else {
				GreenLib.reallocResources();
			}
		}
	}

	/**
	 * Requests a client-version-2 (OpenGL ES 2.0) context, logging any pending EGL errors before
	 * and after creation.
	 */
	private static final class ContextFactory implements EGLContextFactory {
		private static int egl_context_client_version = EGL14.EGL_CONTEXT_CLIENT_VERSION;

		@Override
		public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
			Log.i("Green", "creating OpenGL ES 2.0 context");
			checkEglError("Before eglCreateContext", egl);
			int[] attrib_list = { egl_context_client_version, 2, EGL10.EGL_NONE };
			EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attrib_list);
			checkEglError("After eglCreateContext", egl);
			return context;
		}

		@Override
		public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			egl.eglDestroyContext(display, context);
		}

		private static void checkEglError(String prompt, EGL10 egl) {
			int error;
			// eglGetError reports and resets the current error, so the loop logs until EGL_SUCCESS
			// comes back.
			while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
				Log.e("Green", String.format("%s: EGL error: 0x%x", prompt, error));
			}
		}
	}

	/**
	 * Asks EGL for ES 2 configs with at least 4 bits per colour, then keeps the first one with
	 * exactly 5/6/5 colour bits, no alpha, depth at least 16 and stencil at least 8; if none fits
	 * it returns null.
	 */
	private static final class ConfigChooser implements EGLConfigChooser {
		private static int EGL_OPENGL_ES2_BIT = EGL14.EGL_OPENGL_ES2_BIT;
		private static int[] s_configAttribs2 =
		{
				EGL10.EGL_RED_SIZE, 4,
				EGL10.EGL_GREEN_SIZE, 4,
				EGL10.EGL_BLUE_SIZE, 4,
				EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL10.EGL_NONE
		};

		public ConfigChooser() {
		}

		@Override
		public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] num_config = new int[1];
			// With a null array this call only writes the match count into num_config; the second
			// call fills an array of that size.
			egl.eglChooseConfig(display, s_configAttribs2, null, 0, num_config);

			int numConfigs = num_config[0];
			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] cfgs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, s_configAttribs2, cfgs, numConfigs, num_config);
			return findMatchingConfig(egl, display, cfgs);
		}

		private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			for (EGLConfig config : configs) {
				// Depth and stencil are checked first; colour sizes are read only for configs that
				// pass them.
				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);

				if ((d >= minDepthSize) && (s >= minStencilSize)) {
					int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
					int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
					int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
					int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);

					if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
						return config;
					}
				}
			}

			return null;
		}

		private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
			// value is one shared scratch array; a failed query yields 0.
			return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
		}

		private int[] value = new int[1];
		private int redSize = 5;
		private int greenSize = 6;
		private int blueSize = 5;
		private int alphaSize = 0;
		private int minDepthSize = 16;
		private int minStencilSize = 8;
	}

	public GreenSurfaceView(Context context, Handler handler, Activity activity) {
		super(context);

		// The context factory and config chooser must be set before setRenderer, since
		// GLSurfaceView rejects them once the renderer is set.
		getHolder().setKeepScreenOn(true);
		setEGLContextFactory(new ContextFactory());
		setEGLConfigChooser(new ConfigChooser());
		renderer = new GreenRenderer(handler, activity);
		setRenderer(renderer);
	}

	// Returns the axis value with the flat zone removed, scaled by the range on that side.
	private static float readAxis(MotionEvent event, int axisid) {
		final InputDevice inputDev = event.getDevice();
		final InputDevice.MotionRange range = inputDev.getMotionRange(axisid);

		// An axis the device lacks reads as 0.
		if (range == null) {
			return 0.0f;
		}

		float axisValue = event.getAxisValue(axisid);

		float value = Math.abs(axisValue);
		float absFlat = range.getFlat();
		float absMax;

		if (value <= absFlat) {
			return 0.0f;
		}

		// The negative side divides by min + flat, which is negative, so the sign is kept. With
		// min -1, flat 0.1 and value -0.5, this gives 0.4 / -0.9 ≈ -0.44. With max 1, flat 0.1 and
		// value 0.55, the positive side gives 0.45 / 0.9 = 0.5.
		if (axisValue < 0.0f) {
			absMax = range.getMin();
			value -= absFlat;
			value /= (absMax + absFlat);
		} else {
			absMax = range.getMax();
			value -= absFlat;
			value /= (absMax - absFlat);
		}

		return value;
	}

	public final void handleMotionEvent(MotionEvent event) {
		// readAxis needs the device for its motion ranges, so events without one are dropped.
		if (event.getDevice() == null) {
			return;
		}

		final float axisLS_X = readAxis(event, MotionEvent.AXIS_X);
		final float axisLS_Y = readAxis(event, MotionEvent.AXIS_Y);
		// Z and RX feed the right stick; RY and RZ are passed on as separate axes.
		final float axisRS_X = readAxis(event, MotionEvent.AXIS_Z);
		final float axisRS_Y = readAxis(event, MotionEvent.AXIS_RX);
		final float axisRY = readAxis(event, MotionEvent.AXIS_RY);
		final float axisRZ = readAxis(event, MotionEvent.AXIS_RZ);
		final float axisLTRIGGER = readAxis(event, MotionEvent.AXIS_LTRIGGER);
		final float axisRTRIGGER = readAxis(event, MotionEvent.AXIS_RTRIGGER);
		final float axisDPAD_X = readAxis(event, MotionEvent.AXIS_HAT_X);
		final float axisDPAD_Y = readAxis(event, MotionEvent.AXIS_HAT_Y);

		queueEvent(new Runnable() {
			@Override
			public final void run() {
				renderer.onJoystick(axisLS_X, axisLS_Y, axisRS_X, axisRS_Y, axisRY, axisRZ, axisLTRIGGER, axisRTRIGGER, axisDPAD_X, axisDPAD_Y);
			}
		});
	}

	// Volume and back keys are left to the system.
	public final boolean handleKeyEvent(final int keyCode, final boolean down) {
		// Returning false lets the caller pass these keys on; every other key is queued and
		// reported as handled.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}

		queueEvent(new Runnable() {
			@Override
			public final void run() {
				renderer.onKey(keyCode, down);
			}
		});

		return true;
	}

	@Override
	public final void onPause() {
		Log.i("Green", "View onPause");
		// The base pause comes first, then the game's pause is queued for the render thread like
		// other events.
		super.onPause();

		queueEvent(new Runnable() {
			@Override
			public final void run() {
				renderer.pauseGame();
			}
		});
	}

	@Override
	public final void onResume() {
		Log.i("Green", "View onResume");
		super.onResume();

		queueEvent(new Runnable() {
			@Override
			public final void run() {
				renderer.resumeGame();
			}
		});
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only logs; the game learns the size through onSurfaceChanged.
		Log.i("Green", "onSizeChanged(" + w + "," + h + "," + oldw + "," + oldh + ")");
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Only events the base view doesn't consume are forwarded; either way the touch is
		// reported as handled.
		if (!super.onTouchEvent(event)) {
			float x = 0.0f, y = 0.0f, x2 = 0.0f, y2 = 0.0f;
			int nActivePointers = 0, i, eventType;
            int bitfield = 0, n;

			nActivePointers = event.getPointerCount();

			// Only pointers 0 and 1 are tracked; bit 1 and bit 2 mark which are present.
			for (i = 0; i < nActivePointers; ++i) {
				// Pointer ids are stable across a gesture, unlike indices. With both fingers down
				// the bitfield is 3; with only id 1 it is 2 and x, y stay 0.
				n = event.getPointerId(i);

				if (n == 0) {
					x = event.getX(i);
					y = event.getY(i);
					bitfield |= 1;
				} else if (n == 1) {
					x2 = event.getX(i);
					y2 = event.getY(i);
					bitfield |= 2;
				}
			}

			// getAction keeps the pointer-index bits, so a second finger going down arrives as
			// ACTION_POINTER_DOWN combined with its index, not the masked action.
			eventType = event.getAction();
			// The values are copied into final locals so the queued Runnable captures fixed
			// values.
			final int touchBitfield = bitfield;
			final float touchX = x, touchY = y, touchX2 = x2, touchY2 = y2;
			queueEvent(new Runnable() {
				@Override
				public final void run() {
					renderer.onTouch(eventType, touchBitfield, touchX, touchY, touchX2, touchY2);
				}
			});
		}

		return true;
	}

	@Override
	public final void onWindowFocusChanged(final boolean hasFocus) {
		Log.i("Green", "View onWindowFocusChanged(" + hasFocus + ")");

		// Focus is queued for the render thread before the base view handles it.
		queueEvent(new Runnable() {
			@Override
			public final void run() {
				renderer.windowFocusChanged(hasFocus);
			}
		});

		super.onWindowFocusChanged(hasFocus);
	}
}
