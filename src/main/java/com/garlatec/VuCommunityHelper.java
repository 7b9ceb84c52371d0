/*
 * Opens a URL in an external viewer through a process-wide singleton; setContext must be called
 * first, because showWebPage starts an ACTION_VIEW activity from the stored context.
 */
package com.garlatec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class VuCommunityHelper
{
	private static VuCommunityHelper instance = new VuCommunityHelper();
	private Context context = null;

	public static VuCommunityHelper getInstance() { return instance; }

	public void setContext(Context myContext) { context = myContext; }

	public void showWebPage(String url)
	{
		Log.i("Community", "VuCommunityHelper::showWebPage(" + url + ")");

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		// Throws NullPointerException if setContext was never called, since context starts as
		// null.
		context.startActivity(i);
	}
}
