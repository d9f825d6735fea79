/*
 * Receives the external SDK's TYCallback notifications, logs each one and passes it to the static
 * listener held by the matching login, switch-account, pay or exit manager. Real-name
 * notifications are ignored. Each forwarding call expects its manager's listener field to be set
 * before the notification arrives.
 */
package com.veltarel.sdk.util;

import android.util.Log;

import com.guoziyx.group.api.TYCallback;
import com.veltarel.sdk.platform.ExitManager;
import com.veltarel.sdk.platform.LoginManager;
import com.veltarel.sdk.platform.PayManager;
import com.veltarel.sdk.platform.SwitchAccountManager;

import org.json.JSONObject;

public class GameCallbackHandler implements TYCallback {

    @Override
    public void realNameNotify(int code, JSONObject object) {
    }

    @Override
    public void loginNotify(int code, JSONObject object) {
        Log.d("VELTAREL", "登录返回code： " + code + " 登录返回json：" + object.toString());
        // Only the JSON object is passed on, and the code is logged but dropped; the log line
        // above also needs object to be non-null.
        LoginManager.loginCallback.onLogin(object);
    }

    @Override
    public void switchAccountNotify(int code) {
        Log.d("VELTAREL", "切换账号：" + code);
        SwitchAccountManager.switchListener.onCode(code);
    }

    @Override
    public void payNotify(int code, JSONObject object) {
        Log.d("VELTAREL", "支付返回code：" + code + "  支付返回json：" + object.toString());
        PayManager.payListener.onResult(code, object);
    }

    @Override
    public void exitGame(int code) {
        Log.d("VELTAREL", "退出游戏：" + code);
        ExitManager.exitListener.onCode(code);
    }
}
