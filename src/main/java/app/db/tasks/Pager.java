/*
 * Holds two untyped slots whose contents depend on which constructor ran, recorded in kind: 0
 * database and binder, 1 dialog holder and validator, 2 amount rule and a trimmed name, 3 started
 * flag and runnable, 4 two sparse int arrays, 5 an error counter. Each instance method casts the
 * slots to the types of one kind, so it only works on holders of that kind.
 */
package app.db.tasks;

import android.util.SparseIntArray;

import requests.DialogHolder;
import app.errors.ErrorCounter;
import app.errors.ErrorRecord;
import app.gc.GarbageCollectorRunnable;
import app.rules.AmountRule;
import app.rules.Candidate;
import app.util.CueDocument;
import web.HttpResponse;

import de.obrevik.ausgaben.db.AppDatabase_Impl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Shared holder; what the two fields contain depends on {@code kind}. */
public final class Pager {

    /**
     * Counts only completely filled lines. For width >= 1, pos stays between 0 and width - 1, so
     * the result is length / width rounded down: length 5 and width 2 give 2. For width <= 0, each
     * character adds a line and the final check adds one more, giving length + 1.
     */
    public static int countWrappedLines(final int length, final int width) {
        int lines = 0;
        int pos = 0;
        for (int i = 0; i < length; i++) {
            pos = pos + 1;
            if (pos == width) {
                lines++;
                pos = 0;
            } else if (pos > width) {
                lines++;
                pos = 1;
            }
        }
        if (pos + 1 > width) {
            lines++;
        }
        return lines;
    }

    public final int kind;
    /**
     * Not final, so it can be set after construction; the kind 5 constructor leaves it null.
     */
    public Object first;
    public final Object second;

    public Pager(AppDatabase_Impl database) {
        this.kind = 0;
        this.first = database;
        this.second = new InsertBinder(15);
    }

    public void startGarbageCollector() {
        // getAndSet lets only the first call start a thread, and later calls return at once; only
        // kind 3 holders keep an AtomicBoolean here.
        if (((AtomicBoolean) first).getAndSet(true)) return;
        final Thread gc = new Thread(new GarbageCollectorRunnable(this));
        gc.setName("GarbageCollector");
        gc.setPriority(Thread.MIN_PRIORITY);
        gc.start();
    }

    public void clearCounts() {
        ((SparseIntArray) first).clear();
    }

    public Pager(Runnable body) {
        this.kind = 3;
        this.first = new AtomicBoolean(false);
        this.second = body;
    }

    public Pager(AmountRule rule, String name) {
        this.kind = 2;
        this.first = rule;
        // A null name becomes an empty string, so later code can call isEmpty without a null
        // check.
        this.second = name == null ? "" : name.trim();
    }

    @SuppressWarnings("unchecked")
    public String findMatchingValue(CueDocument document) {

        if (document == null) return null;

        final AmountRule rule = (AmountRule) first;
        // Keywords are tried in list order, and the first one that yields any hit decides the
        // result; later keywords are not searched.
        for (final String keyword : (ArrayList<String>) rule.keywords) {
            final String p = (((String) second) == null) ? "" : ((String) second).trim();
            String hit = null;
            // Every row is searched; a match in a later row replaces an earlier one.
            for (int r = 0; r < ((List) document.lines).size(); r++) {
                for (final Candidate match : (List<Candidate>) rule.candidateCells(r, keyword, (List) document.lines)) {
                    String s = match.text.trim();
                    if (!p.isEmpty()) {
                        if ("#".equals(p)) {
                            // Keep the part of the cell before the first token that holds a value.
                            final StringBuilder head = new StringBuilder();
                            String actual = null;
                            for (final String tok : s.split("\\s+")) {
                                // If no token holds a value, actual stays null and the candidate
                                // is skipped.
                                if (AmountRule.hasValue(tok)) {
                                    actual = head.toString();
                                    break;
                                }
                                if (head.length() > 0) {
                                    head.append(' ');
                                }
                                head.append(tok);
                            }
                            s = actual;
                        } else {
                            final int pos = AmountRule.findWord(s, p);
                            // A negative position discards the candidate; otherwise the cell is
                            // cut to its first pos minus the name's length characters and trimmed.
                            s = (pos >= 0) ? s.substring(0, pos - p.length()).trim() : null;
                        }
                    }
                    if (s != null && !s.isEmpty()) {
                        hit = s;
                        break;
                    }
                }
            }
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 2: return ((AmountRule) first) + (((String) second).isEmpty() ? "" : " bis " + second);
            // While first is null this prints "[ ] null"; otherwise the first nine codes are
            // listed before the record itself.
            case 5: return "[ "
                + ((((ErrorRecord) first) == null) ? "" : ((ErrorRecord) first).codes[0] + " " + ((ErrorRecord) first).codes[1] + " " + ((ErrorRecord) first).codes[2] + " " + ((ErrorRecord) first).codes[3] + " " + ((ErrorRecord) first).codes[4] + " " + ((ErrorRecord) first).codes[5] + " " + ((ErrorRecord) first).codes[6] + " " + ((ErrorRecord) first).codes[7] + " " + ((ErrorRecord) first).codes[8] + " ")
                + "] " + first;
            default: return super.toString();
        }
    }

    public Pager() {
        kind = 4;
        first = new SparseIntArray();
        second = new SparseIntArray();
    }

    public Pager(DialogHolder holder, HttpResponse validator) {
        kind = 1;
        first = holder;
        second = validator;
    }

    public Pager(ErrorCounter counter) {
        kind = 5;
        second = counter;
    }

}
