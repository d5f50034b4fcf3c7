// Stand-in for Google Play services' GoogleApiClient: connects to the in-memory World as the player signed in on this device.
package com.google.android.gms.common.api;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.World;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private ConnectionCallbacks callbacks;
    private OnConnectionFailedListener failedListener;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final GoogleApiClient client;

        public Builder(Context context) {
            client = new GoogleApiClient(context);
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            client.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            client.failedListener = listener;
            return this;
        }

        /**
         * Ignores the API in this stub, unlike Google Play services, which adds it to what the
         * client connects to.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return client;
        }
    }

    public void connect() {
        if (connected) {
            return;
        }
        if (World.signedIn == null) {
            Intent signIn = new Intent(World.SIGN_IN);
            failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                    PendingIntent.getActivity(context, 0, signIn, PendingIntent.FLAG_IMMUTABLE)));
            return;
        }
        connected = true;
        // Calls back before connect returns, whereas Google Play services connects asynchronously
        // and calls back later.
        callbacks.onConnected(World.connectionHint());
    }

    public void disconnect() {
        connected = false;
    }
}
