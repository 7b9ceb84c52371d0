package com.kyview.interfaces;

import android.view.View;

/**
 * Stand-in for the kyview interstitial's callbacks.
 */
public interface AdInstlInterface
{
	void onClickAd();

	void onDisplayAd();

	void onReceivedAd(int adType, View view);

	void onReceivedAdFailed(String reason);

	void onAdDismiss();
}
