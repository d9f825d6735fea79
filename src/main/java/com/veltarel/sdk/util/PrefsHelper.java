/*
 * Wraps a private SharedPreferences file for string values. It keeps one wrapper per file name in
 * a static map, so repeated getInstance calls share the same object. Blank or null names,
 * including the no-name overload, map to the file "spUtils".
 */
package com.veltarel.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {

    private SharedPreferences prefs;
    private static Map<String, PrefsHelper> instances=new HashMap<>();
    public String defaultName = "SharedPrefsStrList";

    public static PrefsHelper getInstance(Context context) {
        return getInstance(context, "");
    }

    public static PrefsHelper getInstance(Context context, String name) {
        if (isBlank(name)) {
            name = "spUtils";
        }
        PrefsHelper helper = instances.get(name);
        if (helper == null) {
            // Only the first Context passed for a name opens the file; later callers reuse that
            // wrapper and their Context is ignored.
            helper = new PrefsHelper(context, name);
            instances.put(name, helper);
        }
        return helper;
    }

    private PrefsHelper(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void putString(@NonNull String key, @NonNull String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(@NonNull String key) {
        return getString(key, "");
    }


    public String getString(@NonNull String key, @NonNull String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    private static boolean isBlank(String str){
        int strLen;
        // null, empty and all-whitespace strings count as blank, so "  " selects the default file.
        if (str == null || (strLen = str.length()) == 0){
            return true;
        }
        for(int i = 0;i < strLen; i++){
            if(!Character.isWhitespace(str.charAt(i)))
                return false;
        }
        return true;
    }

}
