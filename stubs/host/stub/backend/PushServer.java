package stub.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prideren.shakesdk.protocol.proto.Data;
import com.prideren.shakesdk.protocol.proto.Push;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the push server's TCP side, which can't be had here. Frames both ways are
 * [type:1][status:1][length:int32][body]. A client logs in with type 1 (a JSON body naming its
 * id "appId@user") and is answered 0x81 with status 0; heartbeats (type 2) are counted; a push
 * goes to a logged-in client as type 6 with a Push.Rev body. The backend's /stub/push and
 * /stub/push/drop paths drive it.
 */
public class PushServer {

    private static final byte TYPE_LOGIN = 1;
    private static final byte TYPE_HEARTBEAT = 2;
    private static final byte TYPE_PUSH = 6;

    private final ServerSocket socket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final AtomicLong msgIds = new AtomicLong(1000);

    PushServer() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
        Thread accept = new Thread(this::acceptLoop, "stub-push-accept");
        accept.setDaemon(true);
        accept.start();
    }

    public String host() {
        return "localhost";
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket s = socket.accept();
                Client c = new Client(s);
                clients.add(c);
                Thread t = new Thread(() -> c.readLoop(), "stub-push-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Sends a push to the logged-in client of a user (its whole id or the part after "@"); the message id, or -1. */
    public long send(String to, String title, String text, String biz) {
        Client c = find(to);
        if (c == null) {
            return -1;
        }
        long id = msgIds.incrementAndGet();
        Push.Rev rev = Push.Rev.newBuilder()
                .setMsgId(id)
                .setTitle(title == null ? "" : title)
                .setContent(Data.Content.newBuilder().setValue(text == null ? "" : text))
                .setBiz(biz == null ? "" : biz)
                .setFrom("stub")
                .setRemind(1)
                .setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .build();
        return c.write(TYPE_PUSH, (byte) 0, rev.toByteArray()) ? id : -1;
    }

    /** Closes the link of a user's client from the server side. */
    public boolean drop(String to) {
        Client c = find(to);
        if (c == null) {
            return false;
        }
        c.close();
        return true;
    }

    /** The connected clients: id, aid, session, device, whether logged in, heartbeats seen. */
    public List<Map<String, Object>> clients() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Client c : clients) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("aid", c.aid);
            m.put("sessionKey", c.session);
            m.put("deviceId", c.device);
            m.put("loggedIn", c.loggedIn);
            m.put("heartbeats", c.heartbeats);
            list.add(m);
        }
        return list;
    }

    private Client find(String to) {
        Client found = null;
        for (Client c : clients) {
            if (c.loggedIn && c.id != null && (c.id.equals(to) || c.id.endsWith("@" + to))) {
                found = c;
            }
        }
        return found;
    }

    private final class Client {
        final Socket s;
        final DataOutputStream out;
        volatile String id;
        volatile String aid;
        volatile String session;
        volatile String device;
        volatile boolean loggedIn;
        volatile int heartbeats;

        Client(Socket s) throws IOException {
            this.s = s;
            this.out = new DataOutputStream(s.getOutputStream());
        }

        void readLoop() {
            try (DataInputStream in = new DataInputStream(s.getInputStream())) {
                while (true) {
                    byte type = in.readByte();
                    byte status = in.readByte();
                    byte[] body = new byte[in.readInt()];
                    in.readFully(body);
                    if (type == TYPE_LOGIN) {
                        JsonObject login = new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                        id = value(login, "id");
                        aid = value(login, "aid");
                        session = value(login, "sessionKey");
                        device = value(login, "deviceId");
                        boolean ok = id != null && id.contains("@") && session != null && !session.isEmpty();
                        loggedIn = ok;
                        StubBackend.log("push login " + id + (ok ? " accepted" : " refused"));
                        write((byte) (TYPE_LOGIN | 0x80), (byte) (ok ? 0 : 5), new byte[0]);
                    } else if (type == TYPE_HEARTBEAT) {
                        heartbeats++;
                    } else {
                        StubBackend.log("push frame type " + type + " status " + status + " from " + id);
                    }
                }
            } catch (IOException e) {
                StubBackend.log("push link closed: " + id);
            } finally {
                close();
            }
        }

        synchronized boolean write(byte type, byte status, byte[] body) {
            try {
                out.writeByte(type);
                out.writeByte(status);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void close() {
            clients.remove(this);
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        private String value(JsonObject o, String name) {
            return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
        }
    }
}
