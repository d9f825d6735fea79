// Stand-in for the ad SDK (a reward-video ad service, not rebuilt here); see the README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    /** The stand-in needs no permission of its own. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(this);
    }
}
