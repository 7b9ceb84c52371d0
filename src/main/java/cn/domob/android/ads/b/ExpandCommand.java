/*
 * Reads the size, URL and close and orientation flags from the command parameters and passes them
 * to the display controller's expand call.
 */
package cn.domob.android.ads.b;

import java.util.Map;

class ExpandCommand
  extends AdCommand
{
  ExpandCommand(Map<String, String> params, MraidView ad)
  {
    super(params, ad);
  }
  
  @Override
  void execute()
  {
    // Missing or non-numeric sizes come back as -1, so "w"="abc" falls back to defaultWidth below.
    int w = getInt("w");
    int h = getInt("h");
    String url = getString("url");
    // Only the exact string "true" turns this flag on.
    boolean shouldUseCustomClose = getBoolean("shouldUseCustomClose");
    
    boolean lockOrientation = getBoolean("lockOrientation");
    
    // Non-positive sizes fall back to the controller's defaults.
    w = w > 0 ? w : adView.getDisplayController().defaultWidth;
    h = h > 0 ? h : adView.getDisplayController().defaultHeight;
    
    adView.getDisplayController().expand(url, w, h, shouldUseCustomClose, lockOrientation);
  }

  public enum DecodeMode
  {
    WAIT_FINISH(0),
    SYNC_DECODER(1),
    COVER(2);

    DecodeMode(int value) {}
  }
}
