// Stand-in for the push library's callback type (the library is served by no registry).
package push.client.callback;

public interface ConnectCallback {
    void onConnect(String uid);

    void onDisconnect();
}
