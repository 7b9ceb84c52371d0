package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an OpenFeint leaderboard, kept in memory: the scores submitted to it are the
 * friend scores it returns.
 */
public class Leaderboard
{
	public interface GetScoresCB
	{
		void onSuccess(List<Score> scores);

		void onFailure(String message);
	}

	static final Map<String, List<Score>> scoresById = new HashMap<String, List<Score>>();

	final String resourceID;

	public Leaderboard(String resourceID)
	{
		this.resourceID = resourceID;
	}

	public void getFriendScores(GetScoresCB cb)
	{
		if (!OpenFeint.isUserLoggedIn())
		{
			cb.onFailure("not logged in");
			return;
		}
		List<Score> scores = scoresById.get(resourceID);
		cb.onSuccess(scores != null ? new ArrayList<Score>(scores) : new ArrayList<Score>());
	}
}
