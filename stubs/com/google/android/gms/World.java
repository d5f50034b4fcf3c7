// Stand-in for Google's game server and sign-in: one in-memory world shared by every client in the JVM.
// Its static calls do what other players and Google's screens do; the example and the tests call them.
package com.google.android.gms;

import android.os.Bundle;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.request.GameRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class World {
    /** Any status that is not STATUS_OK. */
    public static final int FAILED = 1;
    public static final String SIGN_IN = "com.google.android.gms.SIGN_IN";

    public static final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private static final Set<String> friendships = new HashSet<String>();
    /** The player signed in on this device, or null. */
    public static String signedIn;
    /** The game's achievements, as their definitions. */
    public static final Map<String, Achievement> achievements = new LinkedHashMap<String, Achievement>();
    /** Each player's steps in each achievement, under "player achievement". */
    public static final Map<String, Integer> steps = new HashMap<String, Integer>();
    /** Each leaderboard's best score of each player. */
    public static final Map<String, Map<String, Long>> leaderboards = new HashMap<String, Map<String, Long>>();
    public static final Map<String, Room> rooms = new HashMap<String, Room>();
    /** The invitations not yet accepted, by id. */
    public static final Map<String, Invitation> invitations = new LinkedHashMap<String, Invitation>();
    /** The gifts and wishes not yet accepted, by id. */
    public static final Map<String, GameRequest> requests = new LinkedHashMap<String, GameRequest>();

    private World() {
    }

    public static void reset() {
        players.clear();
        friendships.clear();
        signedIn = null;
        achievements.clear();
        steps.clear();
        leaderboards.clear();
        rooms.clear();
        invitations.clear();
        requests.clear();
    }

    public static void addPlayer(String id, String name, String iconUrl) {
        players.put(id, new Player(id, name, iconUrl));
    }

    public static void makeFriends(String playerId, String otherId) {
        friendships.add(playerId + " " + otherId);
        friendships.add(otherId + " " + playerId);
    }

    /** A standard achievement when totalSteps is 0, else an incremental one. */
    public static void defineAchievement(String id, String name, String description, int totalSteps, String imageUrl) {
        int type = totalSteps > 0 ? Achievement.TYPE_INCREMENTAL : Achievement.TYPE_STANDARD;
        achievements.put(id, new Achievement(id, name, description, type, Math.max(1, totalSteps), imageUrl, 0));
    }

    public static void defineLeaderboard(String id) {
        leaderboards.put(id, new HashMap<String, Long>());
    }

    /** The user's choice on the sign-in screen. */
    public static void signIn(String playerId) {
        signedIn = playerId;
    }

    public static Room newRoom() {
        Room room = new Room("room" + (rooms.size() + 1));
        rooms.put(room.getRoomId(), room);
        return room;
    }

    /** Another player invites the signed-in player into a new room of his. */
    public static Invitation invite(String fromPlayerId) {
        Room room = newRoom();
        room.add(players.get(fromPlayerId));
        Invitation invitation = new Invitation("invitation" + (invitations.size() + 1), room, signedIn);
        invitations.put(invitation.getInvitationId(), invitation);
        return invitation;
    }

    /** A peer sends a message into the room. */
    public static void message(String roomId, String text) {
        Room room = rooms.get(roomId);
        room.config.messageReceivedListener.onRealTimeMessageReceived(new RealTimeMessage(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Another player sends the signed-in player a gift or a wish (GameRequest.TYPE_GIFT or TYPE_WISH). */
    public static void request(int type, String data) {
        GameRequest request = new GameRequest("request" + (requests.size() + 1), type, data.getBytes(StandardCharsets.UTF_8), signedIn);
        requests.put(request.getRequestId(), request);
    }

    public static List<Player> friendsOf(String playerId) {
        List<Player> friends = new ArrayList<Player>();
        for (Player player : players.values()) {
            if (friendships.contains(playerId + " " + player.getPlayerId())) {
                friends.add(player);
            }
        }
        return friends;
    }

    public static Bundle connectionHint() {
        Bundle hint = new Bundle();
        for (Invitation invitation : invitations.values()) {
            if (invitation.inviteeId.equals(signedIn)) {
                hint.putParcelable("invitation", invitation);
            }
        }
        ArrayList<GameRequest> pending = new ArrayList<GameRequest>();
        for (GameRequest request : requests.values()) {
            if (request.recipientId.equals(signedIn)) {
                pending.add(request);
            }
        }
        if (!pending.isEmpty()) {
            hint.putParcelableArrayList("requests", pending);
        }
        return hint.isEmpty() ? null : hint;
    }
}
