package app.http;

import java.io.IOException;

/** Umbenennen auf dem Server ist gescheitert; targetName und tempName nennen die beteiligten Dateien. */
public class RenameException extends IOException {
    public final String targetName;
    public final String tempName;

    public RenameException(String message, Throwable cause) {
        this(message, null, null, cause);
    }

    public RenameException(String message, String targetName, String tempName, Throwable cause) {
        super(message, cause);
        this.targetName = targetName;
        this.tempName = tempName;
    }
}
