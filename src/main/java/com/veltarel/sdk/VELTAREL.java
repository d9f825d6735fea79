/*
 * Static entry point a game calls into. init stores the host activity and listener, checks four
 * runtime permissions, and starts ad and platform initialisation either at once or after the
 * permission answer comes back through onRequestPermissionsResult. Later calls for login, account
 * switching, payment, rewarded ads and exit hand the stored activity to manager classes. The
 * lifecycle methods forward activity events to TYSDK.API, and the report methods build JSON
 * objects keyed by req_type and pass them to TYSDK.API.reportData. Every method except init reads
 * the shared static mActivity, so init has to run first.
 */
package com.veltarel.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.guoziyx.group.api.TYSDK;
import com.veltarel.sdk.ad.AdManager;
import com.veltarel.sdk.listener.SDKListener;
import com.veltarel.sdk.platform.ExitManager;
import com.veltarel.sdk.platform.InitManager;
import com.veltarel.sdk.platform.LoginManager;
import com.veltarel.sdk.platform.PayManager;
import com.veltarel.sdk.platform.SwitchAccountManager;
import com.veltarel.sdk.util.DeviceInfo;
import com.veltarel.sdk.util.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VELTAREL {

    /**
     * Shared by every method below and set only in init, so a recreated activity is not used until
     * init runs again.
     */
    private static Activity mActivity;

    /**
     * Kept so the deferred initialisation in onRequestPermissionsResult can reach the listener
     * passed to init.
     */
    private static SDKListener mListener;

    /**
     * Tags the request made in init; onRequestPermissionsResult starts initialisation only when
     * the returned request code equals this value.
     */
    private static final int PERMISSION_REQUEST = 2684;

    /**
     * Runtime permissions checked in init; whichever of them are not yet granted are requested
     * together in one call.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Cleared at the start of each init, so a second init call does not re-request permissions
     * gathered by an earlier one.
     */
    private static List<String> mPermissionList = new ArrayList<>();


    public static void init(Activity activity,SDKListener sdkListener){
        mActivity = activity;
        mListener = sdkListener;
        mPermissionList.clear();
        // Example: if only the two location permissions are missing, the list ends up holding
        // those two, in array order, and only they are requested.
        for(int i =0 ;i < permissions.length;i++){
            if (ContextCompat.checkSelfPermission(mActivity, permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }

        if(mPermissionList.isEmpty()){//未授予的权限为空，表示都授予了
            AdManager.init(mActivity);
            InitManager initManager = new InitManager(mActivity);
            initManager.initSdk(sdkListener);
        } else {//请求权限方法
            String[] requestPermissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
            // The result goes to the host activity, which must pass it on to
            // VELTAREL.onRequestPermissionsResult. Without that, the SDK is never initialised.
            mActivity.requestPermissions(requestPermissions, PERMISSION_REQUEST);
        }

    }

    /**
     * A fresh LoginManager is built on each call; the listener given here, not the one from init,
     * is handed to login.
     */
    public static void Login(SDKListener sdkListener) {
        LoginManager loginManager = new LoginManager(mActivity);
        loginManager.login(sdkListener);
    }


    //打开广告
    public static void OpenAd(final String adId,final String userId,final int rewardType,final SDKListener sdkListener){
        // Posted to the UI thread so a caller on a game or engine thread can request an ad;
        // AdManager takes userId before adId, the reverse of this method's parameter order.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager.showRewardVideo(mActivity,userId,adId,rewardType,sdkListener);
            }
        });

    }


    /**
     * Same body as ChangeAccount: both delegate to SwitchAccountManager.switchAccount with the
     * stored activity.
     */
    public static void LogoutListener(SDKListener sdkListener) {
        SwitchAccountManager.switchAccount(mActivity, sdkListener);
    }

    public static void ChangeAccount(SDKListener sdkListener){
        SwitchAccountManager.switchAccount(mActivity, sdkListener);
    }

    public static void order(double amount, String externalOrderid, String serverId, String productId, String subject, String roleId, String roleName, String extension, SDKListener sdkListener) {
        PayManager pay = new PayManager(mActivity);
        // Any exception thrown by createOrder is printed and dropped here, so it never reaches the
        // caller.
        try {
            pay.createOrder(amount,externalOrderid,serverId,productId,subject,roleId,roleName,extension,sdkListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SubmitData(String roleId, String roleName,long createTime,long upgradeTime,String eventName,String value,String extra){


    }

    public static void SubmitData(String roleId, String roleName,long createTime,long upgradeTime,String eventName,String value){

    }

    /**
     * Exit handling is delegated to ExitManager with the stored activity.
     */
    public static void exit(SDKListener sdkListener) {
        ExitManager.exitGame(mActivity, sdkListener);
    }

    public static void CreateRoleReport(String roleId,String serverId,String roleLevel,String roleName) {
        try {
            // One timestamp feeds both op_time, as a formatted local date-time string, and
            // nonce_str through DeviceInfo.formatTimeSeconds, so both fields describe the same
            // moment.
            Date currentTime = new Date(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String time = sdf.format(currentTime);
            JSONObject object = new JSONObject();
            object.put("req_type","create_role");
            object.put("user_id", TYSDK.API.getUserID());
            object.put("role_id", roleId);
            object.put("role_name", roleName);
            object.put("game_server", serverId);
            object.put("op_time", time);
            // op_ip and attach are sent as empty strings.
            object.put("op_ip", "");
            object.put("nonce_str", DeviceInfo.formatTimeSeconds(currentTime));
            object.put("attach", "");
            TYSDK.API.reportData(mActivity, object);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 登录上报
     */
    public static void LoginReport(String roleId,String roleName,String level,int power,String diamond,int partyId,long createTime,long loginTime,int vipLevel){
        Date currentTime = new Date(System.currentTimeMillis());
        try {
            JSONObject object = new JSONObject();
            object.put("req_type","enter_game_data");
            object.put("user_id", TYSDK.API.getUserID());
            // Saves the role id in preferences under role_id as a side effect of the login report,
            // before the payload is sent.
            PrefsHelper.getInstance(mActivity).putString("role_id", roleId);
            object.put("role_id",roleId);
            object.put("role_level", level);
            object.put("role_name", roleName);
            // server_id, point and power are fixed values here rather than taken from the
            // parameters.
            object.put("server_id", "1");
            object.put("member_level", String.valueOf(vipLevel));
            object.put("currency", "");
            object.put("bind_currency", "");
            object.put("point", "0");
            object.put("power", "0");
            // Times go out as decimal strings; loginTime fills last_upgrade_time.
            object.put("role_create_time",String.valueOf(createTime));
            object.put("last_upgrade_time", String.valueOf(loginTime));
            Log.d("VELTAREL","是否是注册用户："+PrefsHelper.getInstance(mActivity).getString("is_new"));
            // is_new comes from preferences rather than a parameter, so its value is whatever was
            // stored under that key before this call; it is read twice, once for the log line and
            // once for the payload.
            object.put("is_new", PrefsHelper.getInstance(mActivity).getString("is_new"));
            object.put("login_time", DeviceInfo.formatTimeSeconds(currentTime));
            Log.d("VELTAREL","登录上报参数："+object.toString());
            TYSDK.API.reportData(mActivity, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级上报
     * @param roleId 角色id
     * @param serverId 服务器id
     * @param upgradeLevel 升级等级
     */
    public static void UpGradeReport(String roleId,String serverId,String upgradeLevel){
        // Only role id, level and server id carry data; the remaining role fields go out as empty
        // strings or "0", keeping the same field names as the login report.
        JSONObject object = new JSONObject();
        try {
            object.put("req_type","role_upgrade");
            object.put("user_id", TYSDK.API.getUserID());
            object.put("role_id", roleId);
            object.put("role_level", upgradeLevel);
            object.put("role_name", "");
            object.put("server_id", serverId);
            object.put("member_level", "");
            object.put("currency", "");
            object.put("bind_currency", "");
            object.put("point", "0");
            object.put("role_create_time", "");
            object.put("last_upgrade_time", "");
            TYSDK.API.reportData(mActivity, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 改名上报
     * @param roleId 角色id
     * @param serverId 角色所在服务器id
     * @param roleName 修改后角色名
     */
    public static void ChangePlayerName(String roleId,String serverId,String roleName){
        Date currentTime = new Date(System.currentTimeMillis());
        JSONObject object = new JSONObject();
        try {
            object.put("req_type","role_rename");
            object.put("user_id", TYSDK.API.getUserID());
            object.put("role_id", roleId);
            object.put("role_name", roleName);
            object.put("game_server", serverId);
            object.put("op_ip", "");
            object.put("nonce_str", DeviceInfo.formatTimeSeconds(currentTime));
            object.put("attach", "");
            // is_sdk is added only in this report.
            object.put("is_sdk", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent outside the try block, so reportData runs even if a put fails, carrying whatever
        // fields were added before the failure.
        TYSDK.API.reportData(mActivity, object);
    }

    /**
     * Each lifecycle method from here down forwards the stored activity, not one from the caller,
     * to the TYSDK.API method for the same event.
     */
    public static void Restart() {
        TYSDK.API.onRestart(mActivity);
    }

    public static void Pause() {
        TYSDK.API.onPause(mActivity);
    }

    public static void Resume() {
        TYSDK.API.onResume(mActivity);
    }

    public static void Destroy() {
        TYSDK.API.onDestroy(mActivity);
    }

    public static void Stop() {
        TYSDK.API.onStop(mActivity);
    }

    public static void Start() {
        TYSDK.API.onStart(mActivity);
    }

    public static void NewInstance(Intent intent) {
        TYSDK.API.onNewIntent(mActivity,intent);
    }

    public static void ActivityResult(int requestCode, int resultCode, Intent data) {
         // Request and result codes pass through unchanged, so TYSDK.API sees only the activity
         // results the host activity routes here.
         TYSDK.API.onActivityResult(mActivity,requestCode,resultCode,data);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // grantResults are not inspected: once the request code matches, ads and the platform SDK
        // initialise whether the user allowed or denied the permissions, using the listener kept
        // from init.
        if(requestCode == PERMISSION_REQUEST){
            AdManager.init(mActivity);
            InitManager initManager = new InitManager(mActivity);
            initManager.initSdk(mListener);
        }
        // Runs for every request code, including this class's own, so TYSDK.API also receives each
        // permission result.
        TYSDK.API.onRequestPermissionsResult(mActivity,requestCode,permissions,grantResults);
    }
}
