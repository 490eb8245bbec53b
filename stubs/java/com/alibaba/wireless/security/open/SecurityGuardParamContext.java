/*
 * Stand-in for the native SecurityGuard component (Alibaba wireless security, "open" API).
 * The real class is a parameter holder for a signing request; this one has only the fields the
 * project sets.
 */
package com.alibaba.wireless.security.open;

import java.util.Map;

public class SecurityGuardParamContext {

    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
