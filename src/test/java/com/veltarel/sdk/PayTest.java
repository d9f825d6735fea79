/*
 * Checks VELTAREL.order end to end. A logged-in player with an entered role orders through
 * order/create and order/sign, and TYSDK.API.pay is then handed the signed params. paid decides
 * whether the payment succeeds; a lost network or a missing token must end in fail before pay is
 * reached.
 */
package com.veltarel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.guoziyx.group.api.TYSDK;

import gameservice.GameService;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends GameTestBase {

    final AtomicReference<JSONObject> result = new AtomicReference<>();

    void order(double amount) {
        // Every order uses role r42 and server s1, the values loginAndEnter reported; only the
        // amount varies.
        VELTAREL.order(amount, "ext-7", "s1", "gem_60", "60 gems", "r42", "Ayla", "", result::set);
    }

    void loginAndEnter() {
        startGame();
        LoginTest.login();
        // The role is reported as entered before any order, and the pay params are then expected
        // to carry role_id r42.
        VELTAREL.LoginReport("r42", "Ayla", "12", 0, "0", 0, 1700000000L, 1700000500L, 3);
    }

    @Test
    public void aPaidOrderReachesThePlatformSignedAndSucceeds() throws Exception {
        loginAndEnter();
        // startService resets paid to false; with true, payNotify gets code 0, which the order
        // must turn into success.
        TYSDK.API.paid = true;
        order(19.99);
        assertEquals("success", await(result::get, 5000).getString("message"));
        JSONObject pay = TYSDK.API.lastPay;
        // The trade_id handed to pay must be an order number the service created. total_fee is in
        // cents: 19.99 becomes 1999.
        assertTrue(service.orders.containsKey(pay.getString("trade_id")));
        assertEquals("1999", pay.getString("total_fee"));
        assertEquals("r42", pay.getString("role_id"));
        assertFalse(pay.getString("sign").isEmpty());
    }

    @Test
    public void anUnpaidOrderBringsNothing() {
        loginAndEnter();
        order(6);
        // pay is still reached, but payNotify gets code 1, and the order's listener must stay
        // silent for 300 ms.
        assertNotNull(await(() -> TYSDK.API.lastPay, 5000));
        assertNull(await(result::get, 300));
    }

    @Test
    public void anOrderFailsWhenTheNetworkIsLostBeforeItsOrderOrItsSign() throws Exception {
        loginAndEnter();
        order(6);
        // The sign is asked for on the main thread, which runs only when the test lets it.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // The loop above waits until the main looper has work queued, meaning the sign request is
        // pending. Stopping the service before the looper runs cuts the network between
        // order/create and order/sign, so one order exists but pay is never called.
        service.stop();
        assertEquals("{\"message\":\"fail\"}", String.valueOf(await(result::get, 5000)));
        assertEquals(1, service.orders.size());
        assertNull(TYSDK.API.lastPay);

        // Cleared so the next await sees only the second order's answer; with the service down,
        // this order fails at order/create.
        result.set(null);
        order(6);
        assertEquals("fail", await(result::get, 5000).getString("message"));
        // Restarted so that stopService in @After has a running server to stop.
        service = GameService.start();
    }

    @Test
    public void anOrderWithoutAValidTokenFails() throws Exception {
        startGame();
        // No login was made, so there is no valid access_token; the order must fail before pay is
        // called.
        order(6);
        assertEquals("fail", await(result::get, 5000).getString("message"));
        assertNull(TYSDK.API.lastPay);
    }
}
