package com.kyview.interfaces;

/**
 * Stand-in for the kyview banner's callbacks.
 */
public interface AdViewInterface
{
	void onClickAd();

	void onDisplayAd();

	void onClosedAd();
}
