// Stand-in for Google Play services' Achievement: one achievement with the signed-in player's progress.
package com.google.android.gms.games.achievement;

public class Achievement {
    public static final int TYPE_STANDARD = 0;
    public static final int TYPE_INCREMENTAL = 1;
    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final String name;
    private final String description;
    private final int type;
    private final int totalSteps;
    private final String unlockedImageUrl;
    private final int currentSteps;

    /** A standard achievement has one step. */
    public Achievement(String achievementId, String name, String description, int type, int totalSteps,
            String unlockedImageUrl, int currentSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.totalSteps = totalSteps;
        this.unlockedImageUrl = unlockedImageUrl;
        this.currentSteps = currentSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getType() {
        return type;
    }

    /**
     * State comes only from the steps here, so an achievement is never hidden, unlike Google Play
     * services, which also has STATE_HIDDEN.
     */
    public int getState() {
        return currentSteps >= totalSteps ? STATE_UNLOCKED : STATE_REVEALED;
    }

    public String getUnlockedImageUrl() {
        return unlockedImageUrl;
    }

    public int getTotalSteps() {
        return totalSteps;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }
}
