package com.veltarel.sdk.listener;

/**
 * Callback carrying only a status code, as for exit and switch results.
 */
public interface CodeListener {
    void onCode(int code);
}
