// The start: plays Unity's part for the plugin, under Robolectric. It sets up a small stand-in world, starts the
// activity that the manifest's launcher intent resolves to, calls the activity's methods named in a calls file
// (-Dcalls=FILE, examples/calls.txt by default) as the game's scripts would, and prints every message Unity
// receives, every screen the plugin opens (request code and action) and what a call returns.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.World;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric supplies the activity, main looper and package manager on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * A double-quoted run gives its text without the quotes, so one argument may hold spaces, and
     * any other non-space run is one word: say "a b" 3 gives say, a b and 3.
     */
    private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

    @Test
    public void run() throws Exception {
        World.addPlayer("me", "Me", "https://example.com/me.png");
        World.addPlayer("ann", "Ann", "https://example.com/ann.png");
        World.addPlayer("bob", "Bob", "https://example.com/bob.png");
        World.makeFriends("me", "ann");
        World.makeFriends("me", "bob");
        World.defineAchievement("first_win", "First win", "Win a game", 0, "https://example.com/first_win.png");
        World.defineAchievement("ten_wins", "Ten wins", "Win ten games", 10, "https://example.com/ten_wins.png");
        World.defineLeaderboard("high_scores");
        // Signing in first lets the stub client's connect succeed at once rather than report a
        // sign-in failure.
        World.signIn("me");

        Context context = RuntimeEnvironment.getApplication();
        // With no launcher activity in the manifest this intent is null and the next line throws.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> started = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the activity's startup work is done before the
        // first call.
        Activity activity = Robolectric.buildActivity(started, launcher).setup().get();
        System.out.println("started " + activity.getClass().getName());
        ShadowActivity screens = shadowOf(activity);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "examples/calls.txt")))) {
            List<String> words = new ArrayList<String>();
            Matcher word = WORD.matcher(line);
            while (word.find()) {
                words.add(word.group(1) != null ? word.group(1) : word.group(2));
            }
            // Blank lines and lines whose first word starts with # are skipped silently.
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            Method method = find(activity.getClass(), words.get(0), words.size() - 1);
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String text = words.get(i + 1);
                // A non-numeric word for an int or float throws and ends the run, and any boolean
                // word but true, in any case, gives false.
                args[i] = types[i] == int.class ? Integer.valueOf(text) : types[i] == float.class ? Float.valueOf(text)
                        : types[i] == boolean.class ? Boolean.valueOf(text) : text;
            }
            // Lets private methods be called too.
            method.setAccessible(true);
            Object returned = method.invoke(activity, args);
            // Runs answers posted to the main thread so that they print under the call that caused
            // them.
            shadowOf(Looper.getMainLooper()).idle();
            if (method.getReturnType() != void.class) {
                System.out.println("  returned " + returned);
            }
            // Clearing the list afterwards keeps each call's output to its own messages.
            for (String[] message : UnityPlayer.messages) {
                System.out.println("  Unity " + message[0] + "." + message[1] + ": " + message[2]);
            }
            UnityPlayer.messages.clear();
            ShadowActivity.IntentForResult screen;
            // getNextStartedActivityForResult removes one recorded screen per call and gives null
            // once none is left.
            while ((screen = screens.getNextStartedActivityForResult()) != null) {
                System.out.println("  screen " + screen.requestCode + " " + screen.intent.getAction());
            }
        }
    }

    /** The activity's method of that name whose parameters are all text, numbers or booleans, as Unity calls it. */
    private static Method find(Class<?> activity, String name, int arity) throws NoSuchMethodException {
        // Only the activity's own class is searched, not its superclasses, and among same-named
        // overloads of equal arity the first in getDeclaredMethods' unspecified order wins.
        for (Method method : activity.getDeclaredMethods()) {
            boolean callable = method.getName().equals(name) && method.getParameterCount() == arity;
            for (Class<?> type : method.getParameterTypes()) {
                // Every parameter must be String, int, float or boolean, so a method with none
                // needs only its name and arity to match.
                callable &= type == String.class || type == int.class || type == float.class || type == boolean.class;
            }
            if (callable) {
                return method;
            }
        }
        // A missing method ends the whole run.
        throw new NoSuchMethodException(name + " with " + arity + " arguments");
    }
}
