/*
 * Stand-in for the native SecurityGuard component (Alibaba wireless security, "open" API).
 *
 * The real component keeps the app key and the signing secret in an encrypted native store and
 * signs inside native code, so neither can be reproduced here. This replacement reads both from
 * plain settings instead:
 *   - app key:  system property "securityguard.appkey", default "YOUR_MEDIA_APP_KEY"
 *   - secret:   system property "securityguard.secret", default "YOUR_MEDIA_APP_SECRET"
 * Signatures made with the placeholder secret will not be accepted by the real upload server.
 *
 * signRequest supports request type 3 only: HMAC-SHA1 of paramMap's "INPUT" (UTF-8) keyed with the
 * secret (UTF-8), returned as lowercase hex.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securesignature.ISecureSignatureComponent;
import com.alibaba.wireless.security.open.staticdatastore.IStaticDataStoreComponent;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecurityGuardManager {

    private static final String PROP_APP_KEY = "securityguard.appkey";
    private static final String PROP_SECRET = "securityguard.secret";
    private static final String DEFAULT_APP_KEY = "YOUR_MEDIA_APP_KEY";
    private static final String DEFAULT_SECRET = "YOUR_MEDIA_APP_SECRET";
    private static final int REQUEST_TYPE_HMAC_SHA1 = 3;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static volatile SecurityGuardManager instance;

    private final IStaticDataStoreComponent staticDataStore = new IStaticDataStoreComponent() {
        @Override
        public String getAppKeyByIndex(int index, String authCode) {
            if (index != 0) {
                return null;
            }
            return System.getProperty(PROP_APP_KEY, DEFAULT_APP_KEY);
        }
    };

    private final ISecureSignatureComponent secureSignature = new ISecureSignatureComponent() {
        @Override
        public String signRequest(SecurityGuardParamContext paramContext, String authCode) {
            if (paramContext == null || paramContext.paramMap == null) {
                throw new IllegalArgumentException("paramMap is required");
            }
            if (paramContext.requestType != REQUEST_TYPE_HMAC_SHA1) {
                throw new IllegalArgumentException("unsupported requestType " + paramContext.requestType);
            }
            String input = paramContext.paramMap.get("INPUT");
            if (input == null) {
                throw new IllegalArgumentException("INPUT is required");
            }
            String secret = System.getProperty(PROP_SECRET, DEFAULT_SECRET);
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
                return toHex(mac.doFinal(input.getBytes(UTF_8)));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    private SecurityGuardManager() {
    }

    /**
     * @param context unused by the stand-in
     */
    public static SecurityGuardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SecurityGuardManager.class) {
                if (instance == null) {
                    instance = new SecurityGuardManager();
                }
            }
        }
        return instance;
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return staticDataStore;
    }

    public ISecureSignatureComponent getSecureSignatureComp() {
        return secureSignature;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
