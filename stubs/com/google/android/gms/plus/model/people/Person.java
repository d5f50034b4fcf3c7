// Stand-in for Google Play services' Person: a World player seen as a person; what the World does not hold stays empty.
package com.google.android.gms.plus.model.people;

import com.google.android.gms.games.Player;

public class Person {
    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Player player;

    public Person(Player player) {
        this.player = player;
    }

    /**
     * This and the other getters returning null or false give fixed values; Play services fills
     * them from the person's profile.
     */
    public String getName() {
        return null;
    }

    public String getDisplayName() {
        return player.getDisplayName();
    }

    public String getNickname() {
        return null;
    }

    public String getAboutMe() {
        return null;
    }

    public String getBirthday() {
        return null;
    }

    public String getCurrentLocation() {
        return null;
    }

    public String getId() {
        return player.getPlayerId();
    }

    public Image getImage() {
        return new Image(player.getIconImageUrl());
    }

    public String getLanguage() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public boolean isPlusUser() {
        return false;
    }

    public boolean isVerified() {
        return false;
    }
}
