package pl.weldevo.googleplayservices;

import com.google.android.gms.games.multiplayer.Participant;

/** Orders participants by participant id, so that every peer sorts a room alike. */
public class Comparator implements java.util.Comparator<Participant> {

    @Override
    public int compare(Participant first, Participant second) {
        return first.getParticipantId().compareTo(second.getParticipantId());
    }
}
