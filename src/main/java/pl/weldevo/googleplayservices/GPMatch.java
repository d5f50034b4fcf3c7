/*
 * Runs Google Play Games real-time multiplayer for a Unity game. Rooms are created by quick
 * auto-match here or after an invite picker, and room, peer and message events are forwarded to
 * the Unity object "GamePlatform". The singleton holds the shared match state (roomID,
 * participants, myID, amIHost, withFriends). The inner listener classes write that state as room
 * callbacks arrive, and sendMessage, getParticipants and the host choice in onRoomConnected read
 * it. These readers need onConnectedToRoom to have filled participants and myID first. Messages
 * are strings, sent reliably to each other participant and decoded as UTF-8 on arrival.
 */
package pl.weldevo.googleplayservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPMatch {
	
    /**
     * Request codes for startActivityForResult; the results return through the launching
     * activity's onActivityResult with these codes.
     */
    public static final int RC_SELECT_PLAYERS    = 10000;
    public static final int RC_INVITATION_INBOX  = 10001;
    public static final int RC_WAITING_ROOM      = 10002;
    
    /**
     * Written by onConnectedToRoom: the room's participants, this device's participant id within
     * the room, and the room id. roomID is also set earlier, in onRoomCreated.
     */
    public ArrayList<Participant> participants;
	public String myID; 
    public String roomID;
    
    /**
     * Status strings sent to Unity's onDataSent for success ("1") and failure ("0").
     */
    public final String YES = "1";
	public final String NO = "0";
	
	
    /**
     * Set only by startInvitePlayers and cleared by both onLeftRoom handlers; startQuickGame
     * leaves them untouched. onRoomConnected reads them to choose between the invite rule and the
     * seeded random host pick.
     */
    boolean amIHost 			= false;
	boolean withFriends 		= false; 
	public int maxPlayers 		= 0;
	public int minPlayers 		= 0;
	
	public static String TAG = "GPMatch";
	
	
	// Singleton
	private static GPMatch instance = null;
	protected GPMatch() { }
	/**
	 * Creates the single instance on the first call and returns it afterwards; there is no
	 * locking.
	 */
	public static GPMatch getInstance() { 
		if(instance == null)
			instance = new GPMatch();
			return instance; 
	}
	
	
	/**
	 * Builds auto-match criteria for minOpponents to maxOpponents opponents with no exclusive role
	 * mask, then creates the room. It keeps the screen on during matching; the room listener
	 * clears that flag when a step fails.
	 */
	public void startQuickGame(GoogleApiClient googleApiClient, final Activity activity, int minOpponents, int maxOpponents){
	    Log.i(TAG, "Start quick game");
		final long exclusiveBitMask = 0;
	    Bundle am = RoomConfig.createAutoMatchCriteria(minOpponents,maxOpponents, exclusiveBitMask);
	    
	    RoomConfig.Builder roomConfigBuilder = getInstance().makeBasicRoomConfigBuilder(googleApiClient, activity);
	    roomConfigBuilder.setAutoMatchCriteria(am);
	    
	    RoomConfig roomConfig = roomConfigBuilder.build();
	    Games.RealTimeMultiplayer.create(googleApiClient, roomConfig);
	    
	    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	
	
	/**
	 * Marks this device as host of a friends game, then opens the opponent picker. The room is not
	 * created here; the picker's result comes back with RC_SELECT_PLAYERS.
	 */
	public void startInvitePlayers(GoogleApiClient googleApiClient,Activity activity, int minOpponents, int maxOpponents){
		Log.i(TAG, "Start invite players");
	    amIHost = true;
	    withFriends = true;
	   
	    Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(googleApiClient, minOpponents, maxOpponents);
	    activity.startActivityForResult(intent, RC_SELECT_PLAYERS);
	}
	

	
	/**
	 * Sends Unity a JSON array of every participant except this device, with name, participant id
	 * and high-resolution image URL. It requires participants to have been set by
	 * onConnectedToRoom.
	 */
	public void getParticipants(){
		Participant p;
		
		JSONArray participantsList = new JSONArray();
		
        for (Iterator<Participant> it = participants.iterator();it.hasNext();){
        	p = it.next();
        	if(!p.getParticipantId().equals(myID)) {
        		JSONObject participant = new JSONObject();
				try {
					participant.put("name", p.getDisplayName());
					participant.put("id", p.getParticipantId());
					participant.put("iconURL", p.getHiResImageUrl());
					
					participantsList.put(participant);
				} catch (JSONException e) {
					e.printStackTrace();
				}
        	}
        }
        UnityPlayer.UnitySendMessage("GamePlatform","onGotParticipants", participantsList.toString());
	}
	
	
	/**
	 * Checks run in this order: message, then roomID, then list emptiness. Each failure sends "0"
	 * to onDataSent. The list itself must be non-null, since isEmpty is called on it.
	 */
	public void sendMessage(GoogleApiClient googleApiClient, String message,String roomID,List<Participant> participant)
	{
		if(message!=null)	
		{
			if(roomID!=null)
			{
				if(!participant.isEmpty())
				{
					Participant p;
					byte[] _message;
					// getBytes uses the platform default charset, which is UTF-8 on Android and
					// matches the UTF-8 decoding on the receiving side.
					_message = message.getBytes();
					
					for(Iterator<Participant> it=participant.iterator();it.hasNext();)
					{
						p = it.next();
						if(p.getParticipantId().equals(myID)) continue;
						Games.RealTimeMultiplayer.sendReliableMessage(
								googleApiClient, 
								new RealTimeMultiplayer.ReliableMessageSentCallback() {
									public void onRealTimeMessageSent(int statusCode,int tokenId,String participantId) {
										// Each recipient's delivery result arrives here later as a
										// separate onDataSent. Example: four participants
										// including self give three sends, so Unity sees the
										// immediate "1" below plus three callback replies.
										UnityPlayer.UnitySendMessage("GamePlatform","onDataSent", statusCode == GamesStatusCodes.STATUS_OK ? YES : NO);	
									}
								},
								_message, roomID, p.getParticipantId());	
					}
					// Sent once the sends are queued, before any delivery is confirmed, so this
					// "1" means only that the messages were handed to the API.
					UnityPlayer.UnitySendMessage("GamePlatform","onDataSent", YES);					
				}
				else
				{
					Log.w(TAG, "Participant list is null");
					UnityPlayer.UnitySendMessage("GamePlatform","onDataSent", NO);
				}
			}
			else
			{
				Log.w(TAG, "Room ID is null");
				UnityPlayer.UnitySendMessage("GamePlatform","onDataSent", NO);
			}
		}
		else
		{
			Log.w(TAG, "Message is null");
			UnityPlayer.UnitySendMessage("GamePlatform","onDataSent", NO);
		}
	}
	
	
	/**
	 * Broadcast form; it uses roomID and participants from onConnectedToRoom, so it belongs after
	 * that callback.
	 */
	public void sendMessage(GoogleApiClient googleApiClient, String message)
	{
		sendMessage(googleApiClient,message,roomID,participants);
	}
	
	
	/**
	 * Single-recipient form. If participant is this device, the loop skips it and only the
	 * immediate "1" reaches Unity.
	 */
	public void sendMessage(GoogleApiClient googleApiClient, String message,Participant participant)
	{
		List<Participant> p = new ArrayList<Participant>();
		p.add(participant);
		sendMessage(googleApiClient,message,roomID,p);
	}
	
	
	/**
	 * Leaves the current room; the result reaches OnLeftRoomListener, which resets the host and
	 * friends flags.
	 */
	public void disconnect(GoogleApiClient googleApiClient){
		Games.RealTimeMultiplayer.leave(googleApiClient, new OnLeftRoomListener(),this.roomID);
	}

	/**
	 * Same UTF-8 decoding that OnMessageReceivedListener applies to incoming data.
	 */
	public String decodeMessage(byte[] messageBytes){	
		
		return new String(messageBytes, Charset.forName("UTF-8"));
	}
	
	
	/**
	 * Routes room lifecycle events to OnRoomCreatedListener, incoming data to
	 * OnMessageReceivedListener, and peer and status events to OnRoomStatusUpdateListener. The
	 * activity is kept so that failures can clear the keep-screen-on flag.
	 */
	public RoomConfig.Builder makeBasicRoomConfigBuilder(GoogleApiClient googleApiClient,final Activity activity) {	    
		
	    RoomConfig.Builder builder = RoomConfig.builder(new OnRoomCreatedListener(googleApiClient, activity));
	    builder.setMessageReceivedListener(new OnMessageReceivedListener());
	    builder.setRoomStatusUpdateListener(new OnRoomStatusUpdateListener(googleApiClient));	 
	    
	    return builder;
	}
	

	/**
	 * Handles room lifecycle callbacks for rooms built by makeBasicRoomConfigBuilder; it writes
	 * the outer roomID and reads the outer host flags.
	 */
	class OnRoomCreatedListener implements RoomUpdateListener {		
		GoogleApiClient googleApiClient;
	    Activity activity;
	    
	    public OnRoomCreatedListener(GoogleApiClient _googleApiClient, Activity _activity){
	         googleApiClient = _googleApiClient;
	         activity =_activity;
	     }
	    
	    @Override
	    public void onRoomCreated(int statusCode, Room room) {
            Log.i(TAG, "onRoomCreated: "+statusCode);
            
            // On failure the keep-screen-on flag is cleared and Unity receives onMatchError with
            // the status code instead of onRoomCreated.
            if (statusCode != GamesStatusCodes.STATUS_OK) {
            	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            	UnityPlayer.UnitySendMessage("GamePlatform","onMatchError", String.valueOf(statusCode));
                return;
            }
            
            // The room id is kept here and also copied to the static MainActivity.mRoomId.
            roomID = room.getRoomId();
            MainActivity.mRoomId = roomID;
            
            // Integer.MAX_VALUE as the minimum count to start keeps the waiting room's start
            // option off until all players are connected.
            Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(googleApiClient, room, Integer.MAX_VALUE);
            this.activity.startActivityForResult(i, RC_WAITING_ROOM);
            
            UnityPlayer.UnitySendMessage("GamePlatform","onRoomCreated", String.valueOf(statusCode));
	    }

	    @Override
	    public void onJoinedRoom(int statusCode, Room room) {
            Log.i(TAG, "onJoinedRoom: "+statusCode);
            
            // Unlike onRoomCreated, this still sends onJoinedRoom on failure, carrying the non-OK
            // status.
            if (statusCode != GamesStatusCodes.STATUS_OK) {
            	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
      
            UnityPlayer.UnitySendMessage("GamePlatform","onJoinedRoom", String.valueOf(statusCode));
	    }

	    @Override
	    public void onLeftRoom(int statusCode, String roomId) {
	    	// Clearing the flags keeps a later quick game from being handled as a friends game.
	    	amIHost = false;
			withFriends = false;
	    	
            Log.i(TAG, "onLeftRoom: "+statusCode);
            UnityPlayer.UnitySendMessage("GamePlatform","onLeftRoom", String.valueOf(statusCode));
	    }

	    @Override
	    public void onRoomConnected(int statusCode, Room room) { 

            Log.i(TAG, "onRoomConnected: "+statusCode);
            
            // On failure only the screen flag is cleared, and Unity gets no onRoomConnected
            // message.
            if (statusCode != GamesStatusCodes.STATUS_OK) {
            	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;
            }
            
            String hostInfo = "";
            
            
            // Invite games take the role from amIHost, which only the inviter sets in
            // startInvitePlayers, so invitees are reported as guest.
            if(withFriends)
            {
            	
            	if(amIHost)
                {
                	hostInfo = "host";
                	Log.i(TAG, "I'm playing with friends, and I'm host");
                }
                else
                {
                	hostInfo = "guest";
                	
                	Log.i(TAG, "I'm playing with friends, and I'm not host");
                }
            	
            	
            }
            else
            {
            	// Every peer derives the same seed from the sorted participants, so all pick the same host
            	List<Participant> p =  room.getParticipants();
            	Collections.sort(p, new Comparator());
            	
            	Random r = new Random();
            	long value = 0;
            	for(Participant x:p)
            		value += x.getDisplayName().length()*5.7;
            	r.setSeed(value);
            	
            	// java.util.Random has a fixed algorithm, so equal seeds and list sizes give equal
            	// picks. nextInt(size) returns 0 to size-1, always a valid index.
            	int i = r.nextInt(p.size());
            	Participant host = p.get(i);
            	
            	Log.i(TAG, "Rand: "+i+" host: "+host.getDisplayName());
            	
            	// This device is host only when the chosen participant's id equals myID.
            	if(host.getParticipantId().equals(myID))
            	{
            		hostInfo = "host";
            	}
            	else
            	{
            		hostInfo = "guest";
            	}
            }

            // Unity receives either {"playerStatus":"host"} or {"playerStatus":"guest"}.
            JSONObject _data = new JSONObject();
    		try {
				_data.put("playerStatus", hostInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
            
            UnityPlayer.UnitySendMessage("GamePlatform","onRoomConnected", _data.toString());
		}
	}
	

	/**
	 * UTF-8 is a charset every Java platform must support, so the catch is not expected to run; if
	 * it did, Unity would receive null.
	 */
	class OnMessageReceivedListener implements RealTimeMessageReceivedListener {
	    @Override
	    public void onRealTimeMessageReceived(RealTimeMessage rtm) {
	    	String message = null;		
	    	
			try {
				message = new String(rtm.getMessageData(),"UTF-8");
				Log.i(TAG,"Received: "+String.valueOf(message.length()));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}			
	        
	        UnityPlayer.UnitySendMessage("GamePlatform","onMatchReceiveData", message);
	    }
	}

	
	/**
	 * Forwards each peer and connection event to the Unity method of the same name, passing the
	 * room id, or the participant id for the P2P events. Only onConnectedToRoom changes shared
	 * state.
	 */
	class OnRoomStatusUpdateListener implements RoomStatusUpdateListener {
		GoogleApiClient googleApiClient;
		
		public OnRoomStatusUpdateListener(GoogleApiClient _googleApiClient){
			googleApiClient = _googleApiClient;
		}
		
	    @Override
	    public void onRoomConnecting(Room room) {		
	    	Log.i(TAG, "onRoomConnecting");	    	
	        UnityPlayer.UnitySendMessage("GamePlatform","onRoomConnecting", room.getRoomId());
	    }
	    
	    @Override
	    public void onRoomAutoMatching(Room room) {		   
	    	Log.i(TAG, "onRoomAutoMatching");
	    	UnityPlayer.UnitySendMessage("GamePlatform","onRoomAutoMatching", room.getRoomId());
	    }

	    @Override
	    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
	    	Log.i(TAG, "onPeerInvitedToRoom");	    	
	        UnityPlayer.UnitySendMessage("GamePlatform","onPeerInvitedToRoom", room.getRoomId());
	    }

	    @Override
	    public void onPeerDeclined(Room room, List<String> participantIds) {
	    	Log.i(TAG, "onPeerDeclined");	    	
            UnityPlayer.UnitySendMessage("GamePlatform","onPeerDeclined", room.getRoomId());
            
	    }

	    @Override
	    public void onPeerJoined(Room room, List<String> participantIds) {
	    	Log.i(TAG, "onPeerJoined");
	    	UnityPlayer.UnitySendMessage("GamePlatform","onPeerJoined", room.getRoomId());
	    }

	    @Override
	    public void onPeerLeft(Room room, List<String> peersWhoLeft) {
	    	Log.i(TAG, "onPeerLeft");	    	
	        UnityPlayer.UnitySendMessage("GamePlatform","onPeerLeft", room.getRoomId());
	    }

	    @Override
	    public void onConnectedToRoom(Room room) { 
	    	Log.i(TAG, "onConnectedToRoom");	        
	        roomID = room.getRoomId();
	        participants = room.getParticipants();
	        // Converts the signed-in player's id into this room's participant id, the form that
	        // sendMessage, getParticipants and onRoomConnected compare against.
	        myID = room.getParticipantId(Games.Players.getCurrentPlayerId(googleApiClient));
	   
	        UnityPlayer.UnitySendMessage("GamePlatform","onConnectedToRoom", room.getRoomId());
	    }

	    @Override
	    public void onDisconnectedFromRoom(Room room) { 
	    	Log.i(TAG, "onDisconnectedFromRoom");	    
            UnityPlayer.UnitySendMessage("GamePlatform","onDisconnectedFromRoom", room.getRoomId());

	    }

	    @Override
	    public void onPeersConnected(Room room, List<String> peers) {
	    	Log.i(TAG, "onPeersConnected");
            UnityPlayer.UnitySendMessage("GamePlatform","onPeersConnected", room.getRoomId());

	    }

	    @Override
	    public void onPeersDisconnected(Room room, List<String> peers) {
	    	Log.i(TAG, "onPeersDisconnected");
            UnityPlayer.UnitySendMessage("GamePlatform","onPeersDisconnected", room.getRoomId());

	    }

		@Override
		public void onP2PConnected(String participantId) {
		    Log.i(TAG, "onP2PConnected");
            UnityPlayer.UnitySendMessage("GamePlatform","onP2PConnected", participantId);			
		}

		@Override
		public void onP2PDisconnected(String participantId) {
		    Log.i(TAG, "onP2PDisconnected");
            UnityPlayer.UnitySendMessage("GamePlatform","onP2PDisconnected", participantId);			
		}
	}
  
	
	/**
	 * Listener passed to leave in disconnect; only onLeftRoom acts. It reports the room id rather
	 * than the status code, and String.valueOf turns a null id into "null".
	 */
	class OnLeftRoomListener implements RoomUpdateListener
	{
		@Override
		public void onLeftRoom(int statusCode, String roomId) {

			amIHost = false;
			withFriends = false;
			Log.i(TAG, "onLeftRoom: "+roomId);
            
            UnityPlayer.UnitySendMessage("GamePlatform","onLeftRoom", String.valueOf(roomId));
		}

		@Override
		public void onRoomConnected(int statusCode, Room room) {
			
		}

		@Override
		public void onRoomCreated(int statusCode, Room room) {
			
		}

		@Override
		public void onJoinedRoom(int statusCode, Room room) {
			
		}
		
	};
}
