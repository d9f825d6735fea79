// Stand-in for the ad SDK (a reward-video ad service, not rebuilt here); see the README.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
