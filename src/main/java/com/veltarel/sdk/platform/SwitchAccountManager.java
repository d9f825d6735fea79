package com.veltarel.sdk.platform;

import android.app.Activity;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.listener.BaseListener;
import com.veltarel.sdk.listener.SDKListener;

public class SwitchAccountManager {
    public static BaseListener switchListener;
    public static void switchAccount(final Activity activity, SDKListener listener) {
        switchListener = new BaseListener() {
        };
        TYSDK.API.switchAccount(activity);

    }
}
