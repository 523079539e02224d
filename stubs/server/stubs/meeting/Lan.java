// Stand-in for the local network that the meeting cameras share with the phone (used by QsEyeService's UDP search
// on port 5555). On one machine the phone's search and a camera cannot both bind port 5555, so once install() is
// called every DatagramSocket of the process goes through this in-memory network instead: each socket is bound to
// an address and port; a packet goes to the sockets on its port bound to its address (a ".255" address: to all but
// the sender), else to those bound to any address; a socket bound to any address sends from hostAddress.
package stubs.meeting;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.DatagramSocketImpl;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketOptions;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Lan {
    private static boolean installed;
    private static final List<Socket> sockets = new ArrayList<>();
    private static int nextPort = 40000;
    /** The phone's own address on the network, as its Wi-Fi settings give it. */
    public static volatile String hostAddress = "127.0.0.1";

    public static synchronized void install() throws IOException {
        if (!installed) {
            DatagramSocket.setDatagramSocketImplFactory(Socket::new);
            installed = true;
        }
    }

    /** Closes every socket still open, waking those waiting for a packet. */
    public static void reset() {
        List<Socket> open;
        synchronized (Lan.class) {
            open = new ArrayList<>(sockets);
        }
        for (Socket socket : open) {
            socket.close();
        }
    }

    private static synchronized List<Socket> receivers(Socket from, InetAddress to, int port) {
        List<Socket> exact = new ArrayList<>();
        List<Socket> any = new ArrayList<>();
        // Any address whose last byte is 255 counts as a broadcast here, whatever the subnet mask,
        // unlike a real network.
        boolean broadcast = (to.getAddress()[3] & 0xFF) == 255;
        for (Socket socket : sockets) {
            if (socket == from || socket.port() != port) {
                continue;
            }
            if (broadcast || socket.address.equals(to)) {
                exact.add(socket);
            } else if (socket.address.isAnyLocalAddress()) {
                any.add(socket);
            }
        }
        return broadcast || !exact.isEmpty() ? exact : any;
    }

    static class Socket extends DatagramSocketImpl {
        private InetAddress address;
        private final BlockingQueue<DatagramPacket> inbox = new LinkedBlockingQueue<>();
        private volatile boolean closed;

        int port() {
            return localPort;
        }

        @Override
        protected void create() {
        }

        @Override
        protected void bind(int lport, InetAddress laddr) throws SocketException {
            synchronized (Lan.class) {
                for (Socket socket : sockets) {
                    if (socket.localPort == lport && (socket.address.equals(laddr) || laddr.isAnyLocalAddress()
                            && socket.address.isAnyLocalAddress())) {
                        throw new SocketException("Address already in use");
                    }
                }
                localPort = lport == 0 ? nextPort++ : lport;
                address = laddr;
                sockets.add(this);
            }
        }

        @Override
        protected void send(DatagramPacket p) throws IOException {
            if (closed) {
                throw new SocketException("Socket closed");
            }
            InetAddress from = address.isAnyLocalAddress() ? InetAddress.getByName(hostAddress) : address;
            for (Socket socket : receivers(this, p.getAddress(), p.getPort())) {
                byte[] copy = new byte[p.getLength()];
                System.arraycopy(p.getData(), p.getOffset(), copy, 0, p.getLength());
                socket.inbox.add(new DatagramPacket(copy, copy.length, from, localPort));
            }
        }

        @Override
        protected void receive(DatagramPacket p) throws IOException {
            DatagramPacket packet;
            try {
                packet = closed ? null : inbox.take();
            } catch (InterruptedException e) {
                throw new SocketException("interrupted");
            }
            if (closed || packet.getData().length == 0 && packet.getPort() == 0) {
                throw new SocketException("Socket closed");
            }
            int length = Math.min(packet.getLength(), p.getData().length - p.getOffset());
            System.arraycopy(packet.getData(), 0, p.getData(), p.getOffset(), length);
            p.setLength(length);
            p.setAddress(packet.getAddress());
            p.setPort(packet.getPort());
        }

        @Override
        protected void close() {
            if (!closed) {
                closed = true;
                synchronized (Lan.class) {
                    sockets.remove(this);
                }
                inbox.add(new DatagramPacket(new byte[0], 0));
            }
        }

        @Override
        protected int peek(InetAddress i) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected int peekData(DatagramPacket p) {
            throw new UnsupportedOperationException();
        }

        @Override
        protected void setTTL(byte ttl) {
        }

        @Override
        protected byte getTTL() {
            return 1;
        }

        @Override
        protected void setTimeToLive(int ttl) {
        }

        @Override
        protected int getTimeToLive() {
            return 1;
        }

        @Override
        protected void join(InetAddress inetaddr) {
        }

        @Override
        protected void leave(InetAddress inetaddr) {
        }

        /**
         * Multicast membership is ignored here, so a packet sent to a group address reaches only
         * sockets bound to that address or to any address. On a real network, a socket receives
         * group packets only after it joins the group.
         */
        @Override
        protected void joinGroup(SocketAddress mcastaddr, NetworkInterface netIf) {
        }

        @Override
        protected void leaveGroup(SocketAddress mcastaddr, NetworkInterface netIf) {
        }

        /**
         * Every option is dropped here, so setSoTimeout has no effect and receive waits until a
         * packet arrives or the socket closes. A real DatagramSocket would throw
         * SocketTimeoutException once the timeout passes.
         */
        @Override
        public void setOption(int optID, Object value) {
        }

        @Override
        public Object getOption(int optID) {
            switch (optID) {
                case SocketOptions.SO_BROADCAST:
                    return Boolean.TRUE;
                case SocketOptions.SO_REUSEADDR:
                    return Boolean.FALSE;
                case SocketOptions.SO_RCVBUF:
                case SocketOptions.SO_SNDBUF:
                    return 65536;
                case SocketOptions.SO_BINDADDR:
                    return address;
                default:
                    return 0;
            }
        }
    }
}
