package transport;

import java.net.Proxy;
import java.net.Socket;

import web.HttpClient;

/** Eine Verbindung zum Server über eine Route; nimmt nach {@link #noNewStreams()} keine Ströme mehr an. */
public final class RealConnection {
    public final Route route;
    public Socket socket;
    public boolean noNewStreams;

    public RealConnection(Route route, Socket socket) {
        this.route = route;
        this.socket = socket;
    }

    public synchronized void noNewStreams() {
        noNewStreams = true;
    }

    /** Adresse und Proxy einer Verbindung. */
    public static final class Route {
        public final HttpClient address;
        public final Proxy proxy;

        public Route(HttpClient address, Proxy proxy) {
            this.address = address;
            this.proxy = proxy;
        }
    }
}
