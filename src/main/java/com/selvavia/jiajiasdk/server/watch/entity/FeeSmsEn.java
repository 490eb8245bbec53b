/*
 * Holds five String values, result, reason, feemsg, flowmsg and tophone, with plain accessors and
 * no logic of its own. toString is inherited from BaseEn, so printing an instance gives its
 * non-null fields as a JSON object. For example, when only result is set to "0", it prints
 * {"result":"0"}.
 */
package com.selvavia.jiajiasdk.server.watch.entity;

public class FeeSmsEn extends BaseEn {
    /**
     * result : String
     * reason : String
     * feemsg : String
     * flowmsg : String
     * tophone : String
     */

    private String result;
    private String reason;
    private String feemsg;
    private String flowmsg;
    private String tophone;

    public String getFeemsg() {
        return feemsg;
    }

    public String getFlowmsg() {
        return flowmsg;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    public String getTophone() {
        return tophone;
    }

    public void setFeemsg(String feemsg) {
        this.feemsg = feemsg;
    }

    public void setFlowmsg(String flowmsg) {
        this.flowmsg = flowmsg;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setTophone(String tophone) {
        this.tophone = tophone;
    }
}
