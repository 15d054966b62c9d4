/*
 * Stand-in for the Unity engine's UnityPlayerActivity, which is not rebuilt here: a plain Activity
 * that the project's MainActivity extends, with no game view.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
