package cn.domob.android.ads.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.DomobAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DomobAdTest
{
  /**
   * Listener calls in order; runPosted stops waiting as soon as this has an entry.
   */
  private final List<String> told = new ArrayList<String>();
  private Activity activity;
  private DomobAdView adView;
  private MraidView creative;
  private View closeButton;
  
  @Before
  public void showAd()
  {
    activity = Robolectric.setupActivity(Activity.class);
    adView = new DomobAdView(activity);
    activity.setContentView(adView);
    adView.setAdListener(new DomobAdListener()
    {
      public void onAdLoaded() { told.add("loaded on " + Thread.currentThread().getName()); }
      public void onBrowserOpened() { told.add("browser opened"); }
      public void onBrowserClosed() { told.add("browser closed"); }
    });
    adView.showCreative("<a href=\"mraid://close\">Close</a>");
    // Child 0 is the creative and child 1 the close button, since creatives go in at index 0.
    creative = (MraidView)adView.getChildAt(0);
    closeButton = adView.getChildAt(1);
  }
  
  // Runs on the main thread what the countdown posted within the given time.
  private void runPosted(int milliseconds) throws InterruptedException
  {
    // Ends early once told has an entry, so a passing load test does not wait the whole time.
    for (int waited = 0; waited < milliseconds && told.isEmpty(); waited += 100) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
  
  // Follows an mraid:// link of the creative, as a tap on it would.
  private void tap(String url)
  {
    shadowOf(creative).getWebViewClient().shouldOverrideUrlLoading(creative, url);
  }
  
  @Test
  public void countdownTellsTheListenerOnTheMainThreadThatTheAdLoaded() throws Exception
  {
    assertEquals(View.VISIBLE, closeButton.getVisibility());
    // 10 s leaves ample room for the countdown of about 5 s.
    runPosted(10000);
    // The main thread's name shows the load came through the handler's post, not straight from the
    // countdown thread.
    assertEquals(List.of("loaded on " + Looper.getMainLooper().getThread().getName()), told);
  }
  
  @Test
  public void closeClickRemovesTheAdAndStopsTheCountdown() throws Exception
  {
    closeButton.performClick();
    assertEquals(-1, adView.indexOfChild(creative));
    assertEquals(View.GONE, closeButton.getVisibility());
    assertEquals(View.GONE, adView.getVisibility());
    // 6 s is past the countdown's end; an empty told shows that the cancelled countdown posted
    // nothing.
    runPosted(6000);
    assertEquals(List.of(), told);
  }
  
  @Test
  public void mraidCommandsExpandHideTheCloseButtonOpenTheBrowserAndClose()
  {
    // Expand with both flags: the size becomes 200x100, the orientation is locked and the close
    // button is hidden.
    tap("mraid://expand?w=200&h=100&shouldUseCustomClose=true&lockOrientation=true");
    assertEquals(200, creative.getLayoutParams().width);
    assertEquals(100, creative.getLayoutParams().height);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
    assertEquals(View.GONE, closeButton.getVisibility());
    // Without shouldUseCustomClose the button shows again, so a missing flag reads as false.
    tap("mraid://usecustomclose");
    assertEquals(View.VISIBLE, closeButton.getVisibility());
    
    // The url parameter arrives decoded, and the dialog's content view holds the browser's WebView
    // as child 0.
    tap("mraid://open?url=https%3A%2F%2Fexample.com%2F");
    Dialog browser = ShadowDialog.getLatestDialog();
    WebView page = (WebView)((ViewGroup)browser.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("https://example.com/", shadowOf(page).getLastLoadedUrl());
    browser.dismiss();
    // Dismissal is delivered through the looper, so it idles before told is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("browser opened", "browser closed"), told);
    
    // The first close undoes the expand: the MATCH_PARENT width that addView gave the creative and
    // the orientation from before the lock come back.
    tap("mraid://close");
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, creative.getLayoutParams().width);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    // Now not expanded, the second close goes through the close button and removes the creative.
    tap("mraid://close");
    assertEquals(-1, adView.indexOfChild(creative));
    assertEquals(View.GONE, adView.getVisibility());
  }
  
  @Test
  public void expandTakesTheScreenSizeForSizesNotAboveZero()
  {
    // Zero and negative sizes both fall back to the screen size.
    tap("mraid://expand?w=0&h=-3");
    DisplayMetrics screen = activity.getResources().getDisplayMetrics();
    assertEquals(screen.widthPixels, creative.getLayoutParams().width);
    assertEquals(screen.heightPixels, creative.getLayoutParams().height);
  }
  
  @Test
  public void openTellsTheListenerEvenWhenTheActivityFinishesAndNoDialogShows()
  {
    // A finishing activity gets no dialog, yet the listener still hears that the browser opened.
    activity.finish();
    tap("mraid://open?url=https%3A%2F%2Fexample.com%2F");
    assertNull(ShadowDialog.getLatestDialog());
    assertEquals(List.of("browser opened"), told);
  }
  
  @Test
  public void parametersReadMissingAndMalformedValuesAsDefaults()
  {
    // One command instance tries the shared parameter readers: a missing or malformed value gives
    // -1 for integers, 0.0 for floats and false for booleans, so "12px" fails both number readers
    // and "TRUE" reads as false.
    AdCommand command = new SetCustomCloseCommand(Map.of("n", "-5", "bad", "12px", "f", "1.5", "yes", "true", "caps", "TRUE"), creative);
    assertEquals(-5, command.getInt("n"));
    assertEquals(-1, command.getInt("bad"));
    assertEquals(-1, command.getInt("none"));
    assertEquals(1.5f, command.getFloat("f"), 0.0f);
    assertEquals(0.0f, command.getFloat("bad"), 0.0f);
    assertEquals(0.0f, command.getFloat("none"), 0.0f);
    assertTrue(command.getBoolean("yes"));
    assertFalse(command.getBoolean("caps"));
    assertFalse(command.getBoolean("none"));
  }
}
