package factory;

import app.db.tasks.SparseIndexTable;
import app.io.FontGlyphMapper;
import app.io.SessionResources;

import binding.BindingRule;

import resources.ClosedTypes;

/** Fabriken des Ereignisbusses: {@link #kind} 5 macht Abos, 6 die Abo-Verwaltung. */
public final class Factory {
    public final int kind;

    public Factory(int kind) {
        this.kind = kind;
    }

    /** Ein Abo für eine Handler-Methode, noch ohne Empfänger. */
    public static SessionResources create(SparseIndexTable runtime, BindingRule rule) {
        FontGlyphMapper context = new FontGlyphMapper();
        context.cmap = rule;
        context.gsub = runtime;
        // Zugestellt wird über subscription.Subscription, das Abo selbst hält nur Handler und Empfänger.
        return new SessionResources(context, null, new ClosedTypes());
    }
}
