/*
 * Wraps android.util.Log with a tag fixed per instance; debug and warn take text, and error takes
 * a throwable.
 */
package cn.domob.android.util;

import android.util.Log;

/**
 * Writes the ad SDK's messages to Android's log under one tag.
 */
public class Logger
{
  private final String tag;

  public Logger(String tag)
  {
    this.tag = tag;
  }

  public void debug(String message)
  {
    Log.d(tag, message);
  }

  public void warn(String message)
  {
    Log.w(tag, message);
  }

  public void error(Throwable error)
  {
    // A throwable without a message is logged as "null" with its stack trace; error itself must
    // not be null.
    Log.e(tag, String.valueOf(error.getMessage()), error);
  }
}
