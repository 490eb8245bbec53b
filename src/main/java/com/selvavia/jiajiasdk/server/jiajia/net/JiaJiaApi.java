/*
 * Declares the Retrofit HTTP endpoints. Every method returns Call<String>, so response bodies
 * reach callers as raw strings to parse themselves. Two methods post to fixed paths ("updatefile",
 * "appservice"), and the other five take their URL at call time through @Url.
 */
package com.selvavia.jiajiasdk.server.jiajia.net;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface JiaJiaApi {

    @GET
    Call<String> getDynamicUrl(@Url  String relativeURL);

    /**
     * Has the same signature as postDynamicUrlBody below.
     */
    @POST
    Call<String> postDynamicUrl(@Url  String dynamicURL, @Body RequestBody body);

    @POST("updatefile")
    Call<String> uploadFile(@Body RequestBody body);

    @POST
    @FormUrlEncoded//表单请求
    Call<String> postWithOid(@Url  String dynamicURL, @Field("oid")  String oid);

    @POST
    @FormUrlEncoded//表单请求
    Call<String> postWithSidImeiPtype(@Url String dynamicURL, @Field("sid")  String sid
            , @Field("imei")  String imei, @Field("ptype")  String ptype);

    @POST("appservice")
    Call<String> postAppService(@Body RequestBody body);

    @POST
    Call<String> postDynamicUrlBody(@Url String dynamicURL, @Body RequestBody body);

}
