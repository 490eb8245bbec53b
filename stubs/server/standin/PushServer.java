// Stand-in for the push server behind the push library (the client side is stubs/java/push/client).
// Protocol: a client connects by TCP, sends its push id and "\n", then reads one line per payload, each
// the Base64 of the payload's UTF-8 text. The app service binds push ids to users ("pushbinduser");
// a payload for a user goes to every push id bound to it, and waits for a bound id that is not
// connected until it connects.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PushServer {
    private final ServerSocket server;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Writer> clients = new HashMap<>();
    private final Map<String, List<String>> pending = new HashMap<>();

    PushServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket), "stand-in push client");
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in push");
    }

    private static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    int port() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        String pushId = null;
        Writer out = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            pushId = in.readLine();
            if (pushId == null || pushId.isEmpty()) return;
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            synchronized (this) {
                clients.put(pushId, out);
                List<String> waiting = pending.remove(pushId);
                if (waiting != null) {
                    for (String payload : waiting) send(pushId, payload);
                }
            }
            // the client sends nothing more: reading only notices when it goes away
            while (in.readLine() != null) {
            }
        } catch (IOException ignored) {
        } finally {
            if (pushId != null) {
                synchronized (this) {
                    clients.remove(pushId, out);
                }
            }
        }
    }

    /** Binds pushId to user, and unbinds oldPushId; either may be empty. */
    synchronized void bind(String pushId, String user, String oldPushId) {
        if (!oldPushId.isEmpty()) {
            users.remove(oldPushId);
            pending.remove(oldPushId);
        }
        if (!pushId.isEmpty() && !user.isEmpty()) users.put(pushId, user);
    }

    synchronized String userOf(String pushId) {
        return users.get(pushId);
    }

    synchronized void toUser(String user, String payload) {
        users.forEach((pushId, bound) -> {
            if (bound.equals(user)) send(pushId, payload);
        });
    }

    private void send(String pushId, String payload) {
        Writer out = clients.get(pushId);
        if (out != null) {
            try {
                out.write(Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "\n");
                out.flush();
                return;
            } catch (IOException e) {
                clients.remove(pushId);
            }
        }
        pending.computeIfAbsent(pushId, id -> new ArrayList<>()).add(payload);
    }

    synchronized void clear() {
        users.clear();
        pending.clear();
    }
}
