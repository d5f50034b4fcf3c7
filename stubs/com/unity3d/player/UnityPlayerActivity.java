// Stand-in for Unity's UnityPlayerActivity: a plain Activity, without Unity's engine view.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
