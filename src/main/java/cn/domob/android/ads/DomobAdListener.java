/*
 * Callbacks for one ad view; onAdLoaded always arrives on the main thread, through AdController's
 * handler.
 */
package cn.domob.android.ads;

import cn.domob.android.ads.browser.BrowserDialogBuilder;

/**
 * What an app that places a DomobAdView is told of its ad; it is also told when the browser that
 * the ad opened closes.
 */
public interface DomobAdListener extends BrowserDialogBuilder.BrowserListener {
    void onAdLoaded();

    void onBrowserOpened();
}
