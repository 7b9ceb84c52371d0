/*
 * Shows a close button over an ad view's creative and counts about five seconds before telling the
 * app's listener that the ad loaded. start shows the button, attaches a CloseClickListener and
 * runs an AdCountdown on a new thread. The countdown and the click share the volatile progress and
 * cancelled fields through the static accessors. A countdown that runs all its ticks posts
 * notifyLoaded to the main thread through the handler. A click cancels and zeroes progress so
 * nothing is posted, then removes the creative and hides the ad view; the countdown ends by
 * resetting both fields for the next start.
 */
package cn.domob.android.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Runs the close button and the countdown of the ad that its DomobAdView shows: the countdown is
 * AdCountdown, the close click CloseClickListener.
 */
public final class AdController {
    private final DomobAdView adView;
    /**
     * Bound to the main looper, so work the countdown thread posts here runs on the UI thread,
     * where the listener and the views are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Button closeButton;
    /**
     * Ticks of 100 ms counted so far, 0 to 50; written by the countdown thread and by clicks on
     * the main thread, hence volatile.
     */
    private volatile int progress = 0;
    /**
     * Set by a click to end the countdown early; the countdown clears it when it ends.
     */
    private volatile boolean cancelled = false;

    AdController(DomobAdView adView) {
        this.adView = adView;
        closeButton = new Button(adView.getContext());
        closeButton.setText("Close");
        setVisible(false);
        // Added before any creative; showCreative puts each creative at index 0, so the button
        // stays the last child, drawn on top at the top right.
        adView.addView(closeButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    static boolean isCancelled(AdController controller) {
        return controller.cancelled;
    }

    static void setCancelled(AdController controller, boolean cancelled) {
        controller.cancelled = cancelled;
    }

    static int getProgress(AdController controller) {
        return controller.progress;
    }

    static void setProgress(AdController controller, int progress) {
        controller.progress = progress;
    }

    static void incrementProgress(AdController controller) {
        controller.progress++;
    }

    static Handler getHandler(AdController controller) {
        return controller.handler;
    }

    public static DomobAdView getAdView(AdController controller) {
        return controller.adView;
    }

    // Called when the ad view shows an ad: the close button appears and the countdown starts on a
    // thread of its own.
    void start() {
        setVisible(true);
        // A fresh listener on every start; it holds only this controller, so replacing the old one
        // loses nothing.
        closeButton.setOnClickListener(new CloseClickListener(this));
        // Each start gets its own thread, so the 100 ms sleeps never block the main thread.
        new Thread(new AdCountdown(this)).start();
    }

    public void setVisible(boolean visible) {
        closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Closes the ad as a click on the close button does.
    public void close() {
        // performClick runs the listener that start installed; before any start there is none and
        // the call does nothing.
        closeButton.performClick();
    }

    void notifyLoaded() {
        // With no listener set, a finished countdown goes unreported.
        if (adView.getAdListener() != null) {
            adView.getAdListener().onAdLoaded();
        }
    }

    /**
     * Runs on the thread that start creates and touches only the owner's shared fields and
     * handler.
     */
    static final class AdCountdown implements Runnable {
        final AdController owner;

        AdCountdown(AdController owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            // Poll every 100 ms until cancelled or 50 ticks have passed
            while(!AdController.isCancelled(this.owner) && AdController.getProgress(this.owner) < 50) {
                try {
                    Thread.sleep(100L);
                    AdController.incrementProgress(this.owner);
                } catch(InterruptedException e) {
                    // An interrupt is only logged: the cut-short tick is not counted, and the loop
                    // goes on.
                    AdLog.log(e);
                }
            }

            // Progress equals 50 only if the loop ran all its ticks; a click cancels and zeroes it, so
            // notifyLoaded is skipped.
            if(AdController.getProgress(this.owner) == 50) {
                // Posted rather than called, so onAdLoaded runs on the main thread and not on this
                // one.
                AdController.getHandler(this.owner).post(new Runnable() {
                    @Override
                    public final void run() {
                        owner.notifyLoaded();
                    }
                });
            }

            // Reset both so the next run starts uncancelled from zero.
            AdController.setCancelled(this.owner, false);
            AdController.setProgress(this.owner, 0);
        }
    }

    /**
     * Installed on the close button by start; close() reaches it through performClick.
     */
    static final class CloseClickListener implements View.OnClickListener {
        private AdController owner;

        CloseClickListener(AdController adcontroller) {
            this.owner = adcontroller;
        }

        @Override
        public final void onClick(View v) {
            // Setting cancelled and zeroing progress makes the polling loop stop short of 50, so
            // notifyLoaded is never posted.
            AdController.setCancelled(this.owner, true);
            AdController.setProgress(this.owner, 0);
            // Removes only the creative; the button remains a child, merely hidden by the next
            // line.
            AdController.getAdView(this.owner).removeView(AdController.getAdView(this.owner).contentView);
            this.owner.setVisible(false);
            // Hides the whole ad view; the next showCreative makes it visible again.
            DomobAdView.setDismissed(AdController.getAdView(this.owner), true);
        }
    }
}
