package com.garlatec;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.util.List;
import java.util.Vector;

/**
 * Singleton whose requests run asynchronously; callers poll getScoreResult or getAchievementResult
 * until it leaves resultNone.
 */
public class VuOpenFeintHelper
{
	private static VuOpenFeintHelper instance = new VuOpenFeintHelper();

	/**
	 * resultNone means the latest request has not reported back yet.
	 */
	private final int resultNone = 0;
	private final int resultSuccess = 1;
	private final int resultFailure = 2;
	private final int resultBlobUploaded = 3;  // score blob uploaded
	private final int resultBlobUploadFailed = 4;  // uploaded score succeeded but not the blob

	private int scoreResult = resultNone;
	private Vector scores;

	private int achievementResult = resultNone;
	private Achievement achievement;

	public static VuOpenFeintHelper getInstance() { return instance; }

	public void downloadAchievement(int achievementId)
	{
		final VuOpenFeintHelper helper = this;
		// Reset before each request so polling never reports the previous request's outcome.
		achievementResult = resultNone;

		// Ids go to OpenFeint as decimal strings, e.g. 42 becomes "42".
		achievement = new Achievement(Integer.toString(achievementId));
		achievement.load(new Achievement.LoadCB()
		{
			public final void onSuccess() {helper.achievementResult = resultSuccess;}
			public final void onFailure(String message) {helper.achievementResult = resultFailure;}
		});
	}

	public void downloadScoreBlob(int index)
	{
		final VuOpenFeintHelper helper = this;
		scoreResult = resultNone;

		Score score = (Score)scores.get(index);
		score.downloadBlob(new Score.DownloadBlobCB()
		{
			public final void onSuccess() {helper.scoreResult = resultSuccess;}
			public final void onFailure(String message) {helper.scoreResult = resultFailure;}
		});
	}

	public float getAchievementPctComplete()
	{
		// achievement is null until a download or progression update has started; the value is
		// meaningful only after downloadAchievement reports resultSuccess.
		return achievement.percentComplete;
	}

	public int getAchievementResult()
	{
		return achievementResult;
	}

	public String getCurrentUserName()
	{
		CurrentUser user = OpenFeint.getCurrentUser();
		// Returns an empty string, never null, when there is no current user.
		return user != null ? user.name : new String("");
	}

	public void getFriendScores(int leaderboardId)
	{
		final VuOpenFeintHelper helper = this;
		Leaderboard leaderboard;

		scoreResult = resultNone;
		// Stays empty until the request succeeds, so getScoreCount reads 0 while pending or after
		// a failure.
		scores = new Vector();
		leaderboard = new Leaderboard(Integer.toString(leaderboardId));

		leaderboard.getFriendScores(new Leaderboard.GetScoresCB()
		{
			public final void onSuccess(List scoreList) {helper.scores = new Vector(scoreList); helper.scoreResult = resultSuccess;}
			public final void onFailure(String message) {helper.scoreResult = resultFailure;}
		});
	}

	public byte[] getScoreBlob(int index)
	{
		// index must lie in 0 to getScoreCount() - 1 of the last friend-score list.
		Score score = (Score)scores.get(index);
		return score.blob;
	}

	public int getScoreCount()
	{
		return scores.size();
	}

	public int getScoreResult()
	{
		return scoreResult;
	}

	public String getScoreUserName(int index)
	{
		Score score = (Score)scores.get(index);
		return score.user.name;
	}

	public long getScoreValue(int index)
	{
		Score score = (Score)scores.get(index);
		return score.score;
	}

	public boolean isUserLoggedIn()
	{
		return OpenFeint.isUserLoggedIn();
	}

	public void login()
	{
		OpenFeint.login();
	}

	public void showDashboard()
	{
		Dashboard.open();
	}

	public void showLeaderboard(int leaderboardId)
	{
		Dashboard.openLeaderboard(Integer.toString(leaderboardId));
	}

	public void submitScoreToLeaderboard(int leaderboardId, long score, String formattedScore, byte[] blob)
	{
		final VuOpenFeintHelper helper = this;
		scoreResult = resultNone;

		Leaderboard leaderboard = new Leaderboard(Integer.toString(leaderboardId));
		Score scoreObj = new Score(score, formattedScore);

		scoreObj.blob = blob;
		// All four callbacks write the same field, so scoreResult holds whichever ran last,
		// including the blob upload codes.
		scoreObj.submitTo(leaderboard, new Score.SubmitToCB()
			{
				public final void onSuccess(boolean newHighScore) {helper.scoreResult = resultSuccess;}
				public final void onFailure(String message) {helper.scoreResult = resultFailure;}
				public final void onBlobUploadSuccess() {helper.scoreResult = resultBlobUploaded;}
				public final void onBlobUploadFailure(String message) {helper.scoreResult = resultBlobUploadFailed;}
			});
	}

	public void updateAchievementProgression(int achievementId, float percentComplete)
	{
		final VuOpenFeintHelper helper = this;
		achievementResult = resultNone;

		achievement = new Achievement(Integer.toString(achievementId));
		achievement.updateProgression(percentComplete, new Achievement.UpdateProgressionCB()
		{
			public final void onSuccess(boolean newlyUnlocked) {helper.achievementResult = resultSuccess;}
			public final void onFailure(String message) {helper.achievementResult = resultFailure;}
		});
	}
}
