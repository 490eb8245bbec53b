package com.selvavia.jiajiasdk.push.http;

import android.util.Log;

import com.selvavia.jiajiasdk.push.log.JLog;

import g.b0;
import g.c0;
import g.d0;
import g.e_2;
import g.f_2;
import g.w;
import g.y;

import java.io.IOException;

public class HttpSender {
    public static void postJson(String url, String json) {
        y client = new y();
        JLog.i("HTTP", "sendToServer: " + json);
        b0.a_2 requestBuilder = new b0.a_2();
        requestBuilder.b(url);
        c0 jsonBody = c0.a(w.b("application/json; charset=utf-8"), json);
        requestBuilder.a(jsonBody);
        e_2 call = client.a(requestBuilder.a());
        call.a(new f_2() {
            @Override
            public void a(e_2 call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void a(e_2 call, d0 response) throws IOException {
                Log.i("Http", "onResponse: " + response.f());
                JLog.i("HTTP", response.f() + "");
                if (response.f()) {
                    Log.i("Http", "onResponse: " + response.a());
                    Log.i("Http", "onResponse: " + response.a().d());
                }
            }
        });
    }
}
