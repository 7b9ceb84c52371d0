package cn.domob.android.ads.b;

import java.util.Map;

/**
 * Base for commands run on an MraidView; subclasses read their string parameters through the typed
 * getters below.
 */
abstract class AdCommand
{
  protected Map<String, String> params;
  protected MraidView adView;
  
  AdCommand(Map<String, String> paramsMap, MraidView ad) {
    params = paramsMap;
    adView = ad;
  }
  
  abstract void execute();
  
  // Returns -1 when the parameter is missing or not a base-10 integer.
  protected int getInt(String key) {
    String value = params.get(key);
    if (value == null) {
      return -1;
    }
    try
    {
      return Integer.parseInt(value, 10);
    }
    catch (NumberFormatException ignored) {}
    return -1;
  }
  
  protected String getString(String key)
  {
    return params.get(key);
  }
  
  // Returns 0 when the parameter is missing or not a number.
  protected float getFloat(String key) {
    String value = params.get(key);
    if (value == null) {
      return 0.0F;
    }
    try
    {
      return Float.parseFloat(value);
    }
    catch (NumberFormatException ignored) {}
    return 0.0F;
  }
  
  protected boolean getBoolean(String key)
  {
    // Only the exact lowercase string "true" counts; a missing key, "TRUE" or "1" all give false.
    return "true".equals(params.get(key));
  }
}
