// Stand-in for the push library's connection to its push server. Protocol of the stand-in server
// (stubs/server): the client sends its push id on one line, then reads one payload a line, each Base64
// of the UTF-8 text. It reconnects every second while the server is away. Events reach the
// listener on the main thread.
package push.client.task;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.yy.httpproxy.service.DefaultDnsHandler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import push.client.logging.Logger;

public class RemoteClient {
    public interface Listener {
        void onConnect();

        void onDisconnect();

        void onPush(String data);
    }

    private static final int RETRY_MILLIS = 1000;
    private final String host;
    private final String pushId;
    private final Logger logger;
    private final DefaultDnsHandler dnsHandler;
    private final Handler main = new Handler(Looper.getMainLooper());

    public RemoteClient(Context context, String host, String pushId, String notificationHandler, String logger, String dnsHandler) {
        this.host = host;
        this.pushId = pushId;
        this.logger = (Logger) newInstance(logger);
        DefaultDnsHandler dns = (DefaultDnsHandler) newInstance(dnsHandler);
        this.dnsHandler = dns != null ? dns : new DefaultDnsHandler();
    }

    private static Object newInstance(String className) {
        try {
            return className == null ? null : Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    public void start(Listener listener) {
        Thread thread = new Thread(() -> {
            while (true) {
                boolean connected = false;
                try (Socket s = new Socket()) {
                    Uri uri = Uri.parse(host);
                    s.connect(new InetSocketAddress(dnsHandler.lookup(uri.getHost()), uri.getPort()), 10000);
                    OutputStream out = s.getOutputStream();
                    out.write((pushId + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    connected = true;
                    log(1, "connected " + host, null);
                    main.post(listener::onConnect);
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) {
                        if (line.isEmpty()) continue;
                        String data = new String(Base64.decode(line, Base64.DEFAULT), StandardCharsets.UTF_8);
                        main.post(() -> listener.onPush(data));
                    }
                } catch (Exception e) {
                    log(2, "lost", e);
                }
                if (connected) main.post(listener::onDisconnect);
                try {
                    Thread.sleep(RETRY_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "push-client");
        thread.setDaemon(true);
        thread.start();
    }


    private void log(int level, String msg, Throwable e) {
        if (logger != null) logger.log(level, msg, e);
    }
}
