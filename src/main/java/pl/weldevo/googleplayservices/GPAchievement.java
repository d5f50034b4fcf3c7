/*
 * Wraps Google Play Games achievement calls for a Unity player: loading achievements and sending
 * them to Unity as JSON, unlocking or incrementing by id, and opening the built-in achievement
 * screen. The plain unlock and increment calls do not wait for a result. The immediate variants
 * hand their pending result to CheckStatus, which reports success to Unity. The caller supplies
 * the GoogleApiClient on every call, and the class keeps only a single lazily created instance.
 */
package pl.weldevo.googleplayservices;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPAchievement {
	/**
	 * Request code passed with startActivityForResult so the activity's result can be matched to
	 * this screen.
	 */
	static final int REQUEST_ACHIEVEMENTS = 9002;
	private static GPAchievement instance = null;

	protected GPAchievement(){}

	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static GPAchievement getInstance(){
		if(instance == null){
			instance = new GPAchievement();
		}
		return instance;
	}

	public void loadAchievement(GoogleApiClient g) {
		Log.i("G+", "Load achievements");
		// False asks for cached data rather than forcing a reload from the server.
		PendingResult<Achievements.LoadAchievementsResult> r = Games.Achievements.load(g, false);
		r.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {

			@Override
			public void onResult(Achievements.LoadAchievementsResult loadAchievementsResult) {
				Log.i("G+","Achievements loaded");
				JSONArray arr = new JSONArray();
				if(loadAchievementsResult != null){
					if(loadAchievementsResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK)
					{
						if(loadAchievementsResult.getAchievements() != null)
						{
							AchievementBuffer b = loadAchievementsResult.getAchievements();
							for(Achievement a : b){
								try {
									JSONObject obj = new JSONObject();
									Log.i("ID", a.getAchievementId());
									obj.put("id", a.getAchievementId());
									obj.put("name", a.getName());
									obj.put("type", a.getType());
									obj.put("description", a.getDescription());
									obj.put("state", a.getState());
									obj.put("unclockedImageUrl", a.getUnlockedImageUrl());
									// Only incremental achievements carry step counts. Others get
									// the string "not_applicable", so both keys are always
									// present, but their value type varies between int and string.
									if(a.getType() == Achievement.TYPE_INCREMENTAL)
									{
										obj.put("totalSteps",a.getTotalSteps());
										obj.put("currentSteps", a.getCurrentSteps());
									}
									else
									{
										obj.put("totalSteps","not_applicable");
										obj.put("currentSteps", "not_applicable");
									}
									arr.put(obj);
								} catch (JSONException e) {
									// A JSON failure skips only this achievement, and the loop
									// continues with the next one.
									e.printStackTrace();
								}
							}
							Log.i("G+",arr.toString());
							// Unity gets the whole list in one message; an empty buffer sends
							// "[]".
							UnityPlayer.UnitySendMessage("GamePlatform", "onAchievementRetrive", arr.toString());
							// The buffer is released after its last use, since the objects read
							// from it are not valid once it is released.
							b.release();	
						}
						else
						{
							Log.w("Achievement", "get achievements is null");
						}
					}
					else
					{
						// A non-OK load sends nothing to Unity and only logs the numeric status
						// code.
						Log.w("Achievement", "" +loadAchievementsResult.getStatus().getStatusCode());
					}
				}
				else
				{
					Log.w("Achievement", "Achievements result is null");
				}
			}
		});
	}

	public void unlockAchievement(GoogleApiClient g, String id){
		Log.i("G+", "Unlock: " + id);
		// Fire and forget: no result is reported to Unity, unlike unlockImmediate.
		Games.Achievements.unlock(g, id);
	}

	public void unlockImmediate(GoogleApiClient g, String id){
		Log.i("G+", "Unlock immediate: " + id);
		PendingResult<Achievements.UpdateAchievementResult> r = Games.Achievements.unlockImmediate(g, id);
		CheckStatus.checkUpdateAchievement(r);
	}

	public void incrementAchievement(GoogleApiClient g, String id, int step){
		Log.i("G+", "Increment: " + id);
		// The step value is added to the achievement's current progress; no outcome reaches Unity.
		Games.Achievements.increment(g, id, step);
	}

	public void incrementImmediate(GoogleApiClient g, String id, int step){
		Log.i("G+", "Increment immediate: " + id);
		PendingResult<Achievements.UpdateAchievementResult> r = Games.Achievements.incrementImmediate(g, id, step);
		CheckStatus.checkUpdateAchievement(r);	
	}

	public static void showDefaultAchievementController(GoogleApiClient g, UnityPlayerActivity u){
		Log.i("G+", "Show default");
		u.startActivityForResult(Games.Achievements.getAchievementsIntent(g), REQUEST_ACHIEVEMENTS);
	}
}
