// Stand-in for Google Play services' Room: a room of the in-memory World, with the listeners of this device's player.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room implements Parcelable {
    private final String roomId;
    private final ArrayList<Participant> participants = new ArrayList<Participant>();
    /** The configuration this device's player created or joined the room with. */
    public RoomConfig config;

    public Room(String roomId) {
        this.roomId = roomId;
    }

    public void add(Player player) {
        // Ids count from 1 in join order, e.g. p2-r1; Play services gives opaque ids.
        participants.add(new Participant("p" + (participants.size() + 1) + "-" + roomId, player));
    }

    public String getRoomId() {
        return roomId;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    public String getParticipantId(String playerId) {
        for (Participant participant : participants) {
            if (participant.getPlayer().getPlayerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
    }
}
