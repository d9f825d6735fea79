/*
 * Runs platform login and then exchanges the platform account for a game-service token. login
 * installs the static loginCallback and starts the platform login. When loginCallback is invoked,
 * verifysign must equal the MD5 of user_id followed by verifytime, and is_register is saved as
 * is_new. On a match, authorize sends the user id as both username and password, and on server
 * code 1 stores access_token and gameuserkey before passing the response on as success. A
 * signature mismatch and a failed authorization report through notifyFailure.
 */
package com.veltarel.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.listener.LoginListener;
import com.veltarel.sdk.listener.SDKListener;
import com.veltarel.sdk.util.DeviceInfo;
import com.veltarel.sdk.util.HttpUtils;
import com.veltarel.sdk.util.MetaData;
import com.veltarel.sdk.util.PrefsHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * Public and static so code outside this class can deliver the login result; each login call
	 * replaces it.
	 */
	public static LoginListener loginCallback;
	Activity activity;
	private String gameId;
	private String packageId;
	/**
	 * Bound to the main looper so the failure toasts posted from the HTTP callback run on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public LoginManager(Activity activity) {
		this.activity = activity;
		gameId = MetaData.getMetaData(activity, "XYGameId");
		packageId = MetaData.getMetaData(activity, "XYChannelId");
	}


	public void login(final SDKListener listener) {

		loginCallback = new LoginListener() {
			@Override
			public void onLogin(JSONObject loginStatus) {
				String userName, timestamp, sign;
				try {
					userName = loginStatus.getString("user_id");
					timestamp = loginStatus.getString("verifytime");
					sign = loginStatus.getString("verifysign");
					// A missing or mistyped field throws a JSONException that is only logged, so
					// the listener is never called in that case.
					boolean isRegister = loginStatus.getBoolean("is_register");
					if (isRegister) {
						PrefsHelper.getInstance(activity).putString("is_new", "1");
					} else {
						PrefsHelper.getInstance(activity).putString("is_new", "0");
					}
					// For example, user_id u1 and verifytime 42 hash the string u142. The
					// comparison is case-sensitive against md5's lowercase hex.
					String expectedSign = md5(userName + timestamp + "");
					Log.d("", "" + expectedSign);
					String name = userName + "";
					String pwd = userName + "";
					if (sign.equals(expectedSign)) {
						try {
							authorize(name, pwd, listener);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
						notifyFailure(listener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		TYSDK.API.login(activity);
	}

	private void authorize(String username, String password, final SDKListener listener) throws UnsupportedEncodingException {
		final String url = "http://api.gameservice.example/index.php?r=auth/Authorize&username=" + URLEncoder.encode(username, "utf-8") + "&password=" + URLEncoder.encode(password, "utf-8") + "&game_id=" + URLEncoder.encode(gameId, "utf-8") + "&package_id=" + URLEncoder.encode(packageId, "utf-8") + "&auto_register=true&imei=" + URLEncoder.encode(DeviceInfo.getDeviceId(activity), "utf-8");
		HttpUtils.fetchAsync(url, new HttpUtils.ResultCallback() {
			@Override
			public void onResult(String result) {

				try {
					// Null and non-1 results toast and fail on the main thread through handler,
					// but success and the JSON-error path call the listener directly on the
					// callback's thread.
					if (result == null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
								notifyFailure(listener);
							}
						});
						return;
					}
					JSONObject requestResult = new JSONObject(result);
					if (requestResult.getInt("code") == 1) {
						requestResult.put("message", "success");
						// The token is saved before gameuserkey is read, so a response missing
						// gameuserkey leaves the new token stored while the catch reports failure.
						String xy_token = requestResult.getJSONObject("result").getString("access_token");
						// 储存access_token到本地
						PrefsHelper.getInstance(activity).putString("xy_token", xy_token);
						String gameuserkey = requestResult.getJSONObject("result").getString("gameuserkey");
						PrefsHelper.getInstance(activity).putString("gameuserkey", gameuserkey);
						listener.onComplete(requestResult);
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "", Toast.LENGTH_LONG).show();
								notifyFailure(listener);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notifyFailure(listener);
				}
			}
		});
	}

	/**
	 * Reports code 0 with message fail; shared by the signature mismatch and by the authorize
	 * failures.
	 */
	private void notifyFailure(SDKListener listener) {
		JSONObject result = new JSONObject();

		try {
			result.put("code", 0);
			result.put("message", "fail");
			listener.onComplete(result);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the MD5 of the UTF-8 bytes as lowercase hex, with each byte padded to two digits, so
	 * byte 0x0a yields 0a rather than a. If the digest or the charset is unavailable, the input
	 * comes back unchanged, and null input gives null.
	 */
	public static String md5(String string) {
		if (string == null) {
			return null;
		}
		byte[] hash;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(string.getBytes("utf-8"));
			hash = digest.digest();
		} catch (NoSuchAlgorithmException e) {
			return string;
		} catch (UnsupportedEncodingException e) {
			return string;
		}
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < hash.length; i++) {
			if (Integer.toHexString(0xFF & hash[i]).length() == 1) {
				hex.append("0").append(Integer.toHexString(0xFF & hash[i]));
			} else {
				hex.append(Integer.toHexString(0xFF & hash[i]));
			}
		}
		return hex.toString();
	}
}
