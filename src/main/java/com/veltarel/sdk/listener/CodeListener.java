package com.veltarel.sdk.listener;

/**
 * Callback carrying only a status code, as used for exit results.
 */
public interface CodeListener {
    void onCode(int code);
}
