package com.kyview.screen.interstitial;

import android.content.Context;
import android.util.Log;

import com.kyview.interfaces.AdInstlInterface;

/**
 * Stand-in for the kyview interstitial manager: there is no ad server to ask here, so every
 * request is reported as failed.
 */
public class AdInstlManager
{
	private final String appId;
	private AdInstlInterface adInstlInterface;

	public AdInstlManager(Context context, String appId)
	{
		this.appId = appId;
	}

	public void setAdInstlInterface(AdInstlInterface adInstlInterface)
	{
		this.adInstlInterface = adInstlInterface;
	}

	public void requestAndshow()
	{
		Log.i("kyview", "interstitial requested for " + appId);
		if (adInstlInterface != null)
		{
			adInstlInterface.onReceivedAdFailed("no ad server");
		}
	}
}
