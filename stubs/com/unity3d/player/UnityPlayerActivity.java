// Stand-in for the Unity game engine's host activity: a plain Activity, so that the SDK's
// BaseMainActivity runs without the engine.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
