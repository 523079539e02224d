// Stand-in for a LAN meeting camera (a device) as QsEyeService finds and uses it. On the network of Lan it binds
// UDP port 5555 at its own address and answers: "CAM" with "1|sn|model|firmware|user" ("N" when free, else the
// last part of the address of the phone using it); "USE|n" and "RELEASE|n", where n is the last part of its own
// address, take and give it back for the sender. While on, it broadcasts "5|sn|resolution|user" heartbeats.
// Its HTTP control call (/setting/cgi-bin/fd_control_client?func=fd_set_stream_resolution&data=N) is served on
// 127.0.0.1 at a free port; the process's proxy setting routes http://<its address>/ there.
package stubs.meeting;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class MeetingCamera {
    public static final int PORT = 5555;

    private final String address;
    private final String serialNumber;
    private final String model;
    private final long heartbeatMillis;
    private volatile String user;
    private volatile String resolution = "0";
    private DatagramSocket socket;
    private HttpServer http;
    private ProxySelector previousProxy;
    private volatile boolean on;

    public MeetingCamera(String address, String serialNumber, String model, String user, long heartbeatMillis) {
        this.address = address;
        this.serialNumber = serialNumber;
        this.model = model;
        this.user = user;
        this.heartbeatMillis = heartbeatMillis;
    }

    public String getUser() { return user; }
    public String getResolution() { return resolution; }

    private String lastNumber(String ip) {
        return ip.substring(ip.lastIndexOf('.') + 1);
    }

    private void send(String message, InetAddress to) throws IOException {
        byte[] data = message.getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to, PORT));
    }

    public MeetingCamera start() throws IOException {
        Lan.install();
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), PORT));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/setting/cgi-bin/fd_control_client", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean ok = query != null && query.matches("func=fd_set_stream_resolution&data=\\d+");
            if (ok) {
                resolution = query.substring(query.lastIndexOf('=') + 1);
            }
            exchange.sendResponseHeaders(ok ? 200 : 400, -1);
            exchange.close();
        });
        http.start();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, http.getAddress());
        previousProxy = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return address.equals(uri.getHost()) ? Collections.singletonList(proxy)
                        : previousProxy == null ? Collections.singletonList(Proxy.NO_PROXY) : previousProxy.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        on = true;
        Thread listener = new Thread(this::listen, "camera " + serialNumber);
        listener.setDaemon(true);
        listener.start();
        Thread heartbeat = new Thread(this::beat, "camera heartbeat " + serialNumber);
        heartbeat.setDaemon(true);
        heartbeat.start();
        return this;
    }

    private void listen() {
        byte[] buffer = new byte[300];
        try {
            while (on) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                String[] parts = message.split("\\|");
                String sender = lastNumber(packet.getAddress().getHostAddress());
                if ("CAM".equals(message)) {
                    send("1|" + serialNumber + "|" + model + "|1.0|" + user, packet.getAddress());
                } else if (parts.length == 2 && parts[1].equals(lastNumber(address))) {
                    if ("USE".equals(parts[0])) {
                        user = sender;
                    } else if ("RELEASE".equals(parts[0]) && sender.equals(user)) {
                        user = "N";
                    }
                }
            }
        } catch (IOException e) {
            // switched off
        }
    }

    private void beat() {
        try {
            InetAddress broadcast = InetAddress.getByName(address.substring(0, address.lastIndexOf('.')) + ".255");
            while (on) {
                send("5|" + serialNumber + "|" + resolution + "|" + user, broadcast);
                Thread.sleep(heartbeatMillis);
            }
        } catch (IOException | InterruptedException e) {
            // switched off
        }
    }

    /** Switches the camera off: no more answers or heartbeats. */
    public void stop() {
        on = false;
        socket.close();
        http.stop(0);
        ProxySelector.setDefault(previousProxy);
    }
}
