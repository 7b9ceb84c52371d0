/*
 * Both calls report failure until OpenFeint.login has run; newlyUnlocked is true only when
 * progress first reaches 100.
 */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for an OpenFeint achievement, kept in memory: the progress last updated is what load
 * reads back.
 */
public class Achievement
{
	public interface LoadCB
	{
		void onSuccess();

		void onFailure(String message);
	}

	public interface UpdateProgressionCB
	{
		void onSuccess(boolean newlyUnlocked);

		void onFailure(String message);
	}

	private static final Map<String, Float> progressById = new HashMap<String, Float>();

	public final String resourceID;
	public float percentComplete;

	public Achievement(String resourceID)
	{
		this.resourceID = resourceID;
	}

	public void load(LoadCB cb)
	{
		if (!OpenFeint.isUserLoggedIn())
		{
			cb.onFailure("not logged in");
			return;
		}
		Float progress = progressById.get(resourceID);
		percentComplete = progress != null ? progress : 0.0f;
		cb.onSuccess();
	}

	public void updateProgression(float percentComplete, UpdateProgressionCB cb)
	{
		if (!OpenFeint.isUserLoggedIn())
		{
			cb.onFailure("not logged in");
			return;
		}
		Float before = progressById.put(resourceID, percentComplete);
		this.percentComplete = percentComplete;
		cb.onSuccess(percentComplete >= 100.0f && (before == null || before < 100.0f));
	}
}
