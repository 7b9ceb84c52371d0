/*
 * Builds a dialog, without showing it, that holds a WebView loading the given URL under the given
 * title, and reports the dialog's dismissal to the listener.
 */
package cn.domob.android.ads.browser;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Builds the dialog in which an ad opens a web page; the listener is told when the dialog closes.
 */
public class BrowserDialogBuilder
{
  public interface BrowserListener
  {
    void onBrowserClosed();
  }

  private final Context context;
  private final String url;
  private final String title;
  private final BrowserListener listener;

  public BrowserDialogBuilder(Context context, String url, String title, BrowserListener listener)
  {
    this.context = context;
    this.url = url;
    this.title = title;
    this.listener = listener;
  }

  public Dialog create()
  {
    Dialog dialog = new Dialog(context);
    dialog.setTitle(title);
    WebView webView = new WebView(context);
    // Links followed in the page stay in this dialog.
    webView.setWebViewClient(new WebViewClient());
    webView.loadUrl(url);
    dialog.setContentView(webView);
    // Runs on every dismiss, a back-key cancel included; a null listener is skipped.
    dialog.setOnDismissListener(closed -> {
      if (listener != null) {
        listener.onBrowserClosed();
      }
    });
    // The caller must show the dialog; nothing is reported until it is dismissed.
    return dialog;
  }
}
