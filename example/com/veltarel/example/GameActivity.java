/*
 * Hosts the game and hands the VELTAREL SDK everything it needs from the activity. onCreate starts
 * init with a listener that logs the answer under the tag GameActivity. Each later lifecycle
 * callback, new intent, activity result and permission result goes to the matching VELTAREL static
 * method, always after the superclass call. The tests find init's answer by reading that log
 * entry, so GameTestBase and InitTest rely on the tag and the "init: " prefix.
 */
package com.veltarel.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.veltarel.sdk.VELTAREL;
import com.veltarel.sdk.listener.SDKListener;

import org.json.JSONObject;

/**
 * A game's activity: it starts the SDK and forwards its lifecycle and results to it.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VELTAREL.init(this, new SDKListener() {
            @Override
            public void onComplete(JSONObject result) {
                // The answer is only logged, so the tests read it back through Robolectric's
                // ShadowLog, and only the first entry under this tag counts.
                Log.d("GameActivity", "init: " + result);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        VELTAREL.Start();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        VELTAREL.Restart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VELTAREL.Resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        VELTAREL.Pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        VELTAREL.Stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VELTAREL.Destroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VELTAREL.NewInstance(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VELTAREL.ActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // InitTest drives init through this forward: only a result that carries init's own request
        // code may let it answer.
        VELTAREL.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
