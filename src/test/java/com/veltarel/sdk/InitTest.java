package com.veltarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.veltarel.example.GameActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class InitTest extends GameTestBase {

    @Test
    public void initSucceedsWhenPermissionsAreGranted() throws Exception {
        JSONObject result = new JSONObject(startGame().substring("init: ".length()));
        assertEquals("success", result.getString("message"));
        assertEquals("1001", result.getJSONObject("result").getString("game_id"));
    }

    @Test
    public void initWaitsForTheResultOfItsOwnPermissionRequest() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERMISSIONS.length, request.requestedPermissions.length);
        int[] granted = new int[PERMISSIONS.length];
        activity.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, granted);
        assertNull(await(GameTestBase::initResult, 500));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(await(GameTestBase::initResult, 5000).contains("\"message\":\"success\""));
    }

    @Test
    public void aSettingAnswerOtherThanCodeOneBringsNothing() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo("com.veltarel.sdk").applicationInfo.metaData.putString("XYGameId", "abc");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // InitManager logs an empty line when the answer's code is not 1.
        assertNotNull(await(() -> ShadowLog.getLogsForTag("").stream().anyMatch(item -> item.msg.isEmpty()) ? true : null, 5000));
        assertNull(initResult());
    }
}
