package protocol;

import com.hierynomus.mssmb2.SMB2CreateDisposition;

/** Wie eine Datei geöffnet oder angelegt wird; die Werte sind die von smbj. */
public final class CreateDisposition {
    public static final SMB2CreateDisposition FILE_OPEN = SMB2CreateDisposition.FILE_OPEN;
    public static final SMB2CreateDisposition FILE_OVERWRITE_IF = SMB2CreateDisposition.FILE_OVERWRITE_IF;

    private CreateDisposition() {
    }
}
