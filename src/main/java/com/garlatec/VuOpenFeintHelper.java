/*
 * Wraps OpenFeint leaderboard, score and achievement requests behind a polled status interface.
 * Each request method resets a shared result code to resultNone and starts an asynchronous call,
 * and the callback later sets that code to success or failure. Callers poll getScoreResult or
 * getAchievementResult until it leaves resultNone. Only then should they read the stored data.
 * Score requests share one result code and one scores vector: getFriendScores fills the vector,
 * the index-based getters read it, and downloadScoreBlob must succeed before getScoreBlob returns
 * downloaded data. Achievement requests share the achievement field and its own result code.
 */
package com.garlatec;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.util.List;
import java.util.Vector;

public class VuOpenFeintHelper
{
	private static VuOpenFeintHelper instance = new VuOpenFeintHelper();

	/**
	 * Status codes returned to the poller; resultNone means no outcome has arrived yet for the
	 * latest request.
	 */
	private final int resultNone = 0;
	private final int resultSuccess = 1;
	private final int resultFailure = 2;
	private final int resultBlobUploaded = 3;  // score blob uploaded
	private final int resultBlobUploadFailed = 4;  // uploaded score succeeded but not the blob

	/**
	 * One status is shared by friend-score fetches, blob downloads and score submissions, so
	 * starting one overwrites the pending status of another.
	 */
	private int scoreResult = resultNone;
	/**
	 * Null until the first getFriendScores call, so every index-based getter throws before then.
	 */
	private Vector<Score> scores;

	private int achievementResult = resultNone;
	private Achievement achievement;

	public static VuOpenFeintHelper getInstance() { return instance; }

	public void downloadAchievement(int achievementId)
	{
		// Reset before the request starts so a poller never sees the previous request's outcome.
		achievementResult = resultNone;

		achievement = new Achievement(Integer.toString(achievementId));
		achievement.load(new Achievement.LoadCB()
		{
			public final void onSuccess() {achievementResult = resultSuccess;}
			public final void onFailure(String message) {achievementResult = resultFailure;}
		});
	}

	public void downloadScoreBlob(int index)
	{
		scoreResult = resultNone;

		// The index comes from the list fetched by getFriendScores and must be below
		// getScoreCount, or Vector.get throws.
		Score score = scores.get(index);
		score.downloadBlob(new Score.DownloadBlobCB()
		{
			public final void onSuccess() {scoreResult = resultSuccess;}
			public final void onFailure(String message) {scoreResult = resultFailure;}
		});
	}

	/**
	 * Reads whichever achievement the last downloadAchievement or updateAchievementProgression
	 * created, and is meaningful once getAchievementResult reports success.
	 */
	public float getAchievementPctComplete()
	{
		return achievement.percentComplete;
	}

	public int getAchievementResult()
	{
		return achievementResult;
	}

	public String getCurrentUserName()
	{
		CurrentUser user = OpenFeint.getCurrentUser();
		// Returns an empty string rather than null when no user is signed in.
		return user != null ? user.name : "";
	}

	public void getFriendScores(int leaderboardId)
	{
		Leaderboard leaderboard;

		scoreResult = resultNone;
		// Cleared right away so getScoreCount returns 0 while the request is pending or after it
		// fails.
		scores = new Vector<Score>();
		leaderboard = new Leaderboard(Integer.toString(leaderboardId));

		leaderboard.getFriendScores(new Leaderboard.GetScoresCB()
		{
			// The whole vector is replaced by a copy of the returned list before the status is
			// set, so a poller that sees success can read all entries.
			public final void onSuccess(List<Score> scoreList) {scores = new Vector<Score>(scoreList); scoreResult = resultSuccess;}
			public final void onFailure(String message) {scoreResult = resultFailure;}
		});
	}

	public byte[] getScoreBlob(int index)
	{
		Score score = scores.get(index);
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
		Score score = scores.get(index);
		return score.user.name;
	}

	public long getScoreValue(int index)
	{
		Score score = scores.get(index);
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
		// The callbacks below all write this same field.
		scoreResult = resultNone;

		Leaderboard leaderboard = new Leaderboard(Integer.toString(leaderboardId));
		Score scoreObj = new Score(score, formattedScore);

		scoreObj.blob = blob;
		scoreObj.submitTo(leaderboard, new Score.SubmitToCB()
			{
				public final void onSuccess(boolean newHighScore) {scoreResult = resultSuccess;}
				public final void onFailure(String message) {scoreResult = resultFailure;}
				// The blob callbacks overwrite the same status, so after a successful submit the
				// polled value can change from 1 to 3 or 4.
				public final void onBlobUploadSuccess() {scoreResult = resultBlobUploaded;}
				public final void onBlobUploadFailure(String message) {scoreResult = resultBlobUploadFailed;}
			});
	}

	public void updateAchievementProgression(int achievementId, float percentComplete)
	{
		achievementResult = resultNone;

		achievement = new Achievement(Integer.toString(achievementId));
		// Replaces the stored achievement, so getAchievementPctComplete afterwards reads this new
		// object rather than one from downloadAchievement.
		achievement.updateProgression(percentComplete, new Achievement.UpdateProgressionCB()
		{
			public final void onSuccess(boolean newlyUnlocked) {achievementResult = resultSuccess;}
			public final void onFailure(String message) {achievementResult = resultFailure;}
		});
	}
}
