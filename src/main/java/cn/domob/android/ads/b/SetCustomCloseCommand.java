/*
 * Passes the "shouldUseCustomClose" flag to the display controller; any value other than exactly
 * "true" turns custom close off.
 */
package cn.domob.android.ads.b;

import java.util.Map;

class SetCustomCloseCommand
  extends AdCommand
{
  SetCustomCloseCommand(Map<String, String> params, MraidView ad)
  {
    super(params, ad);
  }
  
  @Override
  void execute()
  {
    boolean useCustomClose = getBoolean("shouldUseCustomClose");
    adView.getDisplayController().useCustomClose(useCustomClose);
  }
}
