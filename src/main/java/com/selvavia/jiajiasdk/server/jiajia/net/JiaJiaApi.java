package com.selvavia.jiajiasdk.server.jiajia.net;

import g.c0;

import j.x.e_2;
import j.x.f_2;
import j.x.m;
import j.x.v;

/**
 * "updatefile" and "appservice" are the only paths fixed in this interface; every other method's
 * annotation carries no path.
 */
public interface JiaJiaApi {

    @f_2
    j.b_2<String> getDynamicUrl(@v  String relativeURL);

    @m
    j.b_2<String> postDynamicUrl(@v  String dynamicURL, @j.x.a_2 c0 body);

    @m("updatefile")
    j.b_2<String> uploadFile(@j.x.a_2 c0 body);

    @m
    @j.x.e_2//表单请求
    j.b_2<String> postWithOid(@v  String dynamicURL, @j.x.c_2("oid")  String paramValue);

    @m
    @e_2//表单请求
    j.b_2<String> postWithSidImeiPtype(@v String dynamicURL, @j.x.c_2("sid")  String sid
            , @j.x.c_2("imei")  String imei, @j.x.c_2("ptype")  String paramCode);

    @m("appservice")
    j.b_2<String> postAppService(@j.x.a_2 c0 body);

    @m
    j.b_2<String> postDynamicUrlBody(@v String dynamicURL, @j.x.a_2 c0 body);

}
