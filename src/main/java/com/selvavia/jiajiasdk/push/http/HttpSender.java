/*
 * Posts a JSON string to a URL in the background with OkHttp and only logs the outcome; postJson
 * returns before the request completes and gives the caller no result.
 */
package com.selvavia.jiajiasdk.push.http;

import android.util.Log;

import com.selvavia.jiajiasdk.push.log.JLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;

public class HttpSender {
    public static void postJson(String url, String json) {
        // A fresh client is built for each post, so no connection pool or settings are shared
        // between calls.
        OkHttpClient client = new OkHttpClient();
        JLog.i("HTTP", "sendToServer: " + json);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        RequestBody jsonBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        requestBuilder.post(jsonBody);
        Call call = client.newCall(requestBuilder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i("Http", "onResponse: " + response.isSuccessful());
                JLog.i("HTTP", response.isSuccessful() + "");
                if (response.isSuccessful()) {
                    Log.i("Http", "onResponse: " + response.body());
                    // The previous line logs the body object; this one reads its text with
                    // string(), which consumes the body, so it can be read only once.
                    Log.i("Http", "onResponse: " + response.body().string());
                }
            }
        });
    }
}
