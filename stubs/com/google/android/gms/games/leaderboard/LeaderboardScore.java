// Stand-in for Google Play services' LeaderboardScore: a player's best score and its rank in a collection.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player scoreHolder;
    private final long rawScore;
    private final long rank;

    public LeaderboardScore(Player scoreHolder, long rawScore, long rank) {
        this.scoreHolder = scoreHolder;
        this.rawScore = rawScore;
        this.rank = rank;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public long getRank() {
        return rank;
    }

    public String getDisplayRank() {
        return String.valueOf(rank);
    }
}
