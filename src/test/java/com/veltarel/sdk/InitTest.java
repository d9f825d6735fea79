/*
 * Checks VELTAREL.init on the running game. It must succeed with the game id echoed by
 * game/setting, answer only the result of its own permission request, and fail when the game
 * service refuses it or can't be reached.
 */
package com.veltarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.veltarel.example.GameActivity;

import gameservice.GameService;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class InitTest extends GameTestBase {

    @Test
    public void initSucceedsWhenPermissionsAreGranted() throws Exception {
        // The logged line is "init: " followed by the JSON answer, so the prefix is cut off before
        // parsing; game_id 1001 is expected back from game/setting, which echoes the game_id it
        // was sent.
        JSONObject result = new JSONObject(startGame().substring("init: ".length()));
        assertEquals("success", result.getString("message"));
        assertEquals("1001", result.getJSONObject("result").getString("game_id"));
    }

    @Test
    public void initWaitsForTheResultOfItsOwnPermissionRequest() {
        // Nothing is granted here, unlike startGame, so init is expected to request PERMISSIONS
        // and wait.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERMISSIONS.length, request.requestedPermissions.length);
        int[] granted = new int[PERMISSIONS.length];
        // A result carrying another request code must be ignored, so no init answer may appear
        // within 500 ms.
        activity.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, granted);
        assertNull(await(GameTestBase::initResult, 500));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(await(GameTestBase::initResult, 5000).contains("\"message\":\"success\""));
    }

    @Test
    public void aRefusedOrUnreachableSettingRequestFails() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // "abc" is not all digits, so game/setting answers code 0, and init must pass on that code
        // with message fail.
        shadowOf(pm).getInternalMutablePackageInfo("com.veltarel.sdk").applicationInfo.metaData.putString("XYGameId", "abc");
        JSONObject refused = new JSONObject(startGame().substring("init: ".length()));
        assertEquals(0, refused.getInt("code"));
        assertEquals("fail", refused.getString("message"));

        // stop clears the http.proxy properties, so init's request can't reach the service, and
        // the answer must hold only message fail.
        service.stop();
        AtomicReference<JSONObject> result = new AtomicReference<>();
        VELTAREL.init(activity, result::set);
        assertEquals("{\"message\":\"fail\"}", String.valueOf(await(result::get, 5000)));
        // Started again so that stopService in @After has a running server to stop.
        service = GameService.start();
    }
}
