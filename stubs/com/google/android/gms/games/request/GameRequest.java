// Stand-in for Google Play services' GameRequest: a gift or wish another player sent.
package com.google.android.gms.games.request;

import android.os.Parcel;
import android.os.Parcelable;

public class GameRequest implements Parcelable {
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_WISH = 2;

    private final String requestId;
    private final int type;
    private final byte[] data;
    public final String recipientId;

    public GameRequest(String requestId, int type, byte[] data, String recipientId) {
        this.requestId = requestId;
        this.type = type;
        this.data = data;
        this.recipientId = recipientId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the request id; type, data and recipient are not parceled.
        dest.writeString(requestId);
    }
}
