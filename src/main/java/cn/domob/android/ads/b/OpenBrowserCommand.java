/*
 * Opens an in-app browser dialog for the "url" parameter, then tells the ad listener that the
 * browser opened.
 */
package cn.domob.android.ads.b;

import android.app.Activity;

import cn.domob.android.ads.browser.BrowserDialogBuilder;
import cn.domob.android.util.Logger;

import java.util.Map;

class OpenBrowserCommand
  extends AdCommand
{
  private static Logger log = new Logger(OpenBrowserCommand.class.getSimpleName());
  
  OpenBrowserCommand(Map<String, String> params, MraidView ad)
  {
    super(params, ad);
  }
  
  @Override
  void execute()
  {
    String url = getString("url");
    log.debug("Open MRAID browser with URL:" + url);
    try {
      // A context that is not an Activity leaves this null, so the dialog is still shown; only a
      // finishing Activity skips it.
      Activity activity = null;
      if ((adView.getContext() instanceof Activity)) {
          activity = (Activity)adView.getContext();
      }
      if ((activity == null) || (!activity.isFinishing())) {
        new BrowserDialogBuilder(adView.getContext(), url, null, adView.getBrowserListener()).create().show();

      } else {
        log.warn("can not build with activity finishing");
      }
      // The listener is told even when the dialog was skipped.
      if (adView.getAdListener() != null) {
        adView.getAdListener().onBrowserOpened();
      }
    } catch (Exception e) {
      log.error(e);
    }
  }
}
