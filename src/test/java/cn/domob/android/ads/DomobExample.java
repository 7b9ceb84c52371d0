/*
 * Takes one ad view through a whole life under Robolectric: a creative is shown, its countdown is
 * waited out, each of its links is followed in order, and a second creative is closed before its
 * countdown ends. The timing rests on the countdown's 50 ticks of 100 ms.
 */
package cn.domob.android.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Example: an activity places a DomobAdView and shows a small creative of its own. Robolectric's
 * WebView runs no page, so the example follows the creative's mraid:// links itself, as taps
 * would. Each step is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class DomobExample {
    /**
     * Links run in this order: expand to 480x320 with a locked orientation, hide the ad's close
     * button, open a page, then close twice, where the first close collapses and the second
     * removes the ad.
     */
    static final String CREATIVE = "<a href=\"mraid://expand?w=480&h=320&lockOrientation=true\">More</a>"
            + "<a href=\"mraid://usecustomclose?shouldUseCustomClose=true\">Own close</a>"
            + "<a href=\"mraid://open?url=https%3A%2F%2Fexample.com%2F\">Visit</a>"
            + "<a href=\"mraid://close\">Back</a><a href=\"mraid://close\">Close</a>";

    private boolean loaded = false;

    @Test
    public void example() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DomobAdView adView = new DomobAdView(activity);
        activity.setContentView(adView);
        adView.setAdListener(new DomobAdListener() {
            public void onAdLoaded() { loaded = true; System.out.println("listener: ad loaded"); }
            public void onBrowserOpened() { System.out.println("listener: browser opened"); }
            public void onBrowserClosed() { System.out.println("listener: browser closed"); }
        });

        adView.showCreative(CREATIVE);
        System.out.println("first ad shown, counting down");
        // Up to 100 polls of 100 ms, about 10 s, against a countdown of about 5 s; each idle()
        // runs whatever the countdown posted to the main looper.
        for (int tick = 0; tick < 100 && !loaded; tick++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView creative = (WebView) adView.contentView;
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(CREATIVE);
        while (link.find()) {
            // Hands the link straight to the client, as a tap that reached the WebView would.
            shadowOf(creative).getWebViewClient().shouldOverrideUrlLoading(creative, link.group(1));
            System.out.println("tapped " + link.group(1) + ": size " + creative.getLayoutParams().width + "x"
                    + creative.getLayoutParams().height + ", requested orientation " + activity.getRequestedOrientation()
                    + ", close button shown " + closeButton(adView).isShown() + ", ad view shown " + adView.isShown());
            // Only the open link shows a dialog; its dismissal reaches onBrowserClosed once the
            // looper idles.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("browser dialog shown; closing it");
                ShadowDialog.getLatestDialog().dismiss();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        loaded = false;
        adView.showCreative(CREATIVE);
        System.out.println("second ad shown; Close clicked before the countdown ends");
        // Clicked at once, so cancelled is set before the first tick ends.
        closeButton(adView).performClick();
        // 5.5 s outlasts the 5 s countdown, so idle() would run any posted load, yet loaded stays
        // false.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("ad view shown " + adView.isShown() + ", second ad loaded " + loaded);
    }

    private static View closeButton(DomobAdView adView) {
        // The close button is the last child because each creative goes in at index 0.
        return adView.getChildAt(adView.getChildCount() - 1);
    }
}
