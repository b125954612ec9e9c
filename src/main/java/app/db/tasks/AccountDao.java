package app.db.tasks;

import app.rules.NumberFormatting;
import app.util.CueDocument;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

/**
 * Two roles: the payee_correction DAO (database and insertBinder, wired by AppDatabase_Impl), and
 * a bank notification prepared for rule matching: the posting app in accountName, title and text
 * as one cleaned, normalized document.
 */
public final class AccountDao {
    public AppDatabase_Impl database;
    public InsertBinder insertBinder;
    public String accountName;
    public CueDocument document;

    public AccountDao() {
    }

    public AccountDao(String packageName, String title, String text, NumberFormatting formatting) {
        this.accountName = packageName;
        StringBuilder joined = new StringBuilder();
        if (title != null && !title.isEmpty()) {
            joined.append(title);
        }
        if (text != null && !text.isEmpty()) {
            if (joined.length() > 0) {
                joined.append('\n');
            }
            joined.append(text);
        }
        this.document = CueDocument.parse(formatting.normalize(cleanInput(joined.toString())));
    }

    /**
     * Unifies the characters notifications use for spacing: no-break and narrow spaces and tabs
     * become spaces, zero-width characters and carriage returns are dropped.
     */
    public static String cleanInput(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\u00a0':
                case '\u2007':
                case '\u202f':
                case '\t':
                    out.append(' ');
                    break;
                case '\u200b':
                case '\u200c':
                case '\u200d':
                case '\u2060':
                case '\ufeff':
                case '\r':
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
