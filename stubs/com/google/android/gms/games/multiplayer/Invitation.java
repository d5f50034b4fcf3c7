// Stand-in for Google Play services' Invitation: another player's invitation into his room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.realtime.Room;

public class Invitation implements Parcelable {
    private final String invitationId;
    public final Room room;
    public final String inviteeId;

    public Invitation(String invitationId, Room room, String inviteeId) {
        this.invitationId = invitationId;
        this.room = room;
        this.inviteeId = inviteeId;
    }

    public String getInvitationId() {
        return invitationId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the id, so the room and invitee are not carried through a parcel.
        dest.writeString(invitationId);
    }
}
