// Stand-in for the ad SDK (a reward-video ad service, not rebuilt here); see the README.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    private final TTAdManager manager;

    TTAdNative(TTAdManager manager) {
        this.manager = manager;
    }

    /** Loads at once: the ad, then its cached video; an error while the app or slot lacks its id. */
    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (isEmpty(manager.config.appId)) {
            listener.onError(4000, "ad sdk not initialised with an app id");
        } else if (isEmpty(slot.codeId)) {
            listener.onError(40006, "code id is empty");
        } else {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
