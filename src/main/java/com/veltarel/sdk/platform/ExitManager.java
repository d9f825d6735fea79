/*
 * Starts the platform exit flow and leaves a static CodeListener for outside code to call. Code 0
 * reports message exit with bounced false and then finishes the activity; any other code does
 * nothing.
 */
package com.veltarel.sdk.platform;

import android.app.Activity;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.listener.CodeListener;
import com.veltarel.sdk.listener.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitManager {
	/**
	 * Replaced on each exitGame call and null before the first one.
	 */
	public static CodeListener exitListener;

	public static void exitGame(final Activity activity, final SDKListener listener) {

		exitListener = new CodeListener() {
			@Override
			public void onCode(int code) {
				// A JSONException from put skips both the listener call and finish, leaving the
				// activity open.
				if(code == 0)
				{
					JSONObject result = new JSONObject();
					try {
						result.put("message", "exit");
						result.put("bounced","false");
						listener.onComplete(result);
						activity.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

		};
		TYSDK.API.exitGame(activity);
	}
}
