/*
 * A process-wide singleton over one private SharedPreferences file, "__sp_jiajia_sdk_". It offers
 * string put/get and a full clear, and each write is committed synchronously.
 */
package com.selvavia.jiajiasdk.server.jiajia.net;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsCache {

    private static PrefsCache instance;

    /**
     * Static and assigned only in the constructor, which getInstance runs once.
     */
    private static SharedPreferences prefs; //缓存的偏好设置文件

    private PrefsCache(Context ctx) {
        prefs = ctx.getSharedPreferences("__sp_jiajia_sdk_", Context.MODE_PRIVATE);//私有模式的偏好设置文件
    }

    /**
     * The Context from the first call opens the file. Contexts passed on later calls are ignored.
     */
    public static synchronized PrefsCache getInstance(Context ctx) {
        if (instance == null) {
            instance = new PrefsCache(ctx);
        }
        return instance;
    }

    /**
     * commit writes to disk on the calling thread before returning, unlike apply.
     */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();//强制数据写入
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * Removes every key in this preferences file, including keys written by other callers of
     * putString.
     */
    public void clear() {
        prefs.edit().clear().commit();
    }

}
