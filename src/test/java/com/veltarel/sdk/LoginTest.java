/*
 * Checks VELTAREL.Login against TYSDK.API and the game service's auth/Authorize. It covers what
 * login keeps in PrefsHelper, that a refused password ends in fail, and that logout and account
 * switching both clear TYSDK.API's user id. Other tests reuse login() when they need a signed-in
 * account first.
 */
package com.veltarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.util.HttpUtils;
import com.veltarel.sdk.util.PrefsHelper;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class LoginTest extends GameTestBase {

    /**
     * Gives the answer, or null after 5 seconds; the caller must have started the game.
     */
    static JSONObject login() {
        AtomicReference<JSONObject> result = new AtomicReference<>();
        VELTAREL.Login(result::set);
        return await(result::get, 5000);
    }

    @Test
    public void loginStoresTokenAndWhetherTheAccountIsNew() throws Exception {
        startGame();
        // TYSDK.API keeps the accounts it has signed in for the whole JVM, and startService
        // doesn't reset them. A fresh name is therefore needed for the first login to count as new
        // (is_new 1); the second login of that name gives 0.
        TYSDK.API.account = "hero" + System.nanoTime();
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        JSONObject first = login();
        assertEquals("success", first.getString("message"));
        String token = first.getJSONObject("result").getString("access_token");
        assertEquals(token, prefs.getString("xy_token"));
        assertEquals(first.getJSONObject("result").getString("gameuserkey"), prefs.getString("gameuserkey"));
        assertEquals("1", prefs.getString("is_new"));

        JSONObject second = login();
        // Each auth/Authorize call issues a new random token, even for the same account.
        assertNotEquals(token, second.getJSONObject("result").getString("access_token"));
        assertEquals("0", prefs.getString("is_new"));
    }

    @Test
    public void aWrongPasswordForAKnownAccountFails() throws Exception {
        startGame();
        TYSDK.API.account = "taken";
        // Registers "taken" with password "other" straight through the service, so fetchText must
        // see status 200; the SDK's own login for "taken" is then expected to be refused with code
        // 0.
        assertNotNull(HttpUtils.fetchText("http://api.gameservice.example/index.php?r=auth/Authorize&username=taken&password=other&auto_register=true"));
        JSONObject result = login();
        assertEquals(0, result.getInt("code"));
        assertEquals("fail", result.getString("message"));
    }

    @Test
    public void bothSwitchCallsSignTheAccountOut() {
        startGame();
        login();
        // Logout must take effect at once and leave getUserID empty before login signs in again.
        VELTAREL.LogoutListener(result -> { });
        assertEquals("", TYSDK.API.getUserID());
        login();
        assertEquals(TYSDK.API.account, TYSDK.API.getUserID());
        AtomicReference<JSONObject> result = new AtomicReference<>();
        VELTAREL.ChangeAccount(result::set);
        assertEquals("", TYSDK.API.getUserID());
        // ChangeAccount's answer is expected synchronously and carries the 0 code of the switch.
        assertEquals("{\"code\":0,\"message\":\"success\"}", String.valueOf(result.get()));
    }
}
