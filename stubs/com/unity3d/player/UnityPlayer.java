/*
 * Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here. It holds only what the
 * project calls: each message meant for the game is written to the Android log under the tag
 * "Unity", so that the example can show and tests can read what reaches the game.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
