package com.veltarel.sdk.listener;

import org.json.JSONObject;

/**
 * Callback carrying the platform's login answer.
 */
public interface LoginListener {
    void onLogin(JSONObject loginStatus);
}
