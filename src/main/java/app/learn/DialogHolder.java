package app.learn;

import app.db.tasks.StatementTemplates;
import app.rules.TransactionTemplate;
import app.util.CueDocument;

/**
 * A learned statement template waiting for the user's choice in the learn dialog: the candidate
 * (columns chosen by tag) or the alternative (columns chosen by category), against the template
 * stored so far for the same document.
 */
public final class DialogHolder {
    public final StatementTemplates templates;
    public final TransactionTemplate learned;
    public final TransactionTemplate existing;
    public final TransactionTemplate candidate;
    public final TransactionTemplate alternative;
    public final CueDocument document;
    public final int kind;

    public DialogHolder(StatementTemplates templates, TransactionTemplate learned, TransactionTemplate existing,
                        TransactionTemplate candidate, TransactionTemplate alternative, CueDocument document, int kind) {
        this.templates = templates;
        this.learned = learned;
        this.existing = existing;
        this.candidate = candidate;
        this.alternative = alternative;
        this.document = document;
        this.kind = kind;
    }
}
