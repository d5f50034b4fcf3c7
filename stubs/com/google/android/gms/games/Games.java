// Stand-in for Google Play services' Games: its APIs, served by the in-memory World.
package com.google.android.gms.games;

import com.google.android.gms.World;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.request.Requests;

public final class Games {
    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();
    public static final Invitations Invitations = new Invitations();
    public static final Requests Requests = new Requests();

    /**
     * Ignores the client, returns nothing and just clears World.signedIn; Play services signs out
     * via the client, returning a pending result.
     */
    public static void signOut(GoogleApiClient client) {
        World.signedIn = null;
    }
}
