/*
 * Checks score reports and leaderboard queries against the single leaderboard high, in the
 * PluginTest world where me is friends with ann and bob, and cid is a stranger. scores() has each
 * player report one score while signed in as that player, so queries see four different scores.
 * Each query sends a JSON array to a named Unity callback, and page() turns the last array into
 * id:rank:value entries so that one string comparison can check both order and ranks.
 */
package pl.weldevo.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.World;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LeaderboardTest extends PluginTest {

    @Before
    public void defineLeaderboard() {
        // Only high is defined, so reports and loads for any other id fail, as the no_such cases
        // show.
        World.defineLeaderboard("high");
        signIn();
    }

    /** Each player reports on his own device; me last, so that I am signed in again. */
    private void scores() {
        String[] players = {"ann", "bob", "cid", "me"};
        int[] values = {300, 50, 200, 120};
        for (int i = 0; i < players.length; i++) {
            // World.signIn only changes the signed-in player, so each report is recorded as that
            // player's; the loop ends on me so that later calls act as me.
            World.signIn(players[i]);
            activity.reportScore("high", values[i], false);
        }
    }

    /** "id:rank:value" of each score in the last message for the callback. */
    private static String page(String callback) throws Exception {
        JSONArray scores = new JSONArray(received(callback).get(received(callback).size() - 1));
        StringBuilder page = new StringBuilder();
        for (int i = 0; i < scores.length(); i++) {
            JSONObject score = scores.getJSONObject(i);
            // Every score on a page must name the leaderboard it came from.
            assertEquals("high", score.getString("leaderboardIdentifier"));
            page.append(score.getString("id")).append(':').append(score.getString("rank")).append(':').append(score.getLong("value")).append(' ');
        }
        // trim drops the space after the last entry, and an empty array gives an empty string.
        return page.toString().trim();
    }

    @Test
    public void reportedScoreIsSavedAndTheBestIsKept() throws Exception {
        activity.reportScore("high", 120, true);
        activity.reportScore("high", 90, true);
        activity.reportScore("no_such", 10, true);
        // Both reports to high succeed with status 1, and the report to the undefined leaderboard
        // gives 0.
        assertEquals("[1, 1, 0]", received("scoresSaved").toString());
        activity.loadLeaderboard("high", "ALL_TIME", "ALL", 10);
        // Only the better of me's two scores, 120, is kept, and it is alone at rank 1.
        assertEquals("me:1:120", page("onScoresRetrive"));
    }

    @Test
    public void leaderboardPageIsRankedBestFirstAndCutAtMax() throws Exception {
        scores();
        activity.loadLeaderboard("high", "TODAY", "ALL", 3);
        // The scores 300, 200, 120 and 50 rank ann, cid, me, bob, and a maximum of 3 cuts bob off.
        assertEquals("ann:1:300 cid:2:200 me:3:120", page("onScoresRetrive"));
        activity.loadLeaderboard("high", "WEEK", "FRIENDS", 10);
        // FRIENDS holds only me, ann and bob, so cid's 200 is left out and the ranks close up: bob
        // is third, not fourth.
        assertEquals("ann:1:300 me:2:120 bob:3:50", page("onScoresRetrive"));
        JSONObject first = new JSONArray(received("onScoresRetrive").get(0)).getJSONObject(0);
        // Entries also carry the display name and icon that World.addPlayer gave the player.
        assertEquals("Ann", first.getString("name"));
        assertEquals("https://img/ann.png", first.getString("iconURL"));
    }

    @Test
    public void unknownScopeOrLeaderboardSendsNoScores() {
        scores();
        // NEIGHBOURS is not an accepted collection and no_such is not a leaderboard, so neither
        // load sends anything.
        activity.loadLeaderboard("high", "ALL_TIME", "NEIGHBOURS", 10);
        activity.loadLeaderboard("no_such", "ALL_TIME", "ALL", 10);
        assertTrue(received("onScoresRetrive").isEmpty());
    }

    @Test
    public void friendsAndWorldTopScores() throws Exception {
        scores();
        // One call fills two callbacks: a page of friends only and a page of every player.
        activity.loadFriendsWorldScore("high");
        assertEquals("ann:1:300 me:2:120 bob:3:50", page("onFriendsScoresRetrive"));
        assertEquals("ann:1:300 cid:2:200 me:3:120 bob:4:50", page("onWordlScoresRetrive"));
    }

    @Test
    public void myRankAmongFriendsAndInTheWorld() throws Exception {
        activity.getMyRank("high");
        // Before any score is reported, getMyRank sends nothing to either callback.
        assertTrue(received("onGotPlaceAmongFriends").isEmpty());
        assertTrue(received("onGotPlaceInTheWorld").isEmpty());

        scores();
        activity.getMyRank("high");
        JSONObject amongFriends = new JSONObject(received("onGotPlaceAmongFriends").get(0));
        // Among me, ann and bob, me is second with 120; among all four players it is third, behind
        // ann and cid.
        assertEquals(2, amongFriends.getInt("rank"));
        assertEquals(120, amongFriends.getLong("value"));
        assertEquals(3, new JSONObject(received("onGotPlaceInTheWorld").get(0)).getInt("rank"));
    }

    @Test
    public void leaderboardScreenOpens() {
        activity.showDefaultLeaderboardController("high");
        ShadowActivity.IntentForResult screen = screen();
        assertEquals(9003, screen.requestCode);
        assertEquals("high", screen.intent.getStringExtra("leaderboardId"));
    }
}
