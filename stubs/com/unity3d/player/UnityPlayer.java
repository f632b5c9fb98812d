// A plain stand-in for Unity's UnityPlayer, which no registry serves: it only lets the plug-in
// build and run here. It is never packaged; a Unity build brings the real class.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    /**
     * Writes what would reach the game object's method to Android's log, tag "Unity".
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + ": " + message);
    }
}
