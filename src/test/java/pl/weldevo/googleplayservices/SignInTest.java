/*
 * Checks sign-in: a silent connection for a signed-in player, the sign-in screen started with
 * request code 9001 when nobody is signed in, its cancel and accept results, sign-out, and the
 * player and friends data given to Unity. The tests feed the screen's answer straight into
 * onActivityResult, and World.signIn decides whether the connection that follows succeeds.
 */
package pl.weldevo.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.android.gms.World;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class SignInTest extends PluginTest {

    @Test
    public void signedInPlayerConnectsSilently() {
        signIn();
    }

    @Test
    public void signInScreenCancelledThenAccepted() {
        // Nobody is signed in in World, so connect is expected to start the sign-in screen through
        // an intent sender.
        activity.AuthenticateGame(false);
        activity.connect();
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals("[0]", received("onReady").toString());
        // A cancelled screen reports onReady 0 and onResultError 0.
        assertEquals("[0]", received("onResultError").toString());

        activity.connect();
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        World.signIn("me");
        // Choosing me before the OK result lets the connection succeed, which adds onReady 1.
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals("[0, 1]", received("onReady").toString());
    }

    @Test
    public void signOutNeedsSignInAgain() {
        signIn();
        activity.SignOut();
        // Signing out opens no screen by itself.
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        activity.connect();
        // Although World still has me signed in, the next connect shows the sign-in screen again
        // instead of connecting silently, and onReady gets nothing new.
        assertEquals(9001, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertEquals("[1]", received("onReady").toString());
    }

    @Test
    public void playerIsSentToUnity() throws Exception {
        signIn();
        // The player's id, name and icon reach Unity as one JSON object.
        activity.getPlayer();
        JSONObject player = new JSONObject(received("onGotPlayer").get(0));
        assertEquals("me", player.getString("id"));
        assertEquals("Me", player.getString("name"));
        assertEquals("https://img/me.png", player.getString("iconURL"));
    }

    @Test
    public void friendsListHoldsOnlyFriends() throws Exception {
        // the sign-in screen cancelled once is shown again, and a restart reconnects without doubling the list
        activity.AuthenticatePlayer();
        activity.connect();
        ShadowActivity.IntentSenderRequest cancelled = shadowOf(activity).getLastIntentSenderRequest();
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        activity.connect();
        // assertNotSame proves that a new sign-in request started after the cancel.
        assertNotSame(cancelled, shadowOf(activity).getLastIntentSenderRequest());
        World.signIn("me");
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        activity.onStop();
        // The restart reconnects, and the list must still hold each friend only once.
        activity.onStart();
        // getFriendsList returns its JSON directly rather than through a Unity message.
        JSONArray friends = new JSONArray(activity.getFriendsList());
        // Only ann and bob are friends of me, and they are expected in the order World added them,
        // so cid is absent.
        assertEquals(2, friends.length());
        assertEquals("ann", friends.getJSONObject(0).getString("Id"));
        assertEquals("Bob", friends.getJSONObject(1).getString("DisplayName"));
        assertEquals("https://img/bob.png", friends.getJSONObject(1).getString("UrlImage"));
    }
}
