/*
 * Wraps the imported TTAdSdk for rewarded video. init configures the SDK from manifest metadata
 * and creates the shared TTAdNative, and showRewardVideo uses that object to load, show and report
 * one rewarded video ad. init must run before showRewardVideo, because adNative stays null until
 * then. A load stores the ad in the static rewardVideoAd and attaches interaction and download
 * listeners; the cache callback then shows the ad and clears the field. The caller's SDKListener
 * receives JSON on load error and on reward verification, while download progress only produces
 * toasts.
 */
package com.veltarel.sdk.ad;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.veltarel.sdk.app.XYApplication;
import com.veltarel.sdk.listener.SDKListener;
import com.veltarel.sdk.util.MetaData;

import org.json.JSONException;
import org.json.JSONObject;

public class AdManager {

	/**
	 * Created by init and shared by every showRewardVideo call; it is null until init has run.
	 */
	private static TTAdNative adNative;
	/**
	 * Holds the ad between onRewardVideoAdLoad and onRewardVideoCached. Because the field is
	 * static, a second load that overlaps replaces the first ad before it is shown.
	 */
	private static TTRewardVideoAd rewardVideoAd;
	/**
	 * Set by the first onDownloadActive and reset by onIdle, so the downloading toast appears once
	 * per active stretch rather than on every progress callback.
	 */
	private static boolean downloadToastShown = false;

	/**
	 * Reads the app id and app name from the CSJappId and CSJappName metadata and configures the
	 * SDK against XYApplication.getInstance(). That value stays null unless XYApplication.onCreate
	 * has already run.
	 */
	public static void init(Activity activity) {

		final String appId = MetaData.getMetaData(activity, "CSJappId");
		String appName  =  MetaData.getMetaData(activity, "CSJappName");
		//初始化TTAdSdk
		TTAdSdk.init(XYApplication.getInstance(), new TTAdConfig.Builder()
				.appId(appId)
				.useTextureView(false)
				.appName(appName)
				.titleBarTheme(1)
				.allowShowNotify(true)
				.allowShowPageWhenScreenLock(true)
				.debug(true)  //测试阶段打开，可以通过日志排查问题，上线时去除该调用
				.directDownloadNetworkType(4, 3)
				.supportMultiProcess(false)
				.build());
		//获取TTAdManager对象
		TTAdManager ttAdManager = TTAdSdk.getAdManager();
		// 必须要调用, 否则不会弹出权限设置
		ttAdManager.requestPermissionIfNecessary(activity);
		//创建TTAdNative对象,用于调用广告请求接口
		adNative = ttAdManager.createAdNative(XYApplication.getInstance());
	}

	/**
	 * Returns at once and reports later through the ad SDK's callbacks. The listener gets message
	 * fail plus the code on a load error, and message success plus the verified reward fields on
	 * each reward verification.
	 */
	public static void showRewardVideo(Activity activity, String rewardUserID, String rewardName, int rewardAmount, SDKListener listener) {
		// 激励视频广告ID 字符串
		String codeID = MetaData.getMetaData(activity, "CSJcodeId");
		int orientation = 2; // 设置期望视频播放的方向
		// 初始化广告配置
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeID)          // 代码位Id
                .setSupportDeepLink(true)   // 是否支持深度链接
                .setRewardName(rewardName) // 奖励的名称
                .setRewardAmount(rewardAmount)  // 奖励的数量
                .setExpressViewAcceptedSize(500, 500)  // 期望模板渲染的view的大小
                .setUserID(rewardUserID) // 用户的id
                .setMediaExtra("media_extra") // 附加参数
                .setOrientation(orientation) // 期望视频的播放方向
                .build();
        //请求广告
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("", "Callback --> " + "onError: " + code + ", " + message);
                // A JSONException from put is only logged, so the listener still receives the
                // object with whatever was added before the failure.
                JSONObject result = new JSONObject();
                try {
                    result.put("message", "fail");
                    result.put("code", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onComplete(result);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("", "Callback --> " + "onRewardVideoCached");
                // Shows only when onRewardVideoAdLoad has already stored the ad. Clearing the
                // field after showing keeps a later cache callback from showing the same ad twice.
                if (rewardVideoAd != null) {
                    //展示激励视频，Activity参数用来展示dialog
                    rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    rewardVideoAd = null;
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                Log.e("", "Callback --> " + "onRewardVideoAdLoad");
                // Stored in the static field so that onRewardVideoCached, where showing happens,
                // can reach it.
                rewardVideoAd =ad;

                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d("", "Callback --> " + "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("", "Callback --> " + "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("", "Callback --> " + "rewardVideoAd close");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("", "Callback --> " + "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("", "Callback --> " + "rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        String msg = "verify:" + rewardVerify + " amount:" +
                                rewardAmount +
                                " name:" + rewardName;
                        JSONObject result = new JSONObject();
                        try {
                            result.put("message","success");
                            result.put("rewardVerify",rewardVerify);
                            result.put("rewardAmount",rewardAmount);
                            result.put("rewardName",rewardName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("", "Callback --> " + msg);
                        listener.onComplete(result);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("", "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });

                // Every download callback toasts on the activity passed to showRewardVideo; only
                // the active state is limited to one toast.
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloadToastShown = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!downloadToastShown) {
                            downloadToastShown = true;
                            Toast.makeText(activity, "下载中，点击下载区域暂停", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // Paused, failed, finished and installed toast on every callback, with no
                        // flag to limit them.
                        Toast.makeText(activity, "下载暂停，点击下载区域继续", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Toast.makeText(activity, "下载失败，点击下载区域重新下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                        Toast.makeText(activity, "下载完成，点击下载区域重新下载", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                        Toast.makeText(activity, "安装完成，点击下载区域打开", Toast.LENGTH_SHORT).show();
                    }
                });
			}
		});
	}

}
