/*
 * One process-wide instance holds a context and a files path set through its setters; each call
 * replaces the earlier value.
 */
package com.garlatec;

import android.content.Context;

/**
 * Holds the activity context and the app's files path that Green's onCreate hands in.
 */
public class VuApkFileHelper
{
	/**
	 * Created when the class loads, so getInstance never returns null.
	 */
	private static VuApkFileHelper instance = new VuApkFileHelper();
	private Context context = null;
	private String filesPath = null;

	public static VuApkFileHelper getInstance() { return instance; }

	public void setContext(Context myContext) { context = myContext; }

	public void setFilesPath(String path) { filesPath = path; }
}
