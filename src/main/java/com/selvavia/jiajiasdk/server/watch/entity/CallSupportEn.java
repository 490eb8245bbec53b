/*
 * Plain holder for three strings: result, reason and enable. It has accessors only, so any yes or
 * no meaning in enable stays as text for the caller to compare. Printing one gives its non-null
 * fields as JSON through the inherited toString.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

public class CallSupportEn extends BaseEn {
    /**
     * result : String
     * reason : String
     * enable : String
     */

    private String result;
    private String reason;
    private String enable;

    public String getEnable() {
        return enable;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
