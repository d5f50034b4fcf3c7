// Stand-in for Google Play services' Player: a player of the in-memory World.
package com.google.android.gms.games;

/**
 * Built from three strings here; in Play services Player is an interface.
 */
public class Player {
    private final String playerId;
    private final String displayName;
    private final String iconImageUrl;

    public Player(String playerId, String displayName, String iconImageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUrl = iconImageUrl;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIconImageUrl() {
        return iconImageUrl;
    }
}
