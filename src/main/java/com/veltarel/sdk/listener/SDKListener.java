package com.veltarel.sdk.listener;

import org.json.JSONObject;

/**
 * Callback through which the SDK hands the game the result of a job.
 */
public interface SDKListener {
    void onComplete(JSONObject result);
}
