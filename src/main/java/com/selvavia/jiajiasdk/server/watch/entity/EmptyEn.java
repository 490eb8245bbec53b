package com.selvavia.jiajiasdk.server.watch.entity;

/**
 * The result and reason every reply carries; result "0" means success.
 */
public class EmptyEn extends BaseEn {
    private String result;
    private String reason;

    public String getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }
}
