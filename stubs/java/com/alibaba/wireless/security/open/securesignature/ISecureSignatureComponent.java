/*
 * Stand-in for the native SecurityGuard component (Alibaba wireless security, "open" API):
 * the request-signing interface. The implementation lives in SecurityGuardManager.
 */
package com.alibaba.wireless.security.open.securesignature;

import com.alibaba.wireless.security.open.SecurityGuardParamContext;

public interface ISecureSignatureComponent {

    /**
     * Signs paramContext.paramMap.get("INPUT").
     *
     * @param authCode ignored by the stand-in
     */
    String signRequest(SecurityGuardParamContext paramContext, String authCode);
}
