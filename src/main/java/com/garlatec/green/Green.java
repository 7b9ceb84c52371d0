/*
 * Hosts the game. A GL surface view is driven by the native Green library, which is loaded when
 * the class initializes. The activity forwards keys, joystick axes, accelerometer readings and
 * back presses to the view, and most of these are queued to run on the view's thread. Lifecycle
 * callbacks pause and resume the view and the accelerometer listener, and open and close a Flurry
 * session. onCreate also layers banner and interstitial ads over the view, initializes OpenFeint
 * without logging in, and gives the shared helper singletons this activity as their context.
 */
package com.garlatec.green;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAgent;
import com.kyview.AdViewStream;
import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdInstlInterface;
import com.kyview.interfaces.AdViewInterface;
import com.kyview.screen.interstitial.AdInstlManager;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.garlatec.VuApkFileHelper;
import com.garlatec.VuCommunityHelper;

import java.util.HashMap;

public class Green extends Activity implements SensorEventListener, AdInstlInterface, AdViewInterface
{
	private Handler handler = new Handler();
	private static String TAG = "Green";

	private Display display = null;
	private GreenSurfaceView glView = null;
	private SensorManager sensorManager = null;
	private int sensorDelay = SensorManager.SENSOR_DELAY_GAME;

	/**
	 * Runs once before any instance is created; the libraries load in this order, and a missing
	 * one fails class initialization with UnsatisfiedLinkError.
	 */
	static
	{
		Log.i("Green", "loadLibrary()");
		System.loadLibrary("fmodex");
		System.loadLibrary("fmodevent");
		System.loadLibrary("Green");
	}

	// add a banner ad to the top of the screen
	private AdViewStream adStream;
    public void addKyView()
    {
    	String AdView_PID="ADVIEW_APP_ID_PLACEHOLDER";

    	adStream = new AdViewStream(this, AdView_PID);
    	adStream.setAdViewInterface(this);

    	// addContentView places the banner over the GL view set earlier by setContentView, pinned
    	// top-centre at its natural size.
    	FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    	lp.gravity=Gravity.TOP|Gravity.CENTER_HORIZONTAL;
    	addContentView(adStream, lp);
    }

    // add an interstitial ad
    public void addInstlView()
    {
    	String AdView_PID = "ADVIEW_APP_ID_PLACEHOLDER";

    	// The interstitial can be closed by the user and is requested at 300 by 250 before being
    	// shown.
    	AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
        AdViewTargeting.setAdWidthHeight(300,250);

		AdInstlManager adInstlManager = new AdInstlManager(this, AdView_PID);
		adInstlManager.setAdInstlInterface(this);
		adInstlManager.requestAndshow();
    }

    // called when an axis is moved on a game controller (e.g. joystick or joypad)
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event)
    {
    	boolean result = false;
    	// Only ACTION_MOVE events from joystick-class sources are consumed; every other generic
    	// motion falls through to the default dispatch.
    	if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0)
    	{
    		if (event.getAction() == MotionEvent.ACTION_MOVE)
    		{
    			glView.handleMotionEvent(event);
    			result = true;
    		}
    	}
    	if (result == false)
    	{
    		result = super.dispatchGenericMotionEvent(event);
    	}
    	return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    	;
    }

    @Override
    public void onAdDismiss()
    {
    }

    // called when the back button is pressed
    @Override
    public void onBackPressed()
    {
    	// The event is queued to the view's thread and super is not called, so the default back
    	// behaviour, finishing the activity, does not happen here.
    	glView.queueEvent(new BackPressRunnable());
    }

    @Override
    public void onClickAd()
    {
    	Log.i("AdBannerActivity", "onClickAd");
    }

    @Override
    public void onClosedAd()
    {
    	// Marks the banner closed after the user dismisses it.
    	adStream.setClosed(true);
    }

    // called when the activity is created
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		HashMap OFOptions;

		Log.i(TAG, "Activity onCreate()");
		Log.i(TAG, "BRAND " + Build.BRAND);
		super.onCreate(savedInstanceState);

		display = getWindowManager().getDefaultDisplay();

		// The view receives the application context, the UI-thread handler and this activity.
		glView = new GreenSurfaceView(getApplication(), handler, this);

		setContentView(glView);

		// Ads are added only after setContentView, so they sit on top of the game view.
		addKyView();
		addInstlView();
		
		// initialize OpenFeint
		OFOptions = new HashMap<String, Object>();
		OFOptions.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
		OFOptions.put("RequestedOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		OpenFeint.initializeWithoutLoggingIn(this, new OpenFeintSettings("Shine Runner", "OPENFEINT_PRODUCT_KEY_PLACEHOLDER",
				"OPENFEINT_PRODUCT_SECRET_PLACEHOLDER", "OPENFEINT_CLIENT_APP_ID_PLACEHOLDER", OFOptions),
				new OpenFeintDelegate() {});

		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

		// Helpers get their context here; VuCommunityHelper.showWebPage depends on it.
		VuApkFileHelper.getInstance().setContext(this);
		VuApkFileHelper.getInstance().setFilesPath(getFilesDir().getAbsolutePath());

		VuCommunityHelper.getInstance().setContext(this);
	}

	@Override
	protected void onDestroy()
	{
		Log.i(TAG, "Activity onDestroy()");
		super.onDestroy();
	}

	@Override
	public void onDisplayAd()
	{
		Log.i("AdBannerActivity", "onDisplayAd");
	}

	// called when a key is pressed
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The activity handles the key first; only keys it leaves unhandled reach the game view,
		// with true marking a press.
		boolean result = super.onKeyDown(keyCode, event);
		if (result == false)
		{
			result = glView.handleKeyEvent(keyCode, true);
		}
		return result;
	}

	// called when a key is released
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result = super.onKeyUp(keyCode, event);
		if (result == false)
		{
			result = glView.handleKeyEvent(keyCode, false);
		}
		return result;
	}

	// called when the activity is paused
	@Override
	protected void onPause()
	{
		Log.i(TAG, "Activity onPause()");
		super.onPause();
		glView.onPause();
		// The accelerometer stops reporting while paused and is registered again in onResume.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onReceivedAd(int arg0, View view)
	{
		;
	}

	@Override
	public void onReceivedAdFailed(String arg0)
	{
		;
	}

	// called when the activity is resumed
	@Override
	protected void onResume()
	{
		Log.i(TAG, "Activity onResume()");
		super.onResume();
		glView.onResume();
		// Uses the rate in sensorDelay, SENSOR_DELAY_GAME by default.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorDelay);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
		{
			// Captures the display rotation with the raw x, y and z values and runs them on the
			// view's thread instead of the sensor callback thread.
			glView.queueEvent(new AccelerometerRunnable(display.getOrientation(), event.values[0], event.values[1], event.values[2]));
		}
	}

	// called when the session starts
	@Override
	protected void onStart()
	{
		Log.i(TAG, "Activity onStart()");
		super.onStart();

		// flurry analytics
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY_PLACEHOLDER");
	}

	// called when the session stops
	@Override
	protected void onStop()
	{
		Log.i(TAG, "Activity onStop()");
		super.onStop();

		// flurry analytics
		FlurryAgent.onEndSession(this);
	}
}
