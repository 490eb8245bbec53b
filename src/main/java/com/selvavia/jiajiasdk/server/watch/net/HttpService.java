/*
 * Retrofit interface for the watch server: every call returns a Call with a String body, and posts
 * send a ready-made RequestBody. Fixed paths resolve against the Retrofit base URL, while @Url
 * methods use the given address.
 */
package com.selvavia.jiajiasdk.server.watch.net;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HttpService {
    /***
     *  请求服务器
     */
    @POST("appservice")
    Call<String> postAppService(@Body RequestBody body);

    @GET
    Call<String> getUrl(@Url String url);

    @POST("watchservice")
    Call<String> postWatchService(@Body RequestBody body);

    @POST("updatefile")
    Call<String> postUpdateFile(@Body RequestBody body);

    @POST
    Call<String> postToUrl(@Url String url, @Body RequestBody body);

}
