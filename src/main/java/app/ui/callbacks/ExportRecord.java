/*
 * Immutable record of one export, holding its name, start time, download flag, rule kind and note,
 * where a null note is stored as an empty string.
 */
package app.ui.callbacks;

import app.rules.AmountRule;

public final class ExportRecord {
    public final String name;
    public final long timestamp;
    public final Boolean download;
    public final String note;
    public final AmountRule kind;

    public ExportRecord(long startedAt, AmountRule kind, Boolean download, String name, String lastNote) {
        this.name = name;
        this.timestamp = startedAt;
        this.download = download;
        this.note = lastNote == null ? "" : lastNote;
        this.kind = kind;
    }
}
