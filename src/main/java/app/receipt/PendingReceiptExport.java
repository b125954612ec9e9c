package app.receipt;

import java.util.ArrayList;

/** Ein unterbrochener Beleg-Export, wie er in "receipt_export" gespeichert ist. */
public final class PendingReceiptExport extends ReceiptResult {
    public PendingReceiptExport(String uri, String name, boolean download, ArrayList ids, long startedAt) {
        super(uri, name, download, ids, startedAt);
    }
}
