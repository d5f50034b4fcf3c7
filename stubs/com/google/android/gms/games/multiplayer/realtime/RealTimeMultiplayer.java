// Stand-in for Google Play services' RealTimeMultiplayer API: rooms of the in-memory World; like Google's, it answers on the main thread.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.World;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class RealTimeMultiplayer {
    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    private static int tokens;

    /** The player, the invited players, and the auto-match criteria's minimum number of other known players. */
    public void create(GoogleApiClient client, final RoomConfig config) {
        post(() -> {
            List<String> playerIds = new ArrayList<String>();
            playerIds.add(World.signedIn);
            for (String id : config.invitedPlayerIds) {
                if (World.players.containsKey(id) && !playerIds.contains(id)) {
                    playerIds.add(id);
                }
            }
            int wanted = config.autoMatchCriteria == null ? 0 : config.autoMatchCriteria.getInt("min_automatch_players");
            for (String id : World.players.keySet()) {
                // Auto-match takes the first known players at once in this stub, whereas Google
                // Play services matches other players over time.
                if (wanted > 0 && !playerIds.contains(id)) {
                    playerIds.add(id);
                    wanted--;
                }
            }
            if (wanted > 0 || playerIds.size() < 2) {
                config.roomUpdateListener.onRoomCreated(World.FAILED, null);
                return;
            }
            Room room = World.newRoom();
            for (String id : playerIds) {
                room.add(World.players.get(id));
            }
            config.roomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            // Invited players are in the room and connected at once, where in Google Play services
            // each must accept first.
            connect(room, config);
        });
    }

    /** Joins the room of the invitation to accept. */
    public void join(GoogleApiClient client, final RoomConfig config) {
        post(() -> {
            Invitation invitation = World.invitations.remove(config.invitationId);
            if (invitation == null) {
                config.roomUpdateListener.onJoinedRoom(World.FAILED, null);
                return;
            }
            invitation.room.add(World.players.get(World.signedIn));
            config.roomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, invitation.room);
            connect(invitation.room, config);
        });
    }

    private static void connect(Room room, RoomConfig config) {
        room.config = config;
        List<String> peers = new ArrayList<String>();
        for (Participant participant : room.getParticipants()) {
            if (!participant.getPlayer().getPlayerId().equals(World.signedIn)) {
                peers.add(participant.getParticipantId());
            }
        }
        config.roomStatusUpdateListener.onConnectedToRoom(room);
        config.roomStatusUpdateListener.onPeersConnected(room, peers);
        config.roomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    /** Sent to a participant of the room; any other id fails. */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, final String recipientParticipantId) {
        // messageData reaches no one here and only the sent callback fires, while Google Play
        // services delivers it to the recipient's message listener.
        Room room = World.rooms.get(roomId);
        int status = World.FAILED;
        for (Participant participant : room == null ? new ArrayList<Participant>() : room.getParticipants()) {
            if (participant.getParticipantId().equals(recipientParticipantId)) {
                status = GamesStatusCodes.STATUS_OK;
            }
        }
        final int sent = status;
        final int token = ++tokens;
        post(() -> callback.onRealTimeMessageSent(sent, token, recipientParticipantId));
        return token;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        return new Intent("com.google.android.gms.games.SELECT_OPPONENTS").putExtra("min_players", minPlayers)
                .putExtra("max_players", maxPlayers);
    }

    /**
     * Ignores minParticipantsToStart, which the waiting room of Google Play services uses to
     * decide when the game may start.
     */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
        return new Intent("com.google.android.gms.games.SHOW_WAITING_ROOM").putExtra("room", room);
    }
}
