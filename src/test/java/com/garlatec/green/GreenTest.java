/*
 * Tests the game activity under Robolectric and reads its effects mostly from the log, where the
 * engine's and the audio device's calls are logged under their own tags. sent() returns those
 * calls in order once the GL thread is drained. Each test launches a fresh activity, and endGame
 * presses back and draws a frame so the engine releases before the next test. startGame gives the
 * surface and clears the log, so assertions see only what the test itself caused. Helpers build
 * touch and joystick events, and a small EGL10 implementation checks which config the view's
 * chooser takes.
 */
package com.garlatec.green;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlatec.VuCommunityHelper;
import com.garlatec.VuOpenFeintHelper;
import com.garlatec.engine.ShadowGreenLib;
import com.kyview.AdViewStream;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GreenTest
{
	private ActivityController<Green> controller;
	private Green activity;
	private GreenSurfaceView view;

	@Before
	public void launch()
	{
		// setup() creates, starts, resumes and shows the activity, so the game view exists before
		// each test.
		controller = Robolectric.buildActivity(Green.class).setup();
		activity = controller.get();
		view = GlHost.view(activity);
	}

	// The renderer's initialized flag is static: each test ends its game, so that the next inits anew.
	@After
	public void endGame() throws InterruptedException
	{
		activity.onBackPressed();
		// The frame lets the engine act on the back press and release, as the game-loop test
		// shows.
		GlHost.frame(view);
	}

	// Gives the game its surface; what the engine and audio were sent until then is cleared.
	private void startGame() throws InterruptedException
	{
		GlHost.surface(view, 800, 400);
		ShadowLog.clear();
	}

	// What was logged under the given tags, in order, once the GL thread has run what was queued.
	private List<String> logged(String... tags) throws InterruptedException
	{
		// An empty job drains the GL queue first, so calls the test caused there are logged before
		// the log is read.
		GlHost.onGlThread(view, () -> {});
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			// Keeps only lines under the given tags, in log order.
			if (List.of(tags).contains(item.tag))
			{
				messages.add(item.msg);
			}
		}
		return messages;
	}

	// What the engine and the audio device were sent.
	private List<String> sent() throws InterruptedException
	{
		return logged("GreenLib", "FMOD");
	}

	@Test
	public void launchShowsTheGameRequestsTheInterstitialAndOpensAnalytics() throws Exception
	{
		assertTrue(((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0) instanceof GreenSurfaceView);
		// The interstitial's mode and size are logged at launch; containsAll allows other lines
		// around them.
		assertTrue(logged("kyview").containsAll(List.of("interstitial mode CANCLOSED", "ad size 300x250")));
		// No login has happened at launch.
		assertFalse(VuOpenFeintHelper.getInstance().isUserLoggedIn());
		// pause and stop end the analytics session that launch opened.
		controller.pause().stop();
		assertEquals(List.of("session started for Green", "session ended for Green"), logged("FlurryAgent"));
	}

	@Test
	public void gameLoopInitsResizesStepsReallocatesAndFinishesWhenStepFails() throws Exception
	{
		// Surface, frame, then a second onSurfaceCreated on the running game, which reallocates
		// rather than running init again.
		GlHost.surface(view, 800, 400);
		GlHost.frame(view);
		GlHost.onGlThread(view, () -> view.renderer.onSurfaceCreated(null, null));
		activity.onBackPressed();
		GlHost.frame(view);
		// After back, the next step is followed by release and audio stop, and the activity then
		// finishes.
		assertEquals(List.of("audio device started", "init[]", "resize[800, 400]", "step[]", "reallocResources[]",
				"back[]", "step[]", "release[]", "audio device stopped"), sent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void initFailureShowsTheEngineErrorAndOkFinishes() throws Exception
	{
		// The next init fails with this message, which the alert shows; the activity waits for OK
		// before finishing.
		ShadowGreenLib.failNextInit("no GL context");
		GlHost.surface(view, 800, 400);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("no GL context", shadowOf(dialog).getMessage().toString());
		assertFalse(activity.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A failed init still stops the audio it started, and no resize is sent.
		assertEquals(List.of("audio device started", "init[]", "audio device stopped"), sent());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchSendsPointersZeroAndOneNormalizedAndIgnoresHigherIds() throws Exception
	{
		startGame();
		// ACTION_POINTER_DOWN is 5 and pointer index 1 shifted by 8 is 256, so the action sent is
		// 5 | 256 = 261.
		int action = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		view.dispatchTouchEvent(motion(action, InputDevice.SOURCE_TOUCHSCREEN, 0, new int[] {0, 1}, point(200, 200), point(600, 100)));
		view.dispatchTouchEvent(motion(action, InputDevice.SOURCE_TOUCHSCREEN, 0, new int[] {0, 2}, point(200, 200), point(600, 100)));
		// On an 800x400 surface (200, 200) becomes 0.25, 0.5 and (600, 100) becomes 0.75, 0.25;
		// the second field is 3 for ids 0 and 1 but 1 for ids 0 and 2, one bit per id below two,
		// and the id-2 pointer goes out as 0.0, 0.0.
		assertEquals(List.of("touch[261, 3, 0.25, 0.5, 0.75, 0.25]", "touch[261, 1, 0.25, 0.5, 0.0, 0.0]"), sent());
	}

	@Test
	public void keysReachTheEngineButVolumeAndBackAreLeftToTheSystem() throws Exception
	{
		startGame();
		// KEYCODE_BUTTON_A is 96; down and up are sent as true and false.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
		// false leaves volume and back to the system.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertEquals(List.of("key[96, true]", "key[96, false]"), sent());
	}

	@Test
	public void joystickMovesSendTheAxesWithoutTheFlatZoneScaledOnEachSide() throws Exception
	{
		startGame();
		InputDeviceBuilder pad = InputDeviceBuilder.newBuilder().setId(7).setSources(InputDevice.SOURCE_JOYSTICK);
		for (int axis : new int[] {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_HAT_X})
		{
			// Each axis spans -1 to 1 with a flat zone of 0.25.
			pad.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1.0f, 1.0f, 0.25f, 0.0f, 0.0f);
		}
		PointerCoords axes = new PointerCoords();
		axes.setAxisValue(MotionEvent.AXIS_X, 0.625f);
		axes.setAxisValue(MotionEvent.AXIS_Y, -0.625f);
		axes.setAxisValue(MotionEvent.AXIS_Z, 0.25f);
		axes.setAxisValue(MotionEvent.AXIS_HAT_X, 1.0f);
		MotionEvent move = motion(MotionEvent.ACTION_MOVE, InputDevice.SOURCE_JOYSTICK, 7, new int[] {0}, axes);
		shadowOf(move).setDevice(pad.build());
		// true means the activity consumed the event.
		assertTrue(activity.dispatchGenericMotionEvent(move));
		// Outside the flat zone a value is rescaled to the rest of its side: (0.625 - 0.25) / 0.75
		// = 0.5 and -0.625 gives -0.5; Z at 0.25 is inside the zone and sends 0.0, and the hat's
		// 1.0 stays 1.0.
		assertEquals(List.of("joystick[0.5, -0.5, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 0.0]"), sent());
	}

	@Test
	public void accelerometerReadingsGoWithTheRotationUntilPause() throws Exception
	{
		SensorManager sensors = activity.getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// ROTATION_90 is 1, the first value sent with each reading.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// The sensor was added after launch, so pause and resume make the activity register its
		// listener again.
		controller.pause().resume();
		startGame();
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
		assertEquals(List.of("accelerometer[1, 1.0, 2.0, 3.0]"), sent());
		controller.pause();
		// After pause the activity no longer listens.
		assertFalse(shadowOf(sensors).hasListener(activity));
	}

	@Test
	public void backGoesToTheEngineAndDoesNotFinishByItself() throws Exception
	{
		startGame();
		activity.onBackPressed();
		// Back only reaches the engine; finishing waits for the engine's next step.
		assertEquals(List.of("back[]"), sent());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void pauseStopsAudioAfterTheGameAndResumeStartsItBefore() throws Exception
	{
		startGame();
		controller.pause().resume().windowFocusChanged(false);
		// pause sets the game paused before stopping audio, resume starts audio before unpausing,
		// and focus loss is sent as focus[false].
		assertEquals(List.of("setPaused[true]", "audio device stopped", "audio device started", "setPaused[false]", "focus[false]"), sent());
	}

	@Test
	public void bannerSitsAtTopCentreAndClosesOnClosedAd()
	{
		// Child 1 of the content root, above the game view at child 0.
		View banner = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(1);
		assertTrue(banner instanceof AdViewStream);
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams)banner.getLayoutParams()).gravity);
		// onClosedAd hides the banner but leaves it in the layout.
		activity.onClosedAd();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void openFeintHelperFailsWithoutLoginThenReadsBackWhatItSent()
	{
		VuOpenFeintHelper helper = VuOpenFeintHelper.getInstance();
		// Before login the user name is empty, and score and achievement calls both leave the
		// result 2.
		assertEquals("", helper.getCurrentUserName());
		helper.submitScoreToLeaderboard(5, 1200, "1200", null);
		assertEquals(2, helper.getScoreResult());
		helper.downloadAchievement(3);
		assertEquals(2, helper.getAchievementResult());

		helper.login();
		assertTrue(helper.isUserLoggedIn());
		byte[] ghost = {1, 2, 3};
		helper.submitScoreToLeaderboard(5, 1200, "1200", ghost);
		// After login a score with a blob gives 3; fetching friend scores gives 1 and one entry
		// holding the current user's 1200 and the same blob.
		assertEquals(3, helper.getScoreResult());
		helper.getFriendScores(5);
		assertEquals(1, helper.getScoreResult());
		assertEquals(1, helper.getScoreCount());
		assertEquals(helper.getCurrentUserName(), helper.getScoreUserName(0));
		assertEquals(1200, helper.getScoreValue(0));
		assertArrayEquals(ghost, helper.getScoreBlob(0));
		helper.downloadScoreBlob(0);
		assertEquals(1, helper.getScoreResult());
		// A progression of 50 is read back by the next download.
		helper.updateAchievementProgression(3, 50.0f);
		assertEquals(1, helper.getAchievementResult());
		helper.downloadAchievement(3);
		assertEquals(1, helper.getAchievementResult());
		assertEquals(50.0f, helper.getAchievementPctComplete(), 0.0f);
	}

	@Test
	public void communityShowWebPageViewsTheUrl()
	{
		VuCommunityHelper.getInstance().showWebPage("https://example.com/");
		// showWebPage starts an ACTION_VIEW intent carrying the URL.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/", started.getDataString());
	}

	@Test
	public void eglConfigIs565WithoutAlphaWithEnoughDepthAndStencil()
	{
		// GLSurfaceView keeps its chooser in a private field, read here by reflection.
		GLSurfaceView.EGLConfigChooser chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
		FakeConfig wanted = new FakeConfig(5, 6, 5, 0, 24, 8);
		// Of three configs only red 5, green 6, blue 5, no alpha, depth 24 and stencil 8 is taken;
		// the 8888 one and the one with depth 16 and no stencil are passed over.
		assertEquals(wanted, chooser.chooseConfig(new FakeEgl(new FakeConfig(8, 8, 8, 8, 24, 8), new FakeConfig(5, 6, 5, 0, 16, 0), wanted), null));
		// Neither config qualifies, so the chooser returns null.
		assertNull(chooser.chooseConfig(new FakeEgl(new FakeConfig(5, 6, 5, 0, 8, 8), new FakeConfig(5, 6, 5, 8, 16, 8)), null));
		// With no config offered at all the chooser throws.
		assertThrows(IllegalArgumentException.class, () -> chooser.chooseConfig(new FakeEgl(), null));
	}

	private static PointerCoords point(float x, float y)
	{
		PointerCoords coords = new PointerCoords();
		coords.x = x;
		coords.y = y;
		return coords;
	}

	/**
	 * Pairs ids[i] with coords[i], so both arrays must be the same length; source marks the event
	 * as touch screen or joystick.
	 */
	private static MotionEvent motion(int action, int source, int deviceId, int[] ids, PointerCoords... coords)
	{
		PointerProperties[] pointers = new PointerProperties[ids.length];
		for (int i = 0; i < ids.length; i++)
		{
			pointers[i] = new PointerProperties();
			pointers[i].id = ids[i];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, pointers, coords, 0, 0, 1, 1, deviceId, 0, source, 0);
	}

	// A config that the EGL driver stand-in below offers: red, green, blue, alpha, depth, stencil.
	private static final class FakeConfig extends EGLConfig
	{
		/**
		 * Sizes in the order of SIZE_ATTRIBUTES.
		 */
		final int[] sizes;

		FakeConfig(int... sizes)
		{
			this.sizes = sizes;
		}
	}

	/**
	 * An attribute's position here picks the entry of sizes that eglGetConfigAttrib returns.
	 */
	private static final List<Integer> SIZE_ATTRIBUTES = List.of(EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE,
			EGL10.EGL_BLUE_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE);

	// The EGL driver is a device: this stand-in offers the given configs and answers their sizes.
	// (A java.lang.reflect.Proxy would load EGL10's fields, whose set-up needs the native driver.)
	private static final class FakeEgl implements EGL10
	{
		private final FakeConfig[] configs;

		FakeEgl(FakeConfig... configs) { this.configs = configs; }

		public boolean eglChooseConfig(EGLDisplay d, int[] attribs, EGLConfig[] found, int size, int[] count)
		{
			// A null array asks only for the count; otherwise every config is copied in, whatever
			// attributes were asked for.
			if (found != null)
			{
				System.arraycopy(configs, 0, found, 0, configs.length);
			}
			count[0] = configs.length;
			return true;
		}

		public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value)
		{
			// An attribute not in SIZE_ATTRIBUTES gives index -1, and the array access throws.
			value[0] = ((FakeConfig)config).sizes[SIZE_ATTRIBUTES.indexOf(attribute)];
			return true;
		}

		public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object o) { return false; }
		public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
		public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
		public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
		public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object o, int[] a) { return null; }
		public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
		public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] a) { return false; }
		public EGLContext eglGetCurrentContext() { return null; }
		public EGLDisplay eglGetCurrentDisplay() { return null; }
		public EGLSurface eglGetCurrentSurface(int w) { return null; }
		public EGLDisplay eglGetDisplay(Object o) { return null; }
		public int eglGetError() { return EGL10.EGL_SUCCESS; }
		public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
		public boolean eglMakeCurrent(EGLDisplay d, EGLSurface a, EGLSurface b, EGLContext c) { return false; }
		public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
		public String eglQueryString(EGLDisplay d, int n) { return null; }
		public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
		public boolean eglReleaseThread() { return false; }
		public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
		public boolean eglTerminate(EGLDisplay d) { return false; }
		public boolean eglWaitGL() { return false; }
		public boolean eglWaitNative(int e, Object o) { return false; }
	}
}
