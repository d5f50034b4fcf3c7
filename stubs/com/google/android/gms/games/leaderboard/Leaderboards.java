// Stand-in for Google Play services' Leaderboards API.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class Leaderboards {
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

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        throw new UnsupportedOperationException();
    }

    public PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, String leaderboardId, int span,
            int leaderboardCollection, int maxResults) {
        throw new UnsupportedOperationException();
    }

    public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        throw new UnsupportedOperationException();
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        throw new UnsupportedOperationException();
    }
}
