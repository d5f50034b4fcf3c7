/*
 * Bridges a Unity game to Google Play Games and Google+ by exposing public methods that Unity
 * calls and reporting back through UnityPlayer.UnitySendMessage to the "GamePlatform" object. One
 * static GoogleApiClient is shared by every method: AuthenticatePlayer or AuthenticateGame must
 * build it first, and whichever ran last decides which APIs the other calls reach. Achievement,
 * leaderboard, user and match work is passed to GPAchievement, GPLeaderboard, GPUser and GPMatch
 * singletons together with that client. Screens started with startActivityForResult all return
 * through onActivityResult, where the request code chooses the follow-up. Sign-in state is held in
 * a few boolean flags that the connection-failure listeners set and the RC_SIGN_IN result resets.
 */
package pl.weldevo.googleplayservices;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity
{
    /**
     * Static and replaced by each Authenticate call, so a client built by AuthenticatePlayer is
     * discarded when AuthenticateGame runs, and the reverse. Every other method dereferences it,
     * so calling one before either Authenticate method throws a NullPointerException.
     */
    public static GoogleApiClient mGoogleApiClient;
    /**
     * Assigned in onCreate, so it is null until the activity has been created.
     */
    public static Context context;
    public static Player me = null;
    public static String mRoomId = null;
    /**
     * YES and NO are the payloads of the "onReady" message, telling Unity whether the game client
     * is connected.
     */
    public final String YES = "1";
    public final String NO = "0";
    /**
     * These request codes, along with the GPMatch, GPAchievement and GPLeaderboard codes, are how
     * onActivityResult tells apart the screens this activity starts.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int SEND_GIFT_CODE = 9004;
    private static final int SEND_REQUEST_CODE = 9005;
    /**
     * Scratch object that addToFriendsList replaces for each person. friends accumulates the
     * resulting objects for getFriendsList.
     */
    JSONObject friend = new JSONObject();
    JSONArray friends = new JSONArray();

    /**
     * Set while a Google+ sign-in resolution screen is showing so further failures do not start a
     * second one. Cleared when RC_SIGN_IN returns or the launch throws.
     */
    private boolean mIntentInProgress;
    /**
     * The next three flags gate sign-in for the game client. Auto sign-in is allowed once at
     * start, after that only when connect() is called, and no new resolution starts while one is
     * pending.
     */
    private boolean mResolvingConnectionFailure = false;
    private boolean mAutoStartSignInFlow = true;
    private boolean mSignInClicked = false;
    /**
     * Lets the anonymous listeners and runnables reach the activity without qualifying this.
     */
    volatile UnityPlayerActivity _this = this;
    /**
     * Connection hint from the last successful game-client connection. _checkInvitation looks in
     * it for an invitation the player opened the game with.
     */
    Bundle playerBundle = null;
    boolean mPlaying = false;



    /**
     * Receives room lifecycle callbacks for rooms built through GPMatch and forwards each status
     * code to Unity. On any failure status it clears the keep-screen-on flag that the create and
     * join paths set.
     */
    RoomUpdateListener roomUpdateListener = new RoomUpdateListener() {
        @Override
        public void onRoomCreated(int statusCode, Room room) {
            Log.i(GPMatch.TAG, "onRoomCreated: " + statusCode);
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                // A failed creation only clears the flag and sends nothing to Unity, unlike the
                // other three callbacks, which forward every status.
                _this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                // get waiting room intent
                Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room, Integer.MAX_VALUE);
                _this.startActivityForResult(i, GPMatch.RC_WAITING_ROOM);
                UnityPlayer.UnitySendMessage("GamePlatform", "onRoomCreated", String.valueOf(statusCode));
            }
        }

        @Override
        public void onJoinedRoom(int statusCode, Room room) {
            Log.i(GPMatch.TAG, "onJoinedRoom: " + statusCode);
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                _this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            UnityPlayer.UnitySendMessage("GamePlatform", "onJoinedRoom", String.valueOf(statusCode));
        }

        @Override
        public void onLeftRoom(int statusCode, String roomId) {
            Log.i(GPMatch.TAG, "onLeftRoom: " + statusCode);
            UnityPlayer.UnitySendMessage("GamePlatform", "onLeftRoom", String.valueOf(statusCode));

        }

        @Override
        public void onRoomConnected(int statusCode, Room room) {
            Log.i(GPMatch.TAG, "onRoomConnected: " + statusCode);
            if (statusCode != GamesStatusCodes.STATUS_OK) {
                _this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            UnityPlayer.UnitySendMessage("GamePlatform", "onRoomConnected", String.valueOf(statusCode));
        }
    };

    public void selectFriends(int minPlayers, int maxPlayers)
    {
        // Opens the player picker through GPMatch. The picker's result comes back as
        // RC_SELECT_PLAYERS in onActivityResult, which creates the room.
        GPMatch.getInstance().startInvitePlayers(mGoogleApiClient, this, minPlayers, maxPlayers);
    }

    public void startQuickGame(int minPlayer, int maxPlayer)
    {
        // The limits are stored on the singleton and read back inside the runnable. If another
        // call changes them before the UI thread runs it, the later values are used.
        GPMatch.getInstance().maxPlayers = maxPlayer;
        GPMatch.getInstance().minPlayers = minPlayer;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GPMatch.getInstance().startQuickGame(mGoogleApiClient, _this, GPMatch.getInstance().minPlayers, GPMatch.getInstance().maxPlayers);
            }
        });
    }

    public void sendMessage(String message)
    {
        // Only the message length is logged, not its content.
        Log.i(GPMatch.TAG, "Send: " + String.valueOf(message.length()));
        GPMatch.getInstance().sendMessage(mGoogleApiClient, message);
    }

    public void disconnect()
    {
        GPMatch.getInstance().disconnect(mGoogleApiClient);
    }

    public void getParticipants()
    {
        GPMatch.getInstance().getParticipants();
    }

    // True when at least one participant is connected to the room.
    boolean shouldStartGame(Room room) {
        int connectedPlayers = 0;
        for (Participant p : room.getParticipants()) {
            if (p.isConnectedToRoom()) ++connectedPlayers;
        }
        return (connectedPlayers >= 1);
    }
    boolean shouldCancelGame(Room room) {
        // Games are never cancelled from here.
        return false;
    }

    public void showInvitationInbox()
    {
        Intent intent = Games.Invitations.getInvitationInboxIntent(mGoogleApiClient);
        startActivityForResult(intent, GPMatch.RC_INVITATION_INBOX);
    }

    public boolean checkInvitation()
    {
        // Runs _checkInvitation on the UI thread and blocks the calling thread until it finishes.
        // If the wait is interrupted or the check throws, the exceptions are printed and false is
        // returned.
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return _checkInvitation();
            }
        });

        runOnUiThread(futureResult);
        Boolean result = false;
        try {
            result = futureResult.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns true only when the stored connection hint carries an "invitation" parcelable. In
     * that case it joins that room with the default GPMatch room settings, marks the match as with
     * friends and keeps the screen on. With no hint or no invitation it returns false and joins
     * nothing.
     */
    public boolean _checkInvitation() {
        if (playerBundle != null)
        {
            // Refreshes the static current-player reference before joining.
            me = Games.Players.getCurrentPlayer(mGoogleApiClient);
            Invitation inv = playerBundle.getParcelable("invitation");
            if (inv != null) {
                Log.i(GPMatch.TAG, "Accept invitation");
                RoomConfig.Builder roomConfigBuilder = GPMatch.getInstance().makeBasicRoomConfigBuilder(mGoogleApiClient, _this);
                roomConfigBuilder.setInvitationIdToAccept(inv.getInvitationId());
                Games.RealTimeMultiplayer.join(mGoogleApiClient, roomConfigBuilder.build());
                GPMatch.getInstance().withFriends = true;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return true;
            }
        }
        return false;
    }
    //-------------------------------------------------------Achievements-----------------------------------------------
    protected void loadAchievement()
    {
        GPAchievement.getInstance().loadAchievement(mGoogleApiClient);
    }

    /**
     * Expects a JSON array of objects, each with "id" and "currentSteps", and increments each
     * achievement in array order. For example, [{"id":"a","currentSteps":2}] calls increment once
     * with step 2. Immediate chooses the GPAchievement variant. Text that is not a JSON array is
     * logged and ignored, but an element missing a key throws JSONException to the caller, and
     * elements before it have already been sent.
     */
    public void incrementAchievements(String achievements, boolean Immediate) throws JSONException {
            JSONArray _achievements = null;
            try {
                _achievements = new JSONArray(achievements);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (_achievements != null)
        {
            for (int i = 0; i < _achievements.length(); i++)
            {
                JSONObject _achievement = _achievements.getJSONObject(i);
                if (Immediate)
                {
                    GPAchievement.getInstance().incrementImmediate(mGoogleApiClient,
                            _achievement.getString("id"),
                            _achievement.getInt("currentSteps"));
                }
                else
                {
                    GPAchievement.getInstance().incrementAchievement(mGoogleApiClient,
                        _achievement.getString("id"),
                        _achievement.getInt("currentSteps"));
                    }
                }
            }
            else {
            Log.w("Achievement", "Achievement are equal null");
            }
    }

    /**
     * Same input handling as incrementAchievements, but each object needs only "id" and the
     * achievement is unlocked. A malformed array is logged and skipped, while a missing "id"
     * throws after earlier elements were unlocked.
     */
    public void unlockAchievements(String achievements, boolean Immediate) throws JSONException {
        JSONArray _achievements = null;
        try {
            _achievements = new JSONArray(achievements);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (_achievements != null)
        {
            for (int i = 0; i < _achievements.length(); i++)
            {
                JSONObject _achievement = _achievements.getJSONObject(i);
                if (Immediate)
                {
                    GPAchievement.getInstance().unlockImmediate(mGoogleApiClient, _achievement.getString("id"));
                }
                else
                {
                    GPAchievement.getInstance().unlockAchievement(mGoogleApiClient, _achievement.getString("id"));
                }
            }
        }
        else {
            Log.w("Achievement", "Achievement are equal null");
        }
    }

    public void showDefaultAchievementController()
    {
        Log.i("G+","Show default achievement");
        // The achievements screen's result arrives with GPAchievement.REQUEST_ACHIEVEMENTS, which
        // onActivityResult does not handle, so closing it sends nothing to Unity.
        startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), GPAchievement.REQUEST_ACHIEVEMENTS);
    }

    public void unlockAchievement(String id, boolean Immediate){
        // Immediate picks the GPAchievement variant for the single-achievement calls, mirroring
        // the batch methods above.
        if (!Immediate)
        {
            GPAchievement.getInstance().unlockAchievement(mGoogleApiClient, id);
        }
        else{
            GPAchievement.getInstance().unlockImmediate(mGoogleApiClient, id);
        }
    }

    public void incrementAchievement(String id,int step, boolean Immediate)
    {
        if (!Immediate)
        {
            GPAchievement.getInstance().incrementAchievement(mGoogleApiClient, id, step);
        }
        else
        {
            GPAchievement.getInstance().incrementImmediate(mGoogleApiClient, id, step);
        }
    }
    //-------------------------------------------------------Leaderboard-----------------------------------------------
    public void loadFriendsWorldScore(String ID)
    {
        Log.i("G+","Pobieranie");
        // Uses the single-argument GPLeaderboard load. loadLeaderboard below passes the time span,
        // scope and result limit as strings and an int.
        GPLeaderboard.getInstance().loadLeaderboard(mGoogleApiClient, ID);
    }

    public void loadLeaderboard(String ID_LEADERBOARD, String time, String scope, int maxResult) {
        GPLeaderboard.getInstance().loadLeaderboard(mGoogleApiClient,ID_LEADERBOARD, time, scope, maxResult);
    }

    public void reportScore(String id,float score, boolean Immediate)
    {
        Log.i("G+","Report score");
        if (Immediate)
        {
            // The float score is cast to long, which drops the fraction toward zero. For example,
            // 12.9 is reported as 12 and -3.7 as -3.
            GPLeaderboard.getInstance().reportScoreImmediate(mGoogleApiClient,id, (long)score);
        }
        else
        {
            GPLeaderboard.getInstance().reportScore(mGoogleApiClient,id, (long)score);
        }
    }

    public void showDefaultLeaderboardController(String id)
    {
        startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,id), GPLeaderboard.REQUEST_LEADERBOARD);
    }

    public void getMyRank(String ID_leaderboard)
    {
        GPLeaderboard.getInstance().loadMyRank(mGoogleApiClient, ID_leaderboard);
    }
//-------------------------------------------------------Player-----------------------------------------------
    public void AuthenticatePlayer()
    {
        Log.d("G+","Init");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks()
                {
                    @Override
                    public void onConnected(Bundle connectionHint)
                    {
                        Log.d("G+","Connected");
                        // A null page token requests the first page only, and only that page is
                        // added.
                        Plus.PeopleApi.loadVisible(mGoogleApiClient, null)
                                .setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                                    @Override
                                    public void onResult(People.LoadPeopleResult peopleResult) {
                                        if (peopleResult.getStatus().getStatusCode() == ConnectionResult.SUCCESS) {
                                            PersonBuffer personBuffer = peopleResult.getPersonBuffer();
                                            // The list is rebuilt on each successful load, so a
                                            // reconnect replaces the old entries instead of
                                            // appending to them.
                                            friends = new JSONArray();
                                            try {
                                                int count = personBuffer.getCount();
                                                for (int i = 0; i < count; i++) {
                                                    Log.d("G+", "Display name: " + personBuffer.get(i).getDisplayName());
                                                    addToFriendsList(personBuffer.get(i));

                                                }
                                            } finally {
                                                // Closing the buffer in finally releases it even if
                                                // adding a person throws.
                                                personBuffer.close();
                                            }
                                        } else {
                                            Log.e("G+", "Error requesting visible circles: " + peopleResult.getStatus());
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onConnectionSuspended(int cause)
                    {
                        Log.d("G+","Suspended");
                        // A suspension here triggers an immediate reconnect. The game client
                        // instead reports "onReady" NO.
                        mGoogleApiClient.connect();

                    }

                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener()
                {
                    @Override
                    public void onConnectionFailed(ConnectionResult result)
                    {
                        Log.d("G+", result.toString());
                        // Only one resolution screen at a time. Failures while it is showing are
                        // logged and dropped, and failures without a resolution get no retry.
                        if (!mIntentInProgress)
                        {
                            if (result.hasResolution())
                            {
                                try
                                {
                                    mIntentInProgress = true;
                                    // The screen returns through onActivityResult as RC_SIGN_IN,
                                    // which clears mIntentInProgress and reconnects on success.
                                    startIntentSenderForResult(result.getResolution().getIntentSender(), RC_SIGN_IN, null, 0, 0, 0);
                                }
                                catch (Exception e)
                                {
                                    mIntentInProgress = false;
                                    Log.d("G+", "EXCEPTION");
                                    mGoogleApiClient.connect();
                                }
                            }
                        }
                    }
                })
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    /**
     * Builds the Play Games client and, when silentlyConnect is true, connects at once. Otherwise
     * the connection waits for onStart or connect(). Unity learns the outcome through "onReady":
     * YES on connect, NO on suspension, on a failure that cannot be resolved, or on a cancelled
     * sign-in screen.
     */
    public void AuthenticateGame(boolean silentlyConnect)
    {
        mGoogleApiClient = new GoogleApiClient.Builder(this)

                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                    @Override
                    public void onConnected(Bundle connectionHint)
                    {
                        Log.d("G+", "Connected");

                        // The hint is stored for _checkInvitation, and any game requests it
                        // carries are accepted right away.
                        if (connectionHint != null)
                        {
                            playerBundle = connectionHint;
                            handleRequest(Games.Requests.getGameRequestsFromBundle(connectionHint));
                        }
                        UnityPlayer.UnitySendMessage("GamePlatform", "onReady", YES);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        Log.d("G+", "Suspended");
                        UnityPlayer.UnitySendMessage("GamePlatform","onReady",NO);
                    }

                })

                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        Log.d("G+", "onConnectionFailed: " + result.toString());
                        Log.d("G+", Integer.toString(result.getErrorCode()));
                        // While a resolution screen is pending, further failures are ignored until
                        // RC_SIGN_IN resets the flag.
                        if (mResolvingConnectionFailure) {
                            return;
                        }

                        // Sign-in was requested or auto sign-in is on, so resolve the error.
                        if (mSignInClicked || mAutoStartSignInFlow) {
                            // Clearing both triggers before resolving means that after the first
                            // automatic attempt, a later failure resolves only if connect() is
                            // called again.
                            mAutoStartSignInFlow = false;
                            mSignInClicked = false;
                            mResolvingConnectionFailure = true;

                            // resolveConnectionFailure returns false when it could not start a
                            // resolution. The pending flag is then cleared at once and Unity is
                            // told the client is not ready.
                            if (!BaseGameUtils.resolveConnectionFailure(_this, mGoogleApiClient, result, RC_SIGN_IN, "Unknown error.")) {
                                mResolvingConnectionFailure = false;
                                Log.d("G+", "In if");
                                UnityPlayer.UnitySendMessage("GamePlatform", "onReady", NO);
                            }
                        }
                        else
                        {
                            // Neither trigger is set, so the failure is only reported as not
                            // ready.
                            Log.w("G+","mSignInClicked: "+mSignInClicked+", mAutoStartSignInFlow: "+mAutoStartSignInFlow);
                            UnityPlayer.UnitySendMessage("GamePlatform","onReady",NO);
                        }
                    }
                })

                .addApi(Games.API).addScope(Games.SCOPE_GAMES)

                .build();
        if(silentlyConnect) mGoogleApiClient.connect();
    }

    /**
     * Signs out of Games and then disconnects the same client, so it must still be the game client
     * built by AuthenticateGame.
     */
    public void SignOut()
    {
        Games.signOut(mGoogleApiClient);
        mGoogleApiClient.disconnect();
    }

    public void connect()
    {
        // Marks the attempt as user-initiated so a failure will open a resolution screen, even
        // after the automatic attempt has been used up.
        mSignInClicked = true;
        mGoogleApiClient.connect();
    }

    public void getPlayer()
    {
        GPUser.getInstance().getPlayer(mGoogleApiClient);
    }
//-------------------------------------------------------Requests-----------------------------------------------
    public void sendGift(Intent intent)
    {
        // Gift and wish screens use separate request codes so onActivityResult can report "GIFT"
        // or "WISH" to Unity.
        startActivityForResult(intent, SEND_GIFT_CODE);
    }

    public void sendWish(Intent intent)
    {
        startActivityForResult(intent, SEND_REQUEST_CODE);
    }

    /**
     * Encodes data as UTF-8 bytes for the request payload. The receiver decodes them back as UTF-8
     * in handleRequest. For a type other than gift or wish the intent is built but never started,
     * and only a warning is logged.
     */
    private void sendRequest(int type, String data, int requestLifetimeDays, String description, Bitmap icon)
    {
        Intent intent = Games.Requests.getSendIntent(mGoogleApiClient, type, data.getBytes(Charset.forName("UTF-8")), requestLifetimeDays, icon, description);
        switch(type)
        {
            case GameRequest.TYPE_GIFT:
                sendGift(intent);
                break;
            case GameRequest.TYPE_WISH:
                sendWish(intent);
                break;
            default: Log.w("G+", "Cannot resolve type");
        }
    }

    /**
     * Loads the icon from a file path. A missing file throws FileNotFoundException to the caller,
     * and a file that cannot be decoded gives a null bitmap, which is passed on as is.
     */
    public void sendRequest(int type, String data, int requestLifetimeDays, String description, String iconPath) throws IOException {
        File file = new File(iconPath);
        FileInputStream in = new FileInputStream(file);

        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();

        sendRequest(type, data, requestLifetimeDays, description, bitmap);
    }

    /**
     * Accepts all requests in one call and keeps a map from ID to request, because the result
     * reports only IDs and outcomes. A null list does nothing.
     */
    private void handleRequest(ArrayList<GameRequest> requests)
    {
        if(requests !=  null)
        {
            final ArrayList<String> requestIds = new ArrayList<String>();
            final HashMap<String, GameRequest> gameRequestHashMap = new HashMap<String, GameRequest>();

            for(GameRequest request : requests)
            {
                String requestId = request.getRequestId();
                requestIds.add(requestId);
                // If an ID appears twice, the list holds it twice but the map keeps the later
                // request.
                gameRequestHashMap.put(requestId, request);
            }

            Games.Requests.acceptRequests(mGoogleApiClient, requestIds).setResultCallback(new ResultCallback<Requests.UpdateRequestsResult>() {
                @Override
                public void onResult(Requests.UpdateRequestsResult updateRequestsResult) {
                    for (String requestId : updateRequestsResult.getRequestIds())
                    {
                        // Only IDs that were requested here and accepted successfully reach Unity.
                        // Other outcomes are dropped silently.
                        if (gameRequestHashMap.containsKey(requestId) && (updateRequestsResult.getRequestOutcome(requestId) == Requests.REQUEST_UPDATE_OUTCOME_SUCCESS))
                        {
                            GameRequest request = gameRequestHashMap.get(requestId);
                            // The payload stays empty if UTF-8 decoding throws, so Unity still
                            // gets the message with empty data.
                            String data = new String();
                            try
                            {
                                data = new String(request.getData(), "UTF-8");
                            }
                            catch (UnsupportedEncodingException e)
                            {
                                e.printStackTrace();
                            }
                            // Gifts and wishes go to different Unity methods, and other request
                            // types are ignored.
                            switch (request.getType())
                            {
                                case GameRequest.TYPE_GIFT:
                                    UnityPlayer.UnitySendMessage("GamePlatform","onGiftReceived",data);
                                    break;
                                case GameRequest.TYPE_WISH:
                                    UnityPlayer.UnitySendMessage("GamePlatform", "onWishReceived", data);
                                    break;
                                default: ;
                            }
                        }
                    }
                }
            });
        }
    }

//-------------------------------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Publishes this activity statically for code that has no Context of its own.
        context = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects whichever client was built last each time the activity becomes visible, and
        // does nothing before any Authenticate call.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting in onStop pairs with the connect in onStart.
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        if (mGoogleApiClient != null)
            mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every returning screen is logged with its request and result codes before dispatch.
        Log.i("G+",String.valueOf(requestCode)+" " + String.valueOf(resultCode));

        switch (requestCode) {
            case RC_SIGN_IN:
                // All three sign-in guard flags are cleared whichever way the resolution screen
                // ended, so the next failure can start a new one.
                mIntentInProgress = false;
                mSignInClicked = false;
                mResolvingConnectionFailure = false;
                if (resultCode == RESULT_OK)
                {
                    // After a successful resolution the same client reconnects, and its
                    // onConnected reports the result to Unity.
                    mGoogleApiClient.connect();
                }
                else {
                    UnityPlayer.UnitySendMessage("GamePlatform","onReady", NO);
                    // On cancel or error Unity first gets "onReady" NO, then the raw result code
                    // as text.
                    UnityPlayer.UnitySendMessage("GamePlatform","onResultError",Integer.toString(resultCode));
                }
                break;

            case SEND_GIFT_CODE:
                UnityPlayer.UnitySendMessage("GamePlatform","onRequestSent", "GIFT");
                break;

            case SEND_REQUEST_CODE:
                UnityPlayer.UnitySendMessage("GamePlatform","onRequestSent", "WISH");
                break;

            case GPMatch.RC_SELECT_PLAYERS:
            {
                Log.i(GPMatch.TAG, "In RC_SELECT_PLAYERS");
                if(resultCode == RESULT_CANCELED)
                {
                    Log.i(GPMatch.TAG, "Invitation canceled");
                    UnityPlayer.UnitySendMessage("GamePlatform","onCanceledInvitation", "RESULT_CANCELED");
                }
                else if (resultCode == RESULT_OK) {
                    Log.i(GPMatch.TAG, "Invitation OK");
                    // The extras are fetched and discarded. The invitees and auto-match counts are
                    // read directly from the intent.
                    intent.getExtras();
                    ArrayList<String> invitees = intent.getStringArrayListExtra("players");
                    int minAutoMatchPlayers = intent.getIntExtra("min_automatch_players", 0);
                    int maxAutoMatchPlayers = intent.getIntExtra("max_automatch_players", 0);

                    Bundle autoMatchCriteria = null;
                    // Auto-match slots are added only when the picker asked for at least one. For
                    // example, min 1 and max 2 fills up to two open seats beside the invitees,
                    // while min 0 invites only the chosen players. The final 0 is the
                    // exclusive-role bitmask.
                    if (minAutoMatchPlayers > 0) {
                        autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                                minAutoMatchPlayers, maxAutoMatchPlayers, 0);
                    } else {
                        autoMatchCriteria = null;
                    }
                    RoomConfig.Builder roomConfigBuilder = GPMatch.getInstance().makeBasicRoomConfigBuilder(mGoogleApiClient, this);
                    roomConfigBuilder.addPlayersToInvite(invitees);
                    if (autoMatchCriteria != null) {
                        roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
                    }
                    RoomConfig roomConfig = roomConfigBuilder.build();
                    Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfig);
                    // Keeps the screen on until a room callback reports failure or the waiting
                    // room is left. Success is reported by roomUpdateListener, which opens the
                    // waiting room.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
            break;

            case GPMatch.RC_INVITATION_INBOX:
                if (resultCode == RESULT_OK) {
                    // get the selected invitation
                    Bundle extras = intent.getExtras();
                    // A missing "invitation" extra would cause a NullPointerException on the next
                    // line. Unity hears about the join only through onJoinedRoom.
                    Invitation invitation = extras.getParcelable("invitation");
                    RoomConfig rConfig = GPMatch.getInstance().makeBasicRoomConfigBuilder(mGoogleApiClient, _this)
                            .setInvitationIdToAccept(invitation.getInvitationId())
                            .build();
                    Games.RealTimeMultiplayer.join(mGoogleApiClient, rConfig);
                    // keep the screen on while joining the room
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                break;

            case GPMatch.RC_WAITING_ROOM:
            {
                if(resultCode == RESULT_OK)
                {
                    // Success only logs here. Starting the game is left to Unity, which has
                    // already had the room callbacks.
                    Log.i(GPMatch.TAG, "Waiting room OK");
                }
                else if (resultCode == RESULT_CANCELED) {
                    Log.i(GPMatch.TAG, "Waiting room canceled");
                    UnityPlayer.UnitySendMessage("GamePlatform","onCanceledWaitingRoom", "RESULT_CANCELED");

                    try {
                        // Leaving the room named by mRoomId is wrapped so any exception only logs,
                        // because Unity has already been told about the cancel.
                        Games.RealTimeMultiplayer.leave(mGoogleApiClient, roomUpdateListener, mRoomId);
                    } catch (Exception e) {
                        Log.e("G+", "Something went wrong");
                    }
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                else if (resultCode == 10005)
                {
                    // This result code also leaves the room and clears the keep-screen-on flag,
                    // but it tells Unity "RESULT_LEFT_ROOM" and does not catch exceptions from
                    // leave.
                    UnityPlayer.UnitySendMessage("GamePlatform","onCanceledWaitingRoom", "RESULT_LEFT_ROOM");
                    Games.RealTimeMultiplayer.leave(mGoogleApiClient, roomUpdateListener, mRoomId);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Turns one person into a flat JSON object, with the two booleans stored as the strings "true"
     * or "false", and appends it to friends. If put throws JSONException, that person is skipped
     * and the list keeps the people added before.
     */
    protected void addToFriendsList(Person person)
    {
        try {
            friend = new JSONObject();
            friend.put("Name", person.getName());
            friend.put("DisplayName", person.getDisplayName());
            friend.put("Nickname", person.getNickname());
            friend.put("AboutMe", person.getAboutMe());
            friend.put("Birthday", person.getBirthday());
            friend.put("CurrentLocation", person.getCurrentLocation());
            friend.put("Id", person.getId());
            friend.put("UrlImage", person.getImage().getUrl());
            friend.put("Language", person.getLanguage());
            friend.put("Url", person.getUrl());
            friend.put("isPlusUser", String.valueOf(person.isPlusUser()));
            friend.put("isVerified", String.valueOf(person.isVerified()));
            friends.put(friend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the collected friends as JSON array text, for example "[]" before any load or after
     * a load that found nobody.
     */
    public String getFriendsList()
    {
        return (!friends.toString().isEmpty()) ? friends.toString(): null;
    }
}
