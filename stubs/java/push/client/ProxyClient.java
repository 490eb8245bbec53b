// Stand-in for the push library's client: starts the config's RemoteClient and hands its events to the
// callbacks that the config holds at the time of each event.
package push.client;

import push.client.callback.ConnectCallback;
import push.client.callback.PushCallback;
import push.client.task.RemoteClient;

public class ProxyClient implements RemoteClient.Listener {
    private final PushConfig config;

    public ProxyClient(PushConfig config) {
        this.config = config;
        config.getRemoteClient().start(this);
    }

    public String getPushId() {
        return config.getPushId();
    }

    public PushConfig getConfig() {
        return config;
    }

    @Override
    public void onConnect() {
        ConnectCallback callback = config.getConnectCallback();
        if (callback != null) callback.onConnect(config.getPushId());
    }

    @Override
    public void onDisconnect() {
        ConnectCallback callback = config.getConnectCallback();
        if (callback != null) callback.onDisconnect();
    }

    @Override
    public void onPush(String data) {
        PushCallback callback = config.getPushCallback();
        if (callback != null) callback.onPush(data);
    }
}
