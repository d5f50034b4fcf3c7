// Stand-in for Google Play services' Players API: the player signed in on this device.
package com.google.android.gms.games;

import com.google.android.gms.World;
import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
    public Player getCurrentPlayer(GoogleApiClient client) {
        return World.players.get(World.signedIn);
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        return World.signedIn;
    }
}
