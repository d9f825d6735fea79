/*
 * Callback that receives a status code together with a JSON result object.
 */
package com.veltarel.sdk.listener;

import org.json.JSONObject;

public interface ResultListener {
    void onResult(int code, JSONObject json);
}
