// Stand-in for Google Play services' RoomConfig: what a room is created or joined with.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Exposes its settings as public fields, where the RoomConfig of Google Play services offers
 * getters such as getInvitationId.
 */
public class RoomConfig {
    public final RoomUpdateListener roomUpdateListener;
    public RoomStatusUpdateListener roomStatusUpdateListener;
    public RealTimeMessageReceivedListener messageReceivedListener;
    public Bundle autoMatchCriteria;
    public String invitationId;
    public final ArrayList<String> invitedPlayerIds = new ArrayList<String>();

    private RoomConfig(RoomUpdateListener listener) {
        roomUpdateListener = listener;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(new RoomConfig(listener));
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static class Builder {
        private final RoomConfig config;

        Builder(RoomConfig config) {
            this.config = config;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            config.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            config.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            config.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            config.invitationId = invitationId;
            return this;
        }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            config.invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public RoomConfig build() {
            return config;
        }
    }
}
