// Stand-in for Google Play services' Achievements API.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

public class Achievements {
    public static class LoadAchievementsResult extends Result {
        private final AchievementBuffer achievements;

        LoadAchievementsResult(int statusCode, AchievementBuffer achievements) {
            super(statusCode);
            this.achievements = achievements;
        }

        public AchievementBuffer getAchievements() {
            return achievements;
        }
    }

    public static class UpdateAchievementResult extends Result {
        UpdateAchievementResult(int statusCode) {
            super(statusCode);
        }
    }

    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        throw new UnsupportedOperationException();
    }

    public void unlock(GoogleApiClient client, String id) {
        throw new UnsupportedOperationException();
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        throw new UnsupportedOperationException();
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        throw new UnsupportedOperationException();
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        throw new UnsupportedOperationException();
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        throw new UnsupportedOperationException();
    }
}
