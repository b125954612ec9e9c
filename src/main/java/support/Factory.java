package support;

import app.smb.SmbException;

import com.hierynomus.protocol.commons.concurrent.ExceptionWrapper;

/** Wandelt einen Fehler in die Ausnahme der SMB-Schicht, {@link SmbException}; andere bleiben, wie sie sind. */
public final class Factory implements ExceptionWrapper<SmbException> {
    public final int kind;

    public Factory(int kind) {
        this.kind = kind;
    }

    @Override
    public SmbException wrap(Throwable error) {
        return error instanceof SmbException ? (SmbException) error : new SmbException(error);
    }
}
