/*
 * Subclass in the china wxapi package; inherits everything from the base WXPayEntryActivity and
 * adds nothing.
 */
package com.selvavia.jiajiaapp.china.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends com.selvavia.jiajiaapp.wxapi.WXPayEntryActivity implements IWXAPIEventHandler {
}
