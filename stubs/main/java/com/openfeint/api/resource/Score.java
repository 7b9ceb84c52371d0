/*
 * submitTo reports a new high score unless the same user already has an equal or higher one;
 * downloadBlob never fills blob.
 */
package com.openfeint.api.resource;

import com.openfeint.api.OpenFeint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for an OpenFeint score, kept in memory by the leaderboard it is submitted to.
 */
public class Score
{
	public interface SubmitToCB
	{
		void onSuccess(boolean newHighScore);

		void onFailure(String message);

		void onBlobUploadSuccess();

		void onBlobUploadFailure(String message);
	}

	public interface DownloadBlobCB
	{
		void onSuccess();

		void onFailure(String message);
	}

	public long score;
	public byte[] blob;
	public User user;

	public Score(long score, String displayText)
	{
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb)
	{
		if (!OpenFeint.isUserLoggedIn())
		{
			cb.onFailure("not logged in");
			return;
		}
		user = OpenFeint.getCurrentUser();
		List<Score> scores = Leaderboard.scoresById.computeIfAbsent(leaderboard.resourceID, id -> new ArrayList<Score>());
		boolean newHighScore = true;
		for (Score other : scores)
		{
			newHighScore &= !(other.user.name.equals(user.name) && other.score >= score);
		}
		scores.add(this);
		cb.onSuccess(newHighScore);
		if (blob != null)
		{
			cb.onBlobUploadSuccess();
		}
	}

	public void downloadBlob(DownloadBlobCB cb)
	{
		if (OpenFeint.isUserLoggedIn())
		{
			cb.onSuccess();
		}
		else
		{
			cb.onFailure("not logged in");
		}
	}
}
