// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt here); see the README.
// It answers at once through the TYCallback given to init, and keeps what it was handed.
package com.guoziyx.group.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TYSDK {

    public static final TYSDK API = new TYSDK();

    /** The account that the next login signs in; a test or the example may set it. */
    public String account = "player1";
    /** Unpaid unless a test's own call sets it. */
    public boolean paid = false;
    /** What reportData and pay were handed, and each lifecycle call, in order. */
    public final List<JSONObject> reports = new ArrayList<>();
    public JSONObject lastPay;
    public final List<String> calls = new ArrayList<>();

    private TYCallback callback;
    private String userId = "";
    private final Set<String> knownAccounts = new HashSet<>();

    public void init(Activity activity, TYCallback callback) {
        this.callback = callback;
        record("init");
    }

    public void login(Activity activity) {
        try {
            String verifytime = String.valueOf(System.currentTimeMillis() / 1000);
            JSONObject status = new JSONObject();
            status.put("user_id", account);
            status.put("verifytime", verifytime);
            status.put("verifysign", String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest((account + verifytime).getBytes("utf-8")))));
            status.put("is_register", knownAccounts.add(account));
            userId = account;
            callback.loginNotify(0, status);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String getUserID() {
        return userId;
    }

    public void switchAccount(Activity activity) {
        userId = "";
        callback.switchAccountNotify(0);
    }

    public void exitGame(Activity activity) {
        callback.exitGame(0);
    }

    public void pay(Activity activity, JSONObject params) {
        lastPay = params;
        JSONObject result = new JSONObject();
        try {
            result.put("trade_id", params.optString("trade_id"));
            result.put("total_fee", params.optString("total_fee"));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        callback.payNotify(paid ? 0 : 1, result);
    }

    public void reportData(Activity activity, JSONObject data) {
        reports.add(data);
        record("reportData " + data);
    }

    public void onStart(Activity activity) { record("onStart"); }

    public void onRestart(Activity activity) { record("onRestart"); }

    public void onResume(Activity activity) { record("onResume"); }

    public void onPause(Activity activity) { record("onPause"); }

    public void onStop(Activity activity) { record("onStop"); }

    public void onDestroy(Activity activity) { record("onDestroy"); }

    public void onNewIntent(Activity activity, Intent intent) { record("onNewIntent " + intent); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions));
    }

    private void record(String call) {
        calls.add(call);
        Log.d("TYSDK", call);
    }
}
