/*
 * A FrameLayout holding at most one creative beneath its controller's close button. showCreative
 * swaps in a fresh MraidView and starts the controller's countdown, and setDismissed hides or
 * shows the whole view.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.domob.android.ads.b.MraidView;

/**
 * The ad view that an app places. No ad server can be reached, so the app hands in the MRAID
 * creative to show; its AdController runs the close button and the countdown.
 */
public class DomobAdView extends FrameLayout {
    /**
     * The current creative; null until the first showCreative, and package-visible so the close
     * listener can remove it.
     */
    View contentView;
    private final AdController controller;
    private DomobAdListener adListener;

    public DomobAdView(Context context) {
        super(context);
        controller = new AdController(this);
    }

    // A dismissed ad view is hidden.
    static void setDismissed(DomobAdView adView, boolean dismissed) {
        adView.setVisibility(dismissed ? View.GONE : View.VISIBLE);
    }

    public void setAdListener(DomobAdListener listener) {
        adListener = listener;
    }

    public DomobAdListener getAdListener() {
        return adListener;
    }

    // Shows an MRAID creative (HTML) in place of the one shown before.
    public void showCreative(String html) {
        // On the first call contentView is still null.
        removeView(contentView);
        MraidView mraidView = new MraidView(getContext(), controller);
        mraidView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        contentView = mraidView;
        // Index 0 keeps the creative under the close button, so the button remains the last child.
        addView(contentView, 0);
        // A view hidden by an earlier close is shown again for the new creative.
        setDismissed(this, false);
        // Starts a new countdown for this creative.
        controller.start();
    }
}
