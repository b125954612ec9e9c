package de.obrevik.ausgaben.ui;

import android.content.Intent;

import app.securities.SplitEntry;
import app.ui.callbacks.ScaledFontActivity;

import java.util.ArrayList;

public class SecurityTxEditActivity extends ScaledFontActivity {
    public static final int DEFAULT_TYPE = 0;

    /** Puts fee or income parts into an intent as parallel arrays under the key. */
    public static void putParts(Intent intent, String key, ArrayList parts) {
        int n = parts.size();
        String[] titles = new String[n];
        long[] amounts = new long[n];
        String[] notes = new String[n];
        int[] flags = new int[n];
        for (int i = 0; i < n; i++) {
            SplitEntry part = (SplitEntry) parts.get(i);
            titles[i] = part.title;
            amounts[i] = part.amount;
            notes[i] = part.note;
            flags[i] = SplitEntry.encodeFlag(part.isSplit);
        }
        intent.putExtra(key + ".title", titles);
        intent.putExtra(key + ".amount", amounts);
        intent.putExtra(key + ".note", notes);
        intent.putExtra(key + ".flag", flags);
    }

    /** The parts put by {@link #putParts}; empty when the intent has none. */
    public static ArrayList readParts(Intent intent, String key) {
        ArrayList parts = new ArrayList();
        String[] titles = intent.getStringArrayExtra(key + ".title");
        long[] amounts = intent.getLongArrayExtra(key + ".amount");
        String[] notes = intent.getStringArrayExtra(key + ".note");
        int[] flags = intent.getIntArrayExtra(key + ".flag");
        if (titles == null || amounts == null || notes == null || flags == null) return parts;
        for (int i = 0; i < titles.length; i++) {
            parts.add(new SplitEntry(titles[i] == null ? "" : titles[i], amounts[i],
                    notes[i] == null ? "" : notes[i], SplitEntry.decodeFlag(flags[i])));
        }
        return parts;
    }
}
