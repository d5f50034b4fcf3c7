/*
 * Checks real-time multiplayer: quick auto-matched games, invited friends, joining from the inbox
 * or from an invitation pending at sign-in, messages, the participant list and leaving a room.
 * Most tests start a match through MainActivity and run queued main-looper work with idle() so the
 * room callbacks arrive. They then inspect the waiting room screen the plugin opened and the texts
 * Unity received. Each onRoomConnected text carries a playerStatus of host or guest, and one test
 * checks that peers who see the same room in different orders agree on the host.
 */
package pl.weldevo.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.World;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MatchTest extends PluginTest {

    /** The room shown on the waiting room screen that the plugin opened. */
    private Room waitingRoom() {
        // screen() takes the next started screen off the queue, so each call to waitingRoom
        // returns a new screen rather than the same one again.
        ShadowActivity.IntentForResult waiting = screen();
        assertEquals(10002, waiting.requestCode);
        return waiting.intent.getParcelableExtra("room");
    }

    private static String playerStatus(int message) throws Exception {
        // message indexes the onRoomConnected texts in order of arrival; each text is a JSON
        // object.
        return new JSONObject(received("onRoomConnected").get(message)).getString("playerStatus");
    }

    private static List<String> names(Room room) {
        List<String> names = new ArrayList<String>();
        for (Participant participant : room.getParticipants()) {
            names.add(participant.getDisplayName());
        }
        return names;
    }

    @Test
    public void quickGameConnectsAnAutoMatchedRoom() throws Exception {
        signIn();
        // A request for exactly one opponent is expected to give a room of me and Ann.
        activity.startQuickGame(1, 1);
        // The room's answers wait on the main looper, so Unity gets nothing until idle runs them.
        idle();
        assertEquals("[0]", received("onRoomCreated").toString());
        Room room = waitingRoom();
        assertEquals("[Me, Ann]", names(room).toString());
        assertEquals("[" + room.getRoomId() + "]", received("onConnectedToRoom").toString());
        // Either status passes here; agreement on the host is checked in the next test.
        assertTrue(Arrays.asList("host", "guest").contains(playerStatus(0)));
    }

    @Test
    public void everyPeerOfAnAutoMatchedRoomAgreesOnOneHost() throws Exception {
        signIn();
        // Three opponents, with only ann, bob and cid available besides me, fill a room of four.
        activity.startQuickGame(3, 3);
        idle();
        Room room = waitingRoom();
        List<Participant> peers = new ArrayList<Participant>(room.getParticipants());
        assertEquals(4, peers.size());
        // A second listener on the same client and activity plays each peer in turn, and clearing
        // the messages leaves only this loop's four onRoomConnected texts.
        RoomUpdateListener peer = GPMatch.getInstance().new OnRoomCreatedListener(MainActivity.mGoogleApiClient, activity);
        UnityPlayer.messages.clear();
        for (int i = 0; i < peers.size(); i++) {
            // each peer sees the room's participants in an order of its own
            Collections.rotate(room.getParticipants(), 1);
            // myID decides which participant the listener treats as this device.
            GPMatch.getInstance().myID = peers.get(i).getParticipantId();
            peer.onRoomConnected(0, room);
        }
        // Exactly one of the four peers may call itself host, whatever order it saw.
        assertEquals(1, Collections.frequency(Arrays.asList(playerStatus(0), playerStatus(1), playerStatus(2), playerStatus(3)), "host"));
    }

    @Test
    public void tooFewPlayersGivesMatchError() {
        signIn();
        // Four opponents are requested, but only three other players exist, so onMatchError gets 1
        // and no room is created.
        activity.startQuickGame(4, 4);
        idle();
        assertEquals("[1]", received("onMatchError").toString());
        assertTrue(received("onRoomCreated").isEmpty());
    }

    @Test
    public void invitedFriendsJoinARoomThatIHost() throws Exception {
        signIn();
        activity.selectFriends(1, 3);
        ShadowActivity.IntentForResult select = screen();
        assertEquals(10000, select.requestCode);
        ArrayList<String> invitees = new ArrayList<String>(Arrays.asList("bob", "cid"));
        // The selection screen is answered with RESULT_OK and the chosen ids under the players
        // extra, as Google's screen would answer.
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", invitees));
        idle();
        assertEquals("[Me, Bob, Cid]", names(waitingRoom()).toString());
        // The player who sent the invitations is expected to be host.
        assertEquals("host", playerStatus(0));
    }

    @Test
    public void invitationInboxJoinsTheInvitersRoom() throws Exception {
        signIn();
        // World.invite creates a room that holds bob and an invitation addressed to the signed-in
        // player.
        Invitation invitation = World.invite("bob");
        activity.showInvitationInbox();
        ShadowActivity.IntentForResult inbox = screen();
        assertEquals(10001, inbox.requestCode);
        // Returning the invitation from the inbox makes the plugin join bob's room.
        shadowOf(activity).receiveResult(inbox.intent, Activity.RESULT_OK, new Intent().putExtra("invitation", invitation));
        idle();
        assertEquals("[0]", received("onJoinedRoom").toString());
        assertEquals(1, received("onRoomConnected").size());
        activity.getParticipants();
        // Bob is the only other participant, so he is the first entry.
        assertEquals("Bob", new JSONArray(received("onGotParticipants").get(0)).getJSONObject(0).getString("name"));
    }

    @Test
    public void invitationOnLaunchIsJoinedOnlyWhenThereIsOne() throws Exception {
        signIn();
        assertFalse(activity.checkInvitation());
        World.invite("ann");
        // The test expects this reconnect to join ann's invitation, which World.connectionHint
        // offers for the signed-in player.
        activity.AuthenticateGame(true);
        assertTrue(activity.checkInvitation());
        idle();
        assertEquals("[0]", received("onJoinedRoom").toString());
        // Joining another player's room makes this device a guest.
        assertEquals("guest", playerStatus(0));
    }

    @Test
    public void sendMessageReachesEachParticipantOnlyInARoom() {
        signIn();
        activity.sendMessage("hello");
        // Outside a room, one status of 0 comes back.
        assertEquals("[0]", received("onDataSent").toString());
        activity.startQuickGame(1, 1);
        idle();
        UnityPlayer.messages.clear();
        activity.sendMessage("hello");
        idle();
        // Inside the room, after idle delivers the send results, two statuses of 1 are expected.
        assertEquals("[1, 1]", received("onDataSent").toString());
    }

    @Test
    public void peersMessageReachesUnity() {
        signIn();
        activity.startQuickGame(1, 1);
        idle();
        // World.message calls the room's message listener at once, as a peer's message arrives, so
        // no idle is needed.
        World.message(waitingRoom().getRoomId(), "move e2e4");
        assertEquals("[move e2e4]", received("onMatchReceiveData").toString());
        // decodeMessage is expected to turn the UTF-8 bytes back into the same text.
        assertEquals("move e2e4", GPMatch.getInstance().decodeMessage("move e2e4".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void participantsLeaveThisPlayerOut() throws Exception {
        signIn();
        activity.startQuickGame(2, 2);
        idle();
        activity.getParticipants();
        assertEquals(1, received("onGotParticipants").size());
        JSONArray others = new JSONArray(received("onGotParticipants").get(0));
        // The room holds me, Ann and Bob, and the list sent to Unity leaves me out, keeping the
        // room's order.
        assertEquals(2, others.length());
        assertEquals("Ann", others.getJSONObject(0).getString("name"));
        assertEquals("https://img/bob.png", others.getJSONObject(1).getString("iconURL"));
    }

    @Test
    public void disconnectLeavesTheRoom() {
        signIn();
        activity.startQuickGame(1, 1);
        idle();
        activity.disconnect();
        // The leave result also waits on the main looper, hence the second idle.
        idle();
        assertEquals("[" + waitingRoom().getRoomId() + "]", received("onLeftRoom").toString());
    }

    @Test
    public void cancelledOrLeftWaitingRoomLeavesTheRoom() {
        signIn();
        activity.startQuickGame(1, 1);
        idle();
        shadowOf(activity).receiveResult(screen().intent, Activity.RESULT_CANCELED, null);
        activity.startQuickGame(1, 1);
        idle();
        // The test expects the plugin to report this result code as RESULT_LEFT_ROOM.
        shadowOf(activity).receiveResult(screen().intent, 10005, null);
        idle();
        assertEquals("[RESULT_CANCELED, RESULT_LEFT_ROOM]", received("onCanceledWaitingRoom").toString());
        // Both the cancelled and the left waiting room lead to a leave, each sending onLeftRoom.
        assertEquals("[0, 0]", received("onLeftRoom").toString());
    }
}
