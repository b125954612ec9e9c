package app.export;

import android.content.Context;

/** Ends an export whose file was written and read back: kind 1 reports the summary in a dialog, with changed data. */
public final class AccountStore implements Runnable {
    public final String summary;
    public final int kind;
    public final Context context;

    public AccountStore(String summary, int kind, Context context) {
        this.summary = summary;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        KmyExporter.postFinished(summary, kind == 1, kind == 1);
    }
}
