// Stand-in for the push library's connection service, which the main screen binds: the connection
// itself runs in push.client.task.RemoteClient, so this service only hands out a binder.
package com.yy.httpproxy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ConnectionService extends Service {
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
