package cn.domob.android.ads.b;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.domob.android.ads.AdController;
import cn.domob.android.ads.DomobAdListener;
import cn.domob.android.ads.browser.BrowserDialogBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The WebView that shows an ad's MRAID creative. When the creative navigates to
 * mraid://COMMAND?PARAMS, the matching AdCommand runs with the query as its parameters; an unknown
 * command is ignored.
 */
public class MraidView
  extends WebView
{
  private final AdController adController;
  private final MraidDisplayController displayController;
  
  public MraidView(Context context, AdController controller)
  {
    super(context);
    adController = controller;
    displayController = new MraidDisplayController(this, controller);
    setWebViewClient(new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        if (!url.startsWith("mraid://")) {
          return false;
        }
        runCommand(Uri.parse(url));
        return true;
      }
    });
  }
  
  private void runCommand(Uri uri)
  {
    Map<String, String> params = new HashMap<String, String>();
    for (String name : uri.getQueryParameterNames()) {
      params.put(name, uri.getQueryParameter(name));
    }
    // String.valueOf turns a missing host into "null", which matches no case; a switch on a null
    // string would throw instead.
    switch (String.valueOf(uri.getHost())) {
      case "close": new ClosePageCommand(params, this).execute(); break;
      case "expand": new ExpandCommand(params, this).execute(); break;
      case "open": new OpenBrowserCommand(params, this).execute(); break;
      case "usecustomclose": new SetCustomCloseCommand(params, this).execute(); break;
      default: break;
    }
  }
  
  MraidDisplayController getDisplayController()
  {
    return displayController;
  }
  
  DomobAdListener getAdListener()
  {
    // Null when the app set no listener; getBrowserListener then returns null as well.
    return AdController.getAdView(adController).getAdListener();
  }
  
  // The ad's listener is also the one told when the browser closes.
  BrowserDialogBuilder.BrowserListener getBrowserListener()
  {
    return getAdListener();
  }
}
