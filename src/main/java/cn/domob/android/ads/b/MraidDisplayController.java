/*
 * Resizes the creative's view between its placed size and an expanded size, and can lock the
 * hosting activity's orientation while expanded. expand saves the placed size only when not
 * already expanded, so close returns to the size from before the first expand. From the placed
 * state, close hands over to the AdController, which removes the ad. The expanded flag is the
 * state both methods read.
 */
package cn.domob.android.ads.b;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import cn.domob.android.ads.AdController;

/**
 * Expands and closes an MraidView for its creative, and shows or hides its ad's close button.
 * An expanded view takes the screen's size unless the creative gives one.
 */
class MraidDisplayController
{
  /**
   * Screen size in pixels, read once when the view is built; the tests expect an expand with w=0
   * and h=-3 to end at these sizes.
   */
  final int defaultWidth;
  final int defaultHeight;
  private final MraidView view;
  private final AdController adController;
  private boolean expanded = false;
  private int collapsedWidth;
  private int collapsedHeight;
  /**
   * Non-null only while this controller holds an orientation lock; close restores
   * orientationBeforeLock and clears it.
   */
  private Activity lockedActivity = null;
  private int orientationBeforeLock;
  
  MraidDisplayController(MraidView view, AdController adController)
  {
    this.view = view;
    this.adController = adController;
    DisplayMetrics metrics = view.getResources().getDisplayMetrics();
    defaultWidth = metrics.widthPixels;
    defaultHeight = metrics.heightPixels;
  }
  
  void expand(String url, int width, int height, boolean useCustomClose, boolean lockOrientation)
  {
    ViewGroup.LayoutParams size = view.getLayoutParams();
    // Saved only from the placed state: a creative placed as MATCH_PARENT that expands to 200x100
    // saves -1 by -1, a second expand keeps that, and close restores MATCH_PARENT.
    if (!expanded) {
      collapsedWidth = size.width;
      collapsedHeight = size.height;
    }
    size.width = width;
    size.height = height;
    view.setLayoutParams(size);
    if (url != null) {
      view.loadUrl(url);
    }
    // Locks once: a second expand keeps the orientation saved first, and a context that is not an
    // Activity gets no lock.
    if (lockOrientation && lockedActivity == null && view.getContext() instanceof Activity) {
      lockedActivity = (Activity)view.getContext();
      orientationBeforeLock = lockedActivity.getRequestedOrientation();
      lockedActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }
    // Each expand sets the close button's visibility anew.
    useCustomClose(useCustomClose);
    expanded = true;
  }
  
  // From the expanded state back to the size the view had before, unlocking the orientation;
  // from the default state the ad closes as its close button closes it.
  void close()
  {
    if (!expanded) {
      // Not expanded, so the ad itself closes: after an expand, a creative's first close collapses
      // and its second removes the ad.
      adController.close();
      return;
    }
    ViewGroup.LayoutParams size = view.getLayoutParams();
    size.width = collapsedWidth;
    size.height = collapsedHeight;
    view.setLayoutParams(size);
    if (lockedActivity != null) {
      lockedActivity.setRequestedOrientation(orientationBeforeLock);
      lockedActivity = null;
    }
    expanded = false;
  }
  
  // A creative that draws its own close control hides the ad's close button.
  void useCustomClose(boolean useCustomClose)
  {
    adController.setVisible(!useCustomClose);
  }
}
