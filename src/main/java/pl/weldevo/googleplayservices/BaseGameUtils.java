package pl.weldevo.googleplayservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Starts the screen that resolves a failed connection, such as Google's sign-in, for requestCode.
     * Returns false, after showing errorMessage to the user, when the failure has no resolution or it cannot be started.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
            int requestCode, String errorMessage) {
        if (result.hasResolution()) {
            try {
                activity.startIntentSenderForResult(result.getResolution().getIntentSender(), requestCode, null, 0, 0, 0);
                return true;
            } catch (IntentSender.SendIntentException e) {
                Log.w("G+", "Cannot start the resolution: " + e.getMessage());
            }
        }
        new AlertDialog.Builder(activity).setMessage(errorMessage).setNeutralButton(android.R.string.ok, null).show();
        return false;
    }
}
