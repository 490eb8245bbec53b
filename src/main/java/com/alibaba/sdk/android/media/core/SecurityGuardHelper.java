/*
 * Wraps the Security Guard SDK. getAppkey reads the app key stored at index 0 of its static data
 * store. signBaseHMAC_SHA1 passes an input string and an app key to its secure-signature component
 * and returns the signature. Both methods return null when the manager or component is
 * unavailable, and the signer also logs and swallows any Throwable, so callers such as SidObject
 * must cope with a null result.
 */
package com.alibaba.sdk.android.media.core;

import android.content.Context;

import com.alibaba.sdk.android.media.utils.MediaLog;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.SecurityGuardParamContext;
import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全校验封装
 *
 */
final class SecurityGuardHelper {

    static String getAppkey(Context context) {
        SecurityGuardManager guardManager = SecurityGuardManager.getInstance(context);
        if (guardManager != null) {
            IStaticDataStoreComponent comp = guardManager.getStaticDataStoreComp();

            if (comp != null) {
                return comp.getAppKeyByIndex(0, "");
            }
        }

        return null;
    }

    static String signBaseHMAC_SHA1(String input, String appKey, Context context) {
        ISecureSignatureComponent sig;
        // Stays null unless signRequest completes, so every failure path of this method returns
        // null.
        String result = null;

        try {
            sig = SecurityGuardManager.getInstance(context).getSecureSignatureComp();
            if (sig != null) {
                Map<String, String> paraMap = new HashMap<String, String>();
                // The string to sign is passed under the "INPUT" key of the parameter map.
                paraMap.put("INPUT", input);

                SecurityGuardParamContext paramcontext = new SecurityGuardParamContext();
                paramcontext.appKey = appKey;
                paramcontext.paramMap = paraMap;
                paramcontext.requestType = 3;
                result = sig.signRequest(paramcontext, null);
            }
        } catch (Throwable e) {
            MediaLog.printStack(e);
        }

        return result;
    }

}
