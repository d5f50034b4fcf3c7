// Stand-in for Google Play services' Achievements API.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.World;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Ignores forceReload and answers at once from World, whereas Google Play services may serve
     * cached data unless a reload is forced.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        List<Achievement> loaded = new ArrayList<Achievement>();
        for (Achievement a : World.achievements.values()) {
            loaded.add(new Achievement(a.getAchievementId(), a.getName(), a.getDescription(), a.getType(),
                    a.getTotalSteps(), a.getUnlockedImageUrl(), steps(a.getAchievementId())));
        }
        return new PendingResult<LoadAchievementsResult>(
                new LoadAchievementsResult(GamesStatusCodes.STATUS_OK, new AchievementBuffer(loaded)));
    }

    public void unlock(GoogleApiClient client, String id) {
        unlockImmediate(client, id);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        return update(id, Integer.MAX_VALUE, false);
    }

    public void increment(GoogleApiClient client, String id, int numSteps) {
        incrementImmediate(client, id, numSteps);
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        return update(id, numSteps, true);
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
    }

    /** Adds steps up to the total, where the achievement is unlocked; an unknown id, or incrementing a standard one, fails. */
    private static PendingResult<UpdateAchievementResult> update(String id, int numSteps, boolean increment) {
        Achievement achievement = World.achievements.get(id);
        int status = GamesStatusCodes.STATUS_OK;
        // Both an unknown id and incrementing a standard achievement give the one code
        // World.FAILED, where Google Play services reports STATUS_ACHIEVEMENT_UNKNOWN and
        // STATUS_ACHIEVEMENT_NOT_INCREMENTAL.
        if (achievement == null || increment && achievement.getType() != Achievement.TYPE_INCREMENTAL) {
            status = World.FAILED;
        } else {
            World.steps.put(World.signedIn + " " + id, (int) Math.min(achievement.getTotalSteps(), (long) steps(id) + numSteps));
        }
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult(status));
    }

    private static int steps(String id) {
        Integer steps = World.steps.get(World.signedIn + " " + id);
        return steps == null ? 0 : steps;
    }
}
