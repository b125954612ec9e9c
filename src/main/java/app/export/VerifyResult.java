package app.export;

/**
 * Outcome of reading an uploaded KMyMoney file back: status 1 the file is sound, 2 it was
 * defective and the original was put back, any other value defective and not restored. data holds
 * the bytes read back, details an explanation for the user ("" when there is none).
 */
public final class VerifyResult {
    public final int status;
    public final Object data;
    public final Object details;

    public VerifyResult(int status, byte[] data, String details) {
        this.status = status;
        this.data = data;
        this.details = details == null ? "" : details;
    }
}
