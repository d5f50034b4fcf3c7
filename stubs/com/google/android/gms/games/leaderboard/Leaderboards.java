// Stand-in for Google Play services' Leaderboards API.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.World;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    private static final int COLLECTION_PUBLIC = 0;
    private static final int COLLECTION_SOCIAL = 1;

    public static class LoadPlayerScoreResult extends Result {
        private final LeaderboardScore score;

        LoadPlayerScoreResult(int statusCode, LeaderboardScore score) {
            super(statusCode);
            this.score = score;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    public static class LoadScoresResult extends Result {
        private final LeaderboardScoreBuffer scores;

        LoadScoresResult(int statusCode, LeaderboardScoreBuffer scores) {
            super(statusCode);
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }
    }

    public static class SubmitScoreResult extends Result {
        SubmitScoreResult(int statusCode) {
            super(statusCode);
        }
    }

    /** Keeps the player's best score; every score counts in every time span. */
    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        Map<String, Long> best = World.leaderboards.get(leaderboardId);
        if (best == null) {
            return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(World.FAILED));
        }
        Long old = best.get(World.signedIn);
        best.put(World.signedIn, old == null ? score : Math.max(old, score));
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult(GamesStatusCodes.STATUS_OK));
    }

    /**
     * Returns at most maxResults scores in one buffer with no further pages, whereas Google Play
     * services loads a page and offers loadMoreScores for the rest.
     */
    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
            int leaderboardCollection, int maxResults) {
        List<LeaderboardScore> ranked = ranked(leaderboardId, leaderboardCollection);
        if (ranked == null) {
            return new PendingResult<LoadScoresResult>(new LoadScoresResult(World.FAILED, null));
        }
        List<LeaderboardScore> top = ranked.subList(0, Math.min(maxResults, ranked.size()));
        return new PendingResult<LoadScoresResult>(
                new LoadScoresResult(GamesStatusCodes.STATUS_OK, new LeaderboardScoreBuffer(top)));
    }

    /** The player's score with his rank in the collection; null when he has none. */
    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        List<LeaderboardScore> ranked = ranked(leaderboardId, leaderboardCollection);
        LeaderboardScore mine = null;
        for (LeaderboardScore score : ranked == null ? new ArrayList<LeaderboardScore>() : ranked) {
            if (score.getScoreHolder().getPlayerId().equals(World.signedIn)) {
                mine = score;
            }
        }
        return new PendingResult<LoadPlayerScoreResult>(
                new LoadPlayerScoreResult(ranked == null ? World.FAILED : GamesStatusCodes.STATUS_OK, mine));
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", leaderboardId);
    }

    /** The collection's scores, best first, ranked from 1: PUBLIC every player's, SOCIAL the player's and his friends'. */
    private static List<LeaderboardScore> ranked(String leaderboardId, int collection) {
        final Map<String, Long> best = World.leaderboards.get(leaderboardId);
        if (best == null || collection != COLLECTION_PUBLIC && collection != COLLECTION_SOCIAL) {
            return null;
        }
        List<String> holders = new ArrayList<String>(best.keySet());
        if (collection == COLLECTION_SOCIAL) {
            List<String> circle = new ArrayList<String>();
            circle.add(World.signedIn);
            for (Player friend : World.friendsOf(World.signedIn)) {
                circle.add(friend.getPlayerId());
            }
            holders.retainAll(circle);
        }
        holders.sort((first, second) -> Long.compare(best.get(second), best.get(first)));
        List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
        for (String holder : holders) {
            ranked.add(new LeaderboardScore(World.players.get(holder), best.get(holder), ranked.size() + 1));
        }
        return ranked;
    }
}
