package app.storage;

import android.content.Context;

import app.receipt.ReceiptEntry;

import java.util.ArrayList;
import java.util.List;

/** Receipts to export, split into those already on the device and those still on the server. */
public final class ConfigBuilder {
    public final ArrayList localEntries = new ArrayList();
    public final ArrayList remoteEntries = new ArrayList();

    /** Keeps the order of entries within each part. */
    public static ConfigBuilder partition(Context context, List entries) {
        ConfigBuilder parts = new ConfigBuilder();
        for (Object o : entries) {
            ReceiptEntry entry = (ReceiptEntry) o;
            (entry.isLocal(context) ? parts.localEntries : parts.remoteEntries).add(entry);
        }
        return parts;
    }
}
