/*
 * Returns the default locale's country code in lower case, so CN becomes cn, after logging the
 * whole default locale at info level.
 */
package com.selvavia.jiajiaapp.dialog;

import android.util.Log;

import java.util.Locale;

public class LocaleUtil {
    /**
     * 获取本地国家代号(如cn,hk等)
     * @see java.util.Locale
     */
    public static String getCountryCode(){
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        Log.i("LocaleUtil", Locale.getDefault().toString());
        return country.toLowerCase();
    }
}
