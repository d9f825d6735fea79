/*
 * Runs a three-step payment. createOrder asks the game service to create an order, requestSign
 * asks it to sign the order parameters, and launchPay hands the signed parameters to the platform
 * pay call. Each step starts the next only on server code 1, moving to the UI thread in between,
 * and error responses reach the listener as message fail. The constructor must come first: it
 * loads the access token saved by LoginManager and the game and channel ids into static fields
 * shared across instances. The sign passes from requestSign to launchPay through the sign field.
 */
package com.veltarel.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.listener.ResultListener;
import com.veltarel.sdk.listener.SDKListener;
import com.veltarel.sdk.util.DeviceInfo;
import com.veltarel.sdk.util.HttpUtils;
import com.veltarel.sdk.util.MetaData;
import com.veltarel.sdk.util.PrefsHelper;

import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {
	/**
	 * Replaced in each launchPay call; only result 0 delivered through it reaches the caller.
	 */
	public static ResultListener payListener;

	Activity activity;
	/**
	 * Static and read from xy_token at construction, so it holds the latest login token only if
	 * this PayManager was built after that login.
	 */
	static String token;
	private static String gameId;
	private static String channelId;
	/**
	 * Empty until a sign response arrives; launchPay skips the platform pay call while it is still
	 * empty.
	 */
	private String sign = "";
	private Handler handler = new Handler(Looper.getMainLooper());

	public PayManager(Activity activity) {
		this.activity = activity;
		token = PrefsHelper.getInstance(activity).getString("xy_token");
		gameId = MetaData.getMetaData(this.activity, "XYGameId");
		channelId = MetaData.getMetaData(this.activity, "XYChannelId");
	}

	/**
	 * A null specialparam is treated as empty. The notifyurl argument goes only to order creation;
	 * the sign step uses a fixed notify URL instead.
	 */
	public void createOrder(final double amount, final String cpID, final String exDesc, final String tradeNo, final String notifyurl, final String serverID, final String roleID, String specialparam, final SDKListener listener) throws Exception {
		if (null == specialparam) {
			specialparam = "";
		}

		final String extra = specialparam;

		final String url = "http://api.gameservice.example/index.php?r=order/create&access_token=" + URLEncoder.encode(token, "utf-8") + "&amount=" + URLEncoder.encode(String.valueOf(amount), "utf-8") + "&notifyurl=" + URLEncoder.encode(notifyurl, "utf-8") + "&exorderno=" + URLEncoder.encode(tradeNo, "utf-8") + "&player=" + URLEncoder.encode(roleID, "utf-8") + "&server=" + URLEncoder.encode(serverID, "utf-8") + "&remark=" + URLEncoder.encode(cpID, "utf-8") + "&desc=" + URLEncoder.encode(exDesc, "utf-8") + "" + URLEncoder.encode(specialparam, "utf-8");

		HttpUtils.fetchAsync(url, new HttpUtils.ResultCallback() {
			@Override
			public void onResult(String result) {
				try {
					if (result == null) {
						// Thrown only to reach the catch below, which tells the listener.
						throw new JSONException("no result");
					}
					JSONObject requestResult = new JSONObject(result);
					if (requestResult.getInt("code") == 1) {
						// The server's order_no, not the caller's tradeNo, becomes trade_id in the
						// signed parameters.
						final String orderNo = requestResult.getJSONObject("result").getString("order_no");
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								requestSign(amount, cpID, exDesc, orderNo, "http://api.gameservice.example/notifys/paynotify.php", serverID, roleID, extra, listener);
							}
						});
					} else {
						// A response without a message field throws here, and the catch reports
						// fail with an empty info instead.
						final String message = requestResult.getString("message");
						// Only the toast is posted to the main thread; the listener below is
						// called on the HTTP callback's thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
							}
						});
						requestResult.put("message", "fail");
						listener.onComplete(requestResult);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					JSONObject requestResult = new JSONObject();
					try {
						requestResult.put("message", "fail");
						requestResult.put("info", "");
						listener.onComplete(requestResult);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		});
	}

	private void requestSign(double amount, String cpID, String exDesc, final String orderNo, String notifyurl, String serverID, String roleID, final String extra, SDKListener listener) {
		// For example, 9.99 * 100 is 998.999… in floating point, and rounding gives 999 where a
		// plain cast would give 998.
		int money = (int) Math.round(amount * 100);
		try {
			Date currentTime = new Date(System.currentTimeMillis());
			final JSONObject params = new JSONObject();
			// The user id comes from the platform SDK's own state.
			params.put("user_id", TYSDK.API.getUserID());
			params.put("trade_id", orderNo);
			params.put("total_fee", money + "");
			//通过本地储存获取
			String role_id = PrefsHelper.getInstance(activity).getString("role_id");
			params.put("role_id", role_id);
			params.put("game_server", serverID);
			params.put("body", cpID);
			params.put("notify_url",notifyurl);
			// The current time, formatted by DeviceInfo.formatTimeSeconds, serves as the nonce.
			params.put("nonce_str", DeviceInfo.formatTimeSeconds(currentTime));
			// Reads the game_id that the InitManager constructor copied from the gzyx_config asset
			// under the empty key.
			String game_id = PrefsHelper.getInstance(activity).getString("");
			params.put("game_id",game_id);
			Log.d("", "下单数据上报：" + params.toString());

			// The whole parameter object is URL-encoded as one JSON string; the token is appended
			// afterwards without encoding.
			final String signQuery = "http://api.gameservice.example/index.php?r=order/sign&params=" + URLEncoder.encode(params.toString(), "utf-8");
			final String signUrl = signQuery + "&access_token=" + token;
			// 日志中不输出access_token
			Log.d("", "服务端生成sign：" + signQuery);

			HttpUtils.fetchAsync(signUrl, new HttpUtils.ResultCallback() {
				@Override
				public void onResult(String result) {
					Log.d("", "返回服务端生成sign：" + result);

					try {
						if (result == null) {
							throw new JSONException("no result");
						}
						JSONObject requestResult = new JSONObject(result);
						if (requestResult.getInt("code") == 1) {
							// Kept in the shared field rather than passed along, because launchPay
							// reads it from there.
							sign = requestResult.getString("result");

							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									launchPay(params, listener);
								}
							});
						} else {
							requestResult.put("message", "fail");
							listener.onComplete(requestResult);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						try {
							listener.onComplete(new JSONObject().put("message", "fail"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void launchPay(JSONObject params, SDKListener listener) {
		try {
			// Installed before the platform pay call so the result handler is in place before any
			// result can be delivered.
			payListener = new ResultListener() {
				@Override
				public void onResult(int result, JSONObject data) {
					// Only result 0 reaches the caller, with message success added to the
					// platform's data object.
					if (result == 0) {
						try {
							data.put("message", "success");
							listener.onComplete(data);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};

			// With an empty sign, no pay call is made and the listener never hears back.
			if (!sign.equals("")) {
				params.put("sign", sign);
				TYSDK.API.pay(activity, params);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
