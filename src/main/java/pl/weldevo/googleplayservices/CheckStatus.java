/*
 * Attaches callbacks to pending Google Play Games results for achievement updates and score
 * submissions, and reports each outcome to the Unity object "GamePlatform". A status code equal to
 * STATUS_OK becomes "1" and any other code becomes "0". A null result or null status is only
 * logged as a warning, so Unity gets no message in those cases.
 */
package pl.weldevo.googleplayservices;

import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.unity3d.player.UnityPlayer;

public class CheckStatus {

	/**
	 * The callback runs once the update finishes, so this method returns before the outcome is
	 * known.
	 */
	public static void checkUpdateAchievement(PendingResult<Achievements.UpdateAchievementResult> r)
	{
		r.setResultCallback(new ResultCallback<Achievements.UpdateAchievementResult>() {

			@Override
			public void onResult(Achievements.UpdateAchievementResult updateAchievementResult) {
				if(updateAchievementResult != null){
					if(updateAchievementResult.getStatus() != null)
					{
						String result = "";
						if(updateAchievementResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
						{
							result = "1";
						}
						else
						{
							result = "0";
						}
						// The Unity method "onSaveAchievements" receives only the success flag,
						// not the achievement id.
						UnityPlayer.UnitySendMessage("GamePlatform", "onSaveAchievements", result);
					}
					else
					{
						Log.w("Achievement", "Status is null");
					}
				}
				else
				{
					Log.w("Achievement", "Update achievements result is null");
				}

			}
		});
	}

	/**
	 * Same flow as checkUpdateAchievement, except the score outcome goes to "scoresSaved" and logs
	 * use the "Leaderboard" tag.
	 */
	public static void checkSubmitScore(PendingResult<Leaderboards.SubmitScoreResult> r)
	{
		r.setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {

			@Override
			public void onResult(Leaderboards.SubmitScoreResult submitScoreResult) {
				if(submitScoreResult != null)
				{
					if(submitScoreResult.getStatus() != null)
					{
						String result = "";
						if(submitScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
						{
							result = "1";
						}
						else
						{
							result = "0";
						}
						UnityPlayer.UnitySendMessage("GamePlatform", "scoresSaved", result);
					}
					else
					{
						Log.w("Leaderboard", "Status is null");
					}
				}
				else
				{
					Log.w("Leaderboard", "Score result is null");
				}

			}
		});
	}
}
