/*
 * Bridges Google Play Games leaderboards to a Unity scene. Each load method issues one or two
 * asynchronous Games.Leaderboards requests, and each result callback turns the returned scores
 * into JSON. That JSON goes to the Unity object "GamePlatform" through UnitySendMessage, under a
 * fixed method name per request. Score submission goes the other way, posting a raw long value to
 * a leaderboard by its id. No mutable state is shared apart from the lazily created singleton, so
 * the methods can be called in any order.
 */
package pl.weldevo.googleplayservices;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;
import com.google.android.gms.games.leaderboard.Leaderboards.SubmitScoreResult;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPLeaderboard {

	static final int REQUEST_LEADERBOARD = 9003;
	
	/**
	 * Collection and time-span codes are passed unchanged as the int arguments of the
	 * Games.Leaderboards load calls.
	 */
	static final int COLLECTION_PUBLIC   = 0;
	static final int COLLECTION_SOCIAL   = 1;
	
	static final int TIME_SPAN_DAILY     = 0;
	static final int TIME_SPAN_WEEKLY    = 1;
	static final int TIME_SPAN_ALL_TIME  = 2;
	
	
	
	
	// Singleton
	private static GPLeaderboard instance = null;
	protected GPLeaderboard() { }
	/**
	 * Creates the single instance on the first call and returns it afterwards; there is no
	 * locking, so the first call should come from one thread.
	 */
	public static GPLeaderboard getInstance() { 
		if(instance == null)
			instance = new GPLeaderboard();
			return instance; 
	}

	
	/**
	 * Fires two separate requests for the signed-in player's all-time score on leaderboard id: one
	 * among friends (social) and one among all players (public). The replies go to
	 * onGotPlaceAmongFriends and onGotPlaceInTheWorld, and nothing here orders them, so either may
	 * arrive first.
	 */
	public void loadMyRank(final GoogleApiClient googleApiClient,final String id)
	{
		PendingResult<Leaderboards.LoadPlayerScoreResult> p = 
				Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
						googleApiClient, id, TIME_SPAN_ALL_TIME, COLLECTION_SOCIAL);
		
		p.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
			public void onResult(LoadPlayerScoreResult loadPlayerScoreResult) {
				
				// When getScore returns null, nothing at all is sent to Unity for this request.
				LeaderboardScore score = loadPlayerScoreResult.getScore();
				if (score != null) {
					JSONObject _result = new JSONObject();
										
					try {
						// Example: raw score 1500 shown as "1,500" at rank 3 yields
						// {"value":1500,"formatedValue":"1,500","rank":3}.
						_result.put("value", score.getRawScore());
						_result.put("formatedValue", score.getDisplayScore());
						_result.put("rank", score.getRank());
					} catch (JSONException e) {
						// On a JSON error Unity still receives the callback, but with a null
						// argument.
						UnityPlayer.UnitySendMessage("GamePlatform",
								"onGotPlaceAmongFriends", null);
						return;
					}
					
					Log.i("RANK", score.getDisplayRank());
					Log.i("RANK", score.getDisplayScore());
					Log.i("RANK", Long.toString(score.getRank()));
					UnityPlayer.UnitySendMessage("GamePlatform",
							"onGotPlaceAmongFriends", _result.toString());
				}
			}
		});
		
		// Reassigning p does not detach the first callback, which is already bound to the earlier
		// PendingResult.
		p = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
		googleApiClient, id, TIME_SPAN_ALL_TIME, COLLECTION_PUBLIC);
		
		p.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
			public void onResult(LoadPlayerScoreResult loadPlayerScoreResult) {
				
				LeaderboardScore score = loadPlayerScoreResult.getScore();
				if (score != null) {
					JSONObject _result = new JSONObject();
										
					try {
						_result.put("value", score.getRawScore());
						_result.put("formatedValue", score.getDisplayScore());
						_result.put("rank", score.getRank());
					} catch (JSONException e) {
						UnityPlayer.UnitySendMessage("GamePlatform",
								"onGotPlaceInTheWorld", null);
						return;
					}
					
					Log.i("RANK", score.getDisplayRank());
					Log.i("RANK", score.getDisplayScore());
					Log.i("RANK", Long.toString(score.getRank()));
					UnityPlayer.UnitySendMessage("GamePlatform",
							"onGotPlaceInTheWorld", _result.toString());
				}
			}
		});
	}
	
	
	
	/**
	 * Loads up to 25 all-time top scores twice, once from the social collection and once from the
	 * public one. Each list is sent as a JSON array, to onFriendsScoresRetrive and
	 * onWordlScoresRetrive respectively.
	 */
	public void loadLeaderboard(final GoogleApiClient googleApiClient,final String id)
	{
		PendingResult<Leaderboards.LoadScoresResult> p = Games.Leaderboards.loadTopScores(googleApiClient, id, TIME_SPAN_ALL_TIME, COLLECTION_SOCIAL, 25);
		
		p.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
			public void onResult(LoadScoresResult loadScoresResult) {
				JSONArray resultsList = new JSONArray();
				// A null result, a non-OK status or a null buffer only logs, so Unity gets no
				// message in those cases. An OK result with no entries still sends "[]".
				if(loadScoresResult != null)
				{
					if( loadScoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
					{
						if(loadScoresResult.getScores() != null)
						{
							LeaderboardScoreBuffer l = loadScoresResult.getScores();
							// Each entry becomes one JSON object. An entry whose JSON building
							// throws is logged and left out, and the rest of the list is still
							// sent.
							for (LeaderboardScore score : l) {
								try{
									JSONObject _result = new JSONObject();
									Player player = score.getScoreHolder();
									_result.put("leaderboardIdentifier",id);
									_result.put("name", player.getDisplayName());
									_result.put("id", player.getPlayerId());
									_result.put("rank",score.getDisplayRank());
									_result.put("value",score.getRawScore());
									_result.put("formatedValue",score.getDisplayScore());
									// iconURL is present only when the score holder has an icon
									// URL, so readers must treat that key as optional.
									if(player.getIconImageUrl() != null)
									{
										Log.i("G+", player.getIconImageUrl());
										_result.put("iconURL",player.getIconImageUrl());
									}
									else
									{
										Log.w("G+","Icon is null");
									}										
									resultsList.put(_result);
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
							Log.i("G+", resultsList.toString());
							UnityPlayer.UnitySendMessage("GamePlatform", "onFriendsScoresRetrive", resultsList.toString());
							
							// The buffer is released only after every entry has been copied into
							// JSON strings, since the score and player objects read from the
							// buffer's data.
							l.release();
						}
						else
						{
							Log.w("Score", "getScores return null");
						}
					}
					else
					{
						Log.w("Score", String.valueOf(loadScoresResult.getStatus().getStatusCode()));
					}	
				}
				else
				{
					Log.w("Score", "loadScoresResult is null");
				}
			}
		});
		
		
		// Public-collection pass; identical handling to the social one above, differing only in
		// the Unity method it calls.
		p = Games.Leaderboards.loadTopScores(googleApiClient, id, TIME_SPAN_ALL_TIME, COLLECTION_PUBLIC, 25);
		
		p.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
			public void onResult(LoadScoresResult loadScoresResult) {
				JSONArray resultsList = new JSONArray();
				if(loadScoresResult != null)
				{
					if( loadScoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK )
					{
						if(loadScoresResult.getScores() != null)
						{
							LeaderboardScoreBuffer l = loadScoresResult.getScores();
							for (LeaderboardScore score : l) {
								try{
									JSONObject _result = new JSONObject();
									Player player = score.getScoreHolder();
									_result.put("leaderboardIdentifier",id);
									_result.put("name", player.getDisplayName());
									_result.put("id", player.getPlayerId());
									_result.put("rank",score.getDisplayRank());
									_result.put("value",score.getRawScore());
									_result.put("formatedValue",score.getDisplayScore());
									if(player.getIconImageUrl() != null)
									{
										Log.i("G+", player.getIconImageUrl());
										_result.put("iconURL",player.getIconImageUrl());
									}
									else
									{
										Log.w("G+","Icon is null");
									}										
									resultsList.put(_result);
								}catch(JSONException e){
									e.printStackTrace();
								}
							}
							Log.i("G+", resultsList.toString());
							UnityPlayer.UnitySendMessage("GamePlatform", "onWordlScoresRetrive", resultsList.toString());
							
							l.release();
						}
						else
						{
							Log.w("Score", "getScores return null");
						}
					}
					else
					{
						Log.w("Score", String.valueOf(loadScoresResult.getStatus().getStatusCode()));
					}	
				}
				else
				{
					Log.w("Score", "loadScoresResult is null");
				}
			}
		});
	}
	
	
	
	/**
	 * Generic load: time and scope strings are mapped to API codes, then up to maxResult top
	 * scores go to onScoresRetrive. The JSON array has the same shape as the fixed loads. Both
	 * strings must be non-null, because equals is called on them.
	 */
	public void loadLeaderboard(final GoogleApiClient googleApiClient,
			final String id, final String time, final String scope,final int maxResult) {
		
		// "TODAY" gives daily and "WEEK" gives weekly. Any other string, including a misspelling,
		// falls back to all-time.
		int _timeScope = 0;
		if(time.equals("TODAY"))
			_timeScope = TIME_SPAN_DAILY;
		else if(time.equals("WEEK"))
			_timeScope = TIME_SPAN_WEEKLY;
		else
			_timeScope = TIME_SPAN_ALL_TIME;
		
		int _scope = 0;
		// "FRIENDS" selects social and "ALL" selects public. Any other string passes the literal 2
		// to the API as the collection.
		if(scope.equals("FRIENDS"))
			_scope = COLLECTION_SOCIAL;
		else if(scope.equals("ALL"))
			_scope = COLLECTION_PUBLIC;
		else
			_scope = 2;
		
		
		
		PendingResult<Leaderboards.LoadScoresResult> p = Games.Leaderboards
				.loadTopScores(googleApiClient, id, _timeScope, _scope,maxResult);

		p.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
					public void onResult(LoadScoresResult loadScoresResult) {
						JSONArray resultsList = new JSONArray();
						Log.i("G+", "Pobieram wyniki");
						Player player = Games.Players.getCurrentPlayer(googleApiClient);
						
						if (loadScoresResult != null) 
						{
							if (loadScoresResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) 
							{
								if (loadScoresResult.getScores() != null) 
								{
									LeaderboardScoreBuffer l = loadScoresResult
											.getScores();
									for (LeaderboardScore score : l) 
									{
										try 
										{
											JSONObject _result = new JSONObject();
											player = score.getScoreHolder();	
											_result.put("leaderboardIdentifier", id);
											_result.put("name",player.getDisplayName());
											_result.put("id",player.getPlayerId());
											_result.put("rank", score.getDisplayRank());
											_result.put("value", score.getRawScore());
											_result.put("formatedValue", score.getDisplayScore());
											if (player.getIconImageUrl() != null) 
											{
												Log.i("G+",player.getIconImageUrl());
												_result.put("iconURL",player.getIconImageUrl());
											} 
											else 
											{
												Log.w("G+", "Icon is null");
											}
											resultsList.put(_result);
										} 
										catch (JSONException e) 
										{
											e.printStackTrace();
										}
									}
									Log.i("G+", resultsList.toString());
									UnityPlayer.UnitySendMessage(
											"GamePlatform",
											"onScoresRetrive",
											resultsList.toString());

									l.release();
								} 
								else 
								{
									Log.w("Score", "getScores return null");
								}
							} 
							else 
							{
								Log.w("Score", String.valueOf(loadScoresResult
										.getStatus().getStatusCode()));
							}
						} 
						else 
						{
							Log.w("Score", "loadScoresResult is null");
						}
					}
				});
	}

	
	/**
	 * Submits value to leaderboard id and drops the returned PendingResult, so the outcome is
	 * neither observed nor sent to Unity.
	 */
	public void reportScore(GoogleApiClient googleApiClient,String id,long value)
	{
		Log.i("G+","Report score: " + id + " "+value);
		Games.Leaderboards.submitScoreImmediate(googleApiClient, id,value);
	}
	
	/**
	 * Makes the same submission as reportScore, but hands the PendingResult to
	 * CheckStatus.checkSubmitScore.
	 */
	public void reportScoreImmediate(GoogleApiClient googleApiClient,String id,long value)
	{
		Log.i("G+","Report score: " + id + " "+value);
		PendingResult<SubmitScoreResult> result = Games.Leaderboards.submitScoreImmediate(googleApiClient, id,value);
		CheckStatus.checkSubmitScore(result);
	}
	
	public static void showDefaultLeaderboardController(GoogleApiClient googleApiClient,String  id)
	{
  		Games.Leaderboards.getLeaderboardIntent(googleApiClient, id);
	}
	
	
	
}
