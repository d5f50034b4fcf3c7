package pl.weldevo.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.World;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Starts the launcher activity as Unity does, in a world of me, my friends ann and bob, and cid, a stranger. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTest {
    MainActivity activity;

    @Before
    public void startPlugin() throws Exception {
        // World is static and shared by the whole JVM, so each test starts from an empty one.
        World.reset();
        World.addPlayer("me", "Me", "https://img/me.png");
        World.addPlayer("ann", "Ann", "https://img/ann.png");
        World.addPlayer("bob", "Bob", "https://img/bob.png");
        World.addPlayer("cid", "Cid", "https://img/cid.png");
        World.makeFriends("me", "ann");
        World.makeFriends("bob", "me");
        UnityPlayer.messages.clear();
        // These static fields outlive an activity and would carry a connection or room into the
        // next test.
        MainActivity.mGoogleApiClient = null;
        MainActivity.mRoomId = null;
        // The GPMatch singleton is cleared by reflection so that no match state carries over
        // between tests.
        Field match = GPMatch.class.getDeclaredField("instance");
        match.setAccessible(true);
        match.set(null, null);

        Context context = RuntimeEnvironment.getApplication();
        // The activity the manifest names as launcher is started, and the cast fails unless it is
        // MainActivity.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> started = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (MainActivity) Robolectric.buildActivity(started, launcher).setup().get();
    }

    /** Signs me in and connects silently, as a game does on start. */
    void signIn() {
        World.signIn("me");
        activity.AuthenticateGame(true);
        // A silent sign-in reports onReady exactly once, with 1.
        assertEquals("[1]", received("onReady").toString());
    }

    /** Runs what Google's services answered on the main thread. */
    static void idle() {
        // Answers posted to the main looper run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the plugin opened. */
    ShadowActivity.IntentForResult screen() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The texts Unity's "GamePlatform" received for a callback, in order. */
    static List<String> received(String callback) {
        List<String> texts = new ArrayList<String>();
        for (String[] message : UnityPlayer.messages) {
            // Only messages sent to the "GamePlatform" object count.
            if (message[0].equals("GamePlatform") && message[1].equals(callback)) {
                texts.add(message[2]);
            }
        }
        return texts;
    }
}
