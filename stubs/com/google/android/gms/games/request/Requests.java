// Stand-in for Google Play services' Requests API.
package com.google.android.gms.games.request;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.android.gms.World;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Requests {
    public static final int REQUEST_UPDATE_OUTCOME_SUCCESS = 0;

    public static class UpdateRequestsResult extends Result {
        private final Map<String, Integer> outcomes;

        UpdateRequestsResult(Map<String, Integer> outcomes) {
            super(0);
            this.outcomes = outcomes;
        }

        public Set<String> getRequestIds() {
            return outcomes.keySet();
        }

        public int getRequestOutcome(String requestId) {
            return outcomes.get(requestId);
        }
    }

    /**
     * Drops requestLifetimeDays, icon and description, which Google Play services passes on to its
     * send screen.
     */
    public Intent getSendIntent(GoogleApiClient client, int type, byte[] data, int requestLifetimeDays, Bitmap icon,
            String description) {
        return new Intent("com.google.android.gms.games.SEND_REQUEST").putExtra("type", type).putExtra("data", data);
    }

    public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle bundle) {
        return bundle.getParcelableArrayList("requests");
    }

    /** Accepts each pending request of the signed-in player, which is then no longer pending; any other id fails. */
    public PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient client, List<String> requestIds) {
        Map<String, Integer> outcomes = new LinkedHashMap<String, Integer>();
        for (String id : requestIds) {
            GameRequest request = World.requests.get(id);
            boolean pending = request != null && request.recipientId.equals(World.signedIn);
            if (pending) {
                World.requests.remove(id);
            }
            outcomes.put(id, pending ? REQUEST_UPDATE_OUTCOME_SUCCESS : World.FAILED);
        }
        return new PendingResult<UpdateRequestsResult>(new UpdateRequestsResult(outcomes));
    }
}
