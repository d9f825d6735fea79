// Stand-in for the ad SDK (a reward-video ad service, not rebuilt here); see the README.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    final String codeId;
    final String rewardName;
    final int rewardAmount;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        rewardName = builder.rewardName;
        rewardAmount = builder.rewardAmount;
    }

    /** Keeps what the reward video needs; the other options change nothing in this stand-in. */
    public static class Builder {
        private String codeId;
        private String rewardName;
        private int rewardAmount;

        public Builder setCodeId(String codeId) { this.codeId = codeId; return this; }

        public Builder setRewardName(String rewardName) { this.rewardName = rewardName; return this; }

        public Builder setRewardAmount(int rewardAmount) { this.rewardAmount = rewardAmount; return this; }

        public Builder setSupportDeepLink(boolean support) { return this; }

        public Builder setExpressViewAcceptedSize(float width, float height) { return this; }

        public Builder setUserID(String userId) { return this; }

        public Builder setMediaExtra(String extra) { return this; }

        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() { return new AdSlot(this); }
    }
}
