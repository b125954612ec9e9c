/*
 * Immutable pairing of a host address string with a port.
 */
package app.smb2;

public final class HostEntry {
    public final String host;
    public final int port;

    public HostEntry(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
