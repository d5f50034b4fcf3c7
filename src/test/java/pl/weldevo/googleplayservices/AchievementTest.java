/*
 * Checks the plugin's achievement calls against three achievements that World defines before each
 * test: one standard, one incremental up to ten steps, and another standard one. Each test changes
 * progress through the MainActivity methods Unity calls, then reloads the list with
 * loadAchievement and reads the JSON sent to the onAchievementRetrive callback. Updates made with
 * the immediate flag set also send one status each to onSaveAchievements. In the assertions, state
 * 0 means unlocked and state 1 means not yet unlocked.
 */
package pl.weldevo.googleplayservices;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.World;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class AchievementTest extends PluginTest {

    @Before
    public void defineAchievements() {
        // A totalSteps of 0 makes World.defineAchievement create a standard achievement with one
        // step, and a positive count makes an incremental one.
        World.defineAchievement("first_win", "First win", "Win once", 0, "https://img/first.png");
        World.defineAchievement("ten_wins", "Ten wins", "Win ten times", 10, "https://img/ten.png");
        World.defineAchievement("explorer", "Explorer", "See every map", 0, "https://img/explorer.png");
        // PluginTest.signIn also asserts a single onReady of 1, so every test starts connected.
        signIn();
    }

    /** The achievements Unity gets from loadAchievement, by id. */
    private JSONObject loaded(String id) throws Exception {
        activity.loadAchievement();
        // Each call loads again and sends a new message, so the last onAchievementRetrive text
        // belongs to this call; texts from earlier calls stay in UnityPlayer.messages.
        JSONArray achievements = new JSONArray(received("onAchievementRetrive").get(received("onAchievementRetrive").size() - 1));
        // All three defined achievements are expected in every load, whatever their state.
        assertEquals(3, achievements.length());
        for (int i = 0; i < achievements.length(); i++) {
            if (achievements.getJSONObject(i).getString("id").equals(id)) {
                return achievements.getJSONObject(i);
            }
        }
        // An id that is not in the list fails the test, with the id as the message.
        throw new AssertionError(id);
    }

    @Test
    public void loadCarriesEachAchievementsProgress() throws Exception {
        // With false, progress still changes, but nothing reaches onSaveAchievements, as the last
        // assertion checks.
        activity.unlockAchievement("first_win", false);
        activity.incrementAchievement("ten_wins", 3, false);
        JSONObject ten = loaded("ten_wins");
        assertEquals("Ten wins", ten.getString("name"));
        // Type 1 and state 1 mean incremental and not yet unlocked, with 3 of 10 steps after a
        // single increment of 3.
        assertEquals(1, ten.getInt("type"));
        assertEquals(1, ten.getInt("state"));
        assertEquals(3, ten.getInt("currentSteps"));
        assertEquals(10, ten.getInt("totalSteps"));
        assertEquals(0, loaded("first_win").getInt("state"));
        JSONObject explorer = loaded("explorer");
        assertEquals(1, explorer.getInt("state"));
        // A standard achievement has no step count, so currentSteps arrives as the text
        // not_applicable rather than a number.
        assertEquals("not_applicable", explorer.getString("currentSteps"));
        assertEquals("https://img/explorer.png", explorer.getString("unclockedImageUrl"));
        assertEquals("[]", received("onSaveAchievements").toString());
    }

    @Test
    public void unlockImmediateIsSaved() throws Exception {
        // One batch call takes a JSON array of ids and sends one status per entry, 1 for each
        // success.
        activity.unlockAchievements("[{\"id\":\"explorer\"},{\"id\":\"first_win\"}]", true);
        assertEquals("[1, 1]", received("onSaveAchievements").toString());
        assertEquals(0, loaded("explorer").getInt("state"));
        assertEquals(0, loaded("first_win").getInt("state"));
        // ten_wins is not in the batch, so it stays locked.
        assertEquals(1, loaded("ten_wins").getInt("state"));
    }

    @Test
    public void incrementsAddUpAndAreCappedAtTheTotal() throws Exception {
        // Steps add up across both forms: 4 from the batch plus 4 from the single call gives 8,
        // still below the total of 10.
        activity.incrementAchievements("[{\"id\":\"ten_wins\",\"currentSteps\":4}]", true);
        activity.incrementAchievement("ten_wins", 4, true);
        assertEquals("[1, 1]", received("onSaveAchievements").toString());
        assertEquals(8, loaded("ten_wins").getInt("currentSteps"));
        assertEquals(1, loaded("ten_wins").getInt("state"));

        // 8 plus 7 would give 15, but the count reads back as the total of 10, and the achievement
        // turns unlocked.
        activity.incrementAchievement("ten_wins", 7, true);
        assertEquals(10, loaded("ten_wins").getInt("currentSteps"));
        assertEquals(0, loaded("ten_wins").getInt("state"));
    }

    @Test
    public void unknownOrStandardUpdatesFailAndChangeNothing() throws Exception {
        // Both updates fail with status 0: no_such is not defined, and first_win is standard, so
        // it takes no steps.
        activity.unlockAchievement("no_such", true);
        activity.incrementAchievement("first_win", 1, true);
        assertEquals("[0, 0]", received("onSaveAchievements").toString());
        // The failed increment leaves first_win locked.
        assertEquals(1, loaded("first_win").getInt("state"));
    }

    @Test
    public void achievementsScreenOpens() {
        activity.showDefaultAchievementController();
        ShadowActivity.IntentForResult screen = screen();
        // The plugin's achievements screen is identified by this request code and by the
        // VIEW_ACHIEVEMENTS action.
        assertEquals(9002, screen.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
    }
}
