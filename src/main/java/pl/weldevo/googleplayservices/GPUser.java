/*
 * Reads the current Google Play Games player through a given API client, packs its id, icon URL
 * and display name into a JSON object, and passes that JSON as a string to Unity. One shared
 * instance, created on first request, serves all callers.
 */
package pl.weldevo.googleplayservices;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GPUser {

    private static GPUser instance = null;

    protected GPUser() {}


    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GPUser getInstance() {
        if(instance == null) {
            instance = new GPUser();
        }
        return instance;
    }

    public void getPlayer(GoogleApiClient client) {
            Player player = Games.Players.getCurrentPlayer(client);
            JSONObject response = new JSONObject();
            try {
                response.put("id", player.getPlayerId());
                response.put("iconURL", player.getIconImageUrl());
                response.put("name", player.getDisplayName());
            } catch(JSONException e) {
                e.printStackTrace();
            }
            // The first two arguments name the Unity GameObject and the method on it that receives
            // the JSON text.
            UnityPlayer.UnitySendMessage("GamePlatform", "onGotPlayer", response.toString());
    }
}
