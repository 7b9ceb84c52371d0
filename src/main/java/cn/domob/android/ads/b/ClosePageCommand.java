/*
 * Closes the ad view's expanded display by asking its display controller to close.
 */
package cn.domob.android.ads.b;

import java.util.Map;

class ClosePageCommand
  extends AdCommand
{
  ClosePageCommand(Map<String, String> params, MraidView ad)
  {
    super(params, ad);
  }
  
  @Override
  void execute()
  {
    adView.getDisplayController().close();
  }
}
