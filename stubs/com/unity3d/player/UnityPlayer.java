// Stand-in for Unity's UnityPlayer (Unity's engine is not rebuilt): it records each message sent to the game, in order.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as {game object, method, text}. */
    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Recorded only, never delivered to a game object as Unity does.
        messages.add(new String[] {gameObject, methodName, message});
    }
}
