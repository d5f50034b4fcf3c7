// Stand-in for Google Play services' RealTimeMessage: the bytes a peer sent into the room.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
    private final byte[] messageData;

    public RealTimeMessage(byte[] messageData) {
        this.messageData = messageData;
    }

    public byte[] getMessageData() {
        return messageData;
    }
}
