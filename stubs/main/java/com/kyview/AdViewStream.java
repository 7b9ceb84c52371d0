package com.kyview;

import android.content.Context;
import android.view.View;

import com.kyview.interfaces.AdViewInterface;

/**
 * Stand-in for the kyview banner (no ad server here): a plain view that shows no ad and hides once
 * closed.
 */
public class AdViewStream extends View
{
	public AdViewStream(Context context, String appId)
	{
		super(context);
	}

	// With no ad to show, there is nothing to tell the listener.
	public void setAdViewInterface(AdViewInterface adViewInterface)
	{
	}

	public void setClosed(boolean closed)
	{
		setVisibility(closed ? View.GONE : View.VISIBLE);
	}
}
