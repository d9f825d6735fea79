/*
 * Checks that rewarded ads, exit, the four role reports and each lifecycle forward reach TYSDK.API
 * with the values the game passed. Every test first starts the game through
 * GameTestBase.startGame, and the shared result reference collects the one answer that test waits
 * for.
 */
package com.veltarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.guoziyx.group.api.TYSDK;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdExitReportLifecycleTest extends GameTestBase {

    /**
     * AtomicReference lets await poll the value while the listener sets it; JUnit makes a new
     * instance for each test, so answers never carry over between tests.
     */
    final AtomicReference<JSONObject> result = new AtomicReference<>();

    @Test
    public void aRewardVideoGrantsTheAmountAndNameItWasGiven() throws Exception {
        startGame();
        // TYSDK.API.account is passed as the user id. await idles the main looper until the answer
        // is set, for at most 5 seconds; a null answer would fail at getString with a
        // NullPointerException.
        VELTAREL.OpenAd("gold", TYSDK.API.account, 50, result::set);
        JSONObject reward = await(result::get, 5000);
        assertEquals("success", reward.getString("message"));
        assertTrue(reward.getBoolean("rewardVerify"));
        assertEquals(50, reward.getInt("rewardAmount"));
        assertEquals("gold", reward.getString("rewardName"));
    }

    @Test
    public void aRewardVideoThatFailsToLoadFails() throws Exception {
        startGame();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The CSJcodeId meta-data is emptied in the package info that the PackageManager serves,
        // and the ad must then answer fail.
        shadowOf(pm).getInternalMutablePackageInfo("com.veltarel.sdk").applicationInfo.metaData.putString("CSJcodeId", "");
        VELTAREL.OpenAd("gold", TYSDK.API.account, 50, result::set);
        assertEquals("fail", await(result::get, 5000).getString("message"));
    }

    @Test
    public void exitAnswersAndFinishesTheActivity() throws Exception {
        startGame();
        VELTAREL.exit(result::set);
        // There is no await here, so the answer must already be set when exit returns. The whole
        // JSON string is compared, so key order counts, and bounced must be the string "false",
        // not a boolean.
        assertEquals("{\"message\":\"exit\",\"bounced\":\"false\"}", result.get().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachReportReachesThePlatform() throws Exception {
        startGame();
        // Reports follow a login, so each one must carry TYSDK.API.account as user_id.
        LoginTest.login();
        VELTAREL.CreateRoleReport("r1", "s2", "1", "Ayla");
        VELTAREL.LoginReport("r1", "Ayla", "5", 0, "0", 0, 1L, 2L, 3);
        VELTAREL.UpGradeReport("r1", "s2", "6");
        VELTAREL.ChangePlayerName("r1", "s2", "Bryn");
        // types and fields are parallel by index: fields[i] holds two name/value pairs checked on
        // report i. For example, report 1 must have role_level 5 and member_level 3 from the
        // LoginReport call.
        String[] types = {"create_role", "enter_game_data", "role_upgrade", "role_rename"};
        String[][] fields = {{"role_name", "Ayla", "game_server", "s2"}, {"role_level", "5", "member_level", "3"},
                {"role_level", "6", "server_id", "s2"}, {"role_name", "Bryn", "game_server", "s2"}};
        // Exactly four entries: startService cleared the list, so init and login must add no
        // report of their own.
        assertEquals(4, TYSDK.API.reports.size());
        for (int i = 0; i < 4; i++) {
            JSONObject report = TYSDK.API.reports.get(i);
            assertEquals(types[i], report.getString("req_type"));
            assertEquals(TYSDK.API.account, report.getString("user_id"));
            assertEquals("r1", report.getString("role_id"));
            assertEquals(fields[i][1], report.getString(fields[i][0]));
            assertEquals(fields[i][3], report.getString(fields[i][2]));
        }
    }

    @Test
    public void lifecycleCallsReachThePlatform() {
        startGame();
        // Cleared after startGame so the calls made while the activity was set up don't count; the
        // list must then hold exactly the nine forwards, in call order.
        TYSDK.API.calls.clear();
        VELTAREL.Start();
        VELTAREL.Restart();
        VELTAREL.Resume();
        VELTAREL.Pause();
        VELTAREL.Stop();
        VELTAREL.Destroy();
        VELTAREL.NewInstance(new Intent("open"));
        VELTAREL.ActivityResult(7, 1, null);
        VELTAREL.onRequestPermissionsResult(9, new String[]{"p"}, new int[]{0});
        assertEquals(Arrays.asList("onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onNewIntent " + new Intent("open"), "onActivityResult 7 1", "onRequestPermissionsResult 9 [p]"),
                TYSDK.API.calls);
    }
}
