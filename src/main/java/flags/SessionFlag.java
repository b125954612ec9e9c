package flags;

import com.hierynomus.mssmb2.messages.SMB2SessionSetup.SMB2SessionFlags;

/** Sitzungsflags, die der Server bei der Anmeldung vergibt. */
public final class SessionFlag {
    public static final SMB2SessionFlags SMB2_SESSION_FLAG_IS_GUEST = SMB2SessionFlags.SMB2_SESSION_FLAG_IS_GUEST;
    public static final SMB2SessionFlags SMB2_SESSION_FLAG_IS_NULL = SMB2SessionFlags.SMB2_SESSION_FLAG_IS_NULL;
    public static final SMB2SessionFlags SMB2_SESSION_FLAG_ENCRYPT_DATA = SMB2SessionFlags.SMB2_SESSION_FLAG_ENCRYPT_DATA;

    private SessionFlag() {
    }
}
