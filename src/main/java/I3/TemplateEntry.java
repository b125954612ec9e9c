package I3;

import app.rules.TransactionTemplate;

/** Eine gespeicherte Kontoauszugs-Vorlage mit der Beschreibung, zu der sie gehört. */
public final class TemplateEntry {
    public final String description;
    /** Dasselbe wie {@link #description}. */
    public final String key;
    public final TransactionTemplate template;

    public TemplateEntry(String description, TransactionTemplate template) {
        this.description = description;
        this.key = description;
        this.template = template;
    }
}
