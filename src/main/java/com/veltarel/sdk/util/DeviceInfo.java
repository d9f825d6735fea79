/*
 * Supplies device identifiers and small formatting helpers. getDeviceId reads the IMEI through
 * TelephonyManager, using a call chosen by API level. It caches the IMEI in a static field and
 * falls back to the system Android ID when none could be read. getFingerprintHash hashes the build
 * fingerprint with MD5 into lowercase hex, and formatTimeSeconds turns a Date into epoch-seconds
 * text.
 */
package com.veltarel.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.Date;

public class DeviceInfo {

    /**
     * Kept for the life of the process; "unknown" means no IMEI has been read yet, so getDeviceId
     * repeats the lookup on every call until one succeeds.
     */
    private static String imei = "unknown";
    private static String androidId = "unknown";

    public static String getDeviceId(Context context) {
        if ("unknown".equals(imei)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // API 26 and up uses getImei(0), API 23 to 25 uses getDeviceId(0), and older
                // releases use the single-slot getDeviceId(); index 0 is the first SIM slot.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without the permission only androidId is refreshed and imei stays "unknown",
                    // so the next call tries again.
                    if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        imei = telephonyManager.getImei(0);
                    } else {
                        androidId = getAndroidId(context);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                        imei = telephonyManager.getDeviceId(0);
                    } else {
                        androidId = getAndroidId(context);
                    }
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                // Any failure is only printed, which leaves imei unchanged so a later call tries
                // again.
                e.printStackTrace();
            }
        }
        // The telephony calls can return null, and normalising it here lets the equals check below
        // run and keeps the retry behaviour.
        if (imei == null) imei = "unknown";
        // Fall back to the Android ID when no IMEI could be read
        return imei.equals("unknown") ? Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID) : imei;
    }


    /**
     * Also stores the value in the shared androidId field, which getDeviceId updates through this
     * method when the phone-state permission is missing.
     */
    public static String getAndroidId(Context context) {
        androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        if ("unknown".equals(androidId)) {
            return "unknown";
        }
        return androidId;
    }

    public static String getFingerprintHash() {
        return md5Hex(Build.FINGERPRINT);
    }


    /**
     * Returns 32 lowercase hex characters for the 16-byte digest, or null if hashing throws; the
     * input bytes come from the platform default charset.
     */
    private static final String md5Hex(String text) {
    	String returnValue=null;
        final char[] HEXDIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    	try {

    		MessageDigest md= MessageDigest.getInstance("MD5");
    		md.update(text.getBytes());
    		byte [] byteDigest = md.digest();
    		int byteDigestLength = byteDigest.length;
    		char buffer[] = new char[byteDigestLength * 2];
    		int k = 0;
    		for (int i = 0; i < byteDigestLength; i++) {
    			byte digestByte = byteDigest[i];
    			// The byte widens to an int with its sign, and masking after the shift keeps only
    			// the high nibble, so 0xA7 gives 0xA and then 0x7, written as "a7".
    			buffer[k++] = HEXDIGITS[digestByte >>> 4 & 0xf];
    			buffer[k++] = HEXDIGITS[digestByte & 0xf];
    		}
    		returnValue= new String(buffer);
    	} catch (Exception e) {
    	}
        return returnValue;
    }

    // Epoch time of the date in whole seconds, as a string
    public static String formatTimeSeconds(Date date) {
        if(date==null){
            return "";
        }
        // Drops the last three digits of the millisecond count instead of dividing, so
        // 1700000000123 becomes "1700000000"; a value of three characters or fewer gives an empty
        // string.
        String time=String.valueOf(date.getTime());
        int length = time.length();
        if(length>3){
            time=time.substring(0,length-3);
        }else{
            time="";
        }
        return time;
    }

}
