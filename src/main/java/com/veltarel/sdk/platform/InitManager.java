/*
 * Prepares the platform SDK and fetches game settings from the game service. The constructor must
 * run first: it caches the activity and the XYGameId and XYChannelId metadata in static fields. It
 * also copies the game_id value from the gzyx_config asset into PrefsHelper under an empty key,
 * which PayManager reads back. initSdk then starts the platform SDK and requests the settings,
 * passing the server's JSON to the listener tagged success when code is 1 and fail otherwise.
 */
package com.veltarel.sdk.platform;

import android.app.Activity;
import android.util.Log;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.listener.SDKListener;
import com.veltarel.sdk.util.DeviceInfo;
import com.veltarel.sdk.util.GameCallbackHandler;
import com.veltarel.sdk.util.HttpUtils;
import com.veltarel.sdk.util.MetaData;
import com.veltarel.sdk.util.PrefsHelper;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {
   /**
    * Static, so constructing a later InitManager replaces the activity that every initSdk call
    * uses.
    */
   private static Activity activity;
    private static String gameId;
    private static String channelId;

    public InitManager(Activity activity) {
        this.activity = activity;
        gameId = MetaData.getMetaData(this.activity, "XYGameId");
        channelId = MetaData.getMetaData(this.activity, "XYChannelId");
        try {
            InputStream is = this.activity.getAssets().open("gzyx_config");

            // The buffer is sized by available() and filled by a single read of the asset.
            int size = is.available();

            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            //字节转换为字符串
            String text = new String(buffer, "utf8");
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                Log.d("","" + lines[i]);
                // A line matches if it contains game_id anywhere. The value is the text between
                // the first and second '=', so game_id=1001 stores 1001, and a later matching line
                // overwrites an earlier one.
                if (lines[i].contains("game_id")){
                    String[] keyAndValue= lines[i].split("=");
                    Log.d("","" + keyAndValue[1]);
                    PrefsHelper.getInstance(this.activity).putString("",keyAndValue[1]);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Depends on the constructor having set the static gameId and channelId that go into the
     * settings URL; the listener is called from the HTTP callback.
     */
    public void initSdk(final SDKListener listener) {
        //其他sdk的初始化
        TYSDK.API.init(activity, new GameCallbackHandler());

        String url = "http://api.gameservice.example/index.php?r=game/setting&game_id=" + gameId + "&package_id="+ channelId +"&idfa=" + DeviceInfo.getDeviceId(activity) + "&identif=" + DeviceInfo.getFingerprintHash();
        HttpUtils.fetchAsync(url, new HttpUtils.ResultCallback() {
            @Override
            public void onResult(String result) {

                try {
                    // A null result, unparsable text and a missing code all end in the catch,
                    // which sends a bare object with message fail.
                    if (result == null) {
                        // Thrown only to reach the catch below, which tells the listener.
                        throw new JSONException("no result");
                    }
                    JSONObject requestResult = new JSONObject(result);
                    if (requestResult.getInt("code") == 1) {
                        requestResult.put("message", "success");
                        listener.onComplete(requestResult);
                    } else {
                        Log.d("", "");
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
    }
}
