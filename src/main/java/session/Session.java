package session;

import com.hierynomus.mssmb2.messages.SMB2SessionSetup.SMB2SessionFlags;
import com.hierynomus.protocol.transport.TransportException;
import com.hierynomus.smbj.session.SessionContext;
import com.hierynomus.smbj.share.Share;

import java.io.Closeable;
import java.io.IOException;
import java.util.EnumSet;

/** Eine angemeldete SMB-Sitzung; {@link #context} hält die Flags, die der Server vergeben hat. */
public final class Session implements Closeable {
    public final com.hierynomus.smbj.session.Session session;
    public final Context context;

    public Session(com.hierynomus.smbj.session.Session session) {
        this.session = session;
        this.context = new Context(session.getSessionContext());
    }

    public Share connectShare(String shareName) {
        return session.connectShare(shareName);
    }

    public void logoff() throws TransportException {
        session.logoff();
    }

    @Override
    public void close() throws IOException {
        session.close();
    }

    /** Ergebnis der Anmeldung. */
    public static final class Context {
        public final EnumSet<SMB2SessionFlags> flags = EnumSet.noneOf(SMB2SessionFlags.class);

        Context(SessionContext context) {
            if (context.isGuest()) {
                flags.add(SMB2SessionFlags.SMB2_SESSION_FLAG_IS_GUEST);
            }
            if (context.isAnonymous()) {
                flags.add(SMB2SessionFlags.SMB2_SESSION_FLAG_IS_NULL);
            }
            if (context.isEncryptData()) {
                flags.add(SMB2SessionFlags.SMB2_SESSION_FLAG_ENCRYPT_DATA);
            }
        }
    }
}
