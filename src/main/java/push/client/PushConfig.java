/*
 * Holds the settings a push client is built from, set through chained setters that each return the
 * same instance. The constructor takes the Android context and fixes the push id once from it. The
 * logger and DNS handler are kept only as class names, not instances. getRemoteClient passes the
 * stored values to a RemoteClient, so every setter that should affect that client must run before
 * its first call.
 */
package push.client;

import android.content.Context;

import push.client.callback.ConnectCallback;
import push.client.callback.PushCallback;
import push.client.callback.PushIdProvider;
import push.client.logging.Logger;
import push.client.task.RemoteClient;

public class PushConfig {
    private Context context;
    private String host;
    private String pushId;
    private PushCallback pushCallback;
    private ConnectCallback connectCallback;
    private String notificationHandler;
    private RemoteClient remoteClient;
    private String logger;
    private String dnsHandler;


    /**
     * The push id is read here, once, through a new PushIdProvider; no setter changes it later.
     */
    public PushConfig(Context context) {
        this.context = context;
        PushIdProvider pushIdProvider = new PushIdProvider();
        this.pushId = pushIdProvider.getPushId(context);

    }

    public PushConfig setHost(String host) {
        this.host = host;
        return this;
    }



    /**
     * Only the class name is kept, so RemoteClient receives a string and no Logger instance is
     * created here.
     */
    public PushConfig setLogger(Class<? extends Logger> logger) {
        this.logger = logger.getName();
        return this;
    }


    public PushCallback getPushCallback() {
        return pushCallback;
    }

    public String getPushId() {
        return pushId;
    }

    // Created lazily on first access from the current configuration.
    public RemoteClient getRemoteClient() {
        // After the first call the cached client is returned unchanged, so a later setHost,
        // setLogger or setDnsHandler does not reach it.
        if (this.remoteClient == null) {
            this.remoteClient = new RemoteClient(context, host, pushId, notificationHandler, logger, dnsHandler);
        }
        return this.remoteClient;
    }


    @Override
    public String toString() {
        // remoteClient prints as null until getRemoteClient has been called once.
        return "Config{" +
                "remoteClient=" + remoteClient +
                ", context=" + context +
                ", pushCallback=" + pushCallback +
                ", connectCallback=" + connectCallback +
                ", host='" + host + '\'' +
                ", pushId='" + pushId + '\'' +
                ", notificationHandler='" + notificationHandler + '\'' +
                ", dnsHandler='" + dnsHandler + '\'' +
                ", logger='" + logger + '\'' +
                '}';
    }


    public PushConfig setPushCallback(PushCallback pushCallback) {
        this.pushCallback = pushCallback;
        return this;
    }

    public Context getContext() {
        return context;
    }

    /**
     * A null argument throws NullPointerException at getName(), before anything is stored.
     */
    public PushConfig setDnsHandler(Class dnsHandler) {
        this.dnsHandler = dnsHandler.getName();
        return this;
    }

    public ConnectCallback getConnectCallback() {
        return connectCallback;
    }

    public PushConfig setConnectCallback(ConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
        return this;
    }
}
