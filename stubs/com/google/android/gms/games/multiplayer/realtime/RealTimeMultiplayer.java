// Stand-in for Google Play services' RealTimeMultiplayer API.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    public void create(GoogleApiClient client, RoomConfig config) {
        throw new UnsupportedOperationException();
    }

    public void join(GoogleApiClient client, RoomConfig config) {
        throw new UnsupportedOperationException();
    }

    public void leave(GoogleApiClient client, RoomUpdateListener listener, String roomId) {
        throw new UnsupportedOperationException();
    }

    public int sendReliableMessage(GoogleApiClient client, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId) {
        throw new UnsupportedOperationException();
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        throw new UnsupportedOperationException();
    }

    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        throw new UnsupportedOperationException();
    }
}
