/*
 * Starts the platform account switch and installs a static CodeListener that reports every code to
 * the caller, with code 0 as success and any other code as fail, plus the code itself. Each
 * switchAccount call replaces the listener.
 */
package com.veltarel.sdk.platform;

import android.app.Activity;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.listener.CodeListener;
import com.veltarel.sdk.listener.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchAccountManager {
    public static CodeListener switchListener;
    public static void switchAccount(final Activity activity, final SDKListener listener) {
        switchListener = new CodeListener() {
            @Override
            public void onCode(int code) {
                JSONObject result = new JSONObject();
                try {
                    result.put("code", code);
                    result.put("message", code == 0 ? "success" : "fail");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Called even if put threw, so the caller always gets a result, possibly without
                // one of its fields.
                listener.onComplete(result);
            }
        };
        TYSDK.API.switchAccount(activity);

    }
}
