/*
 * A Function that ignores its argument and, on every call, returns a new empty container chosen by
 * kind.
 */
package app.export;

import de.obrevik.ausgaben.ui.BudgetActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.function.Function;

import app.db.tasks.PriceSeries;

public final class ObjectFactory implements Function {
    public final int kind;

    public ObjectFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds that share a type still get a new object on each call; unknown kinds fall back to
        // an ArrayList.
        switch (this.kind) {
            case 0:
                return new ArrayList();
            case 1:
                return new ArrayList();
            case 2: {
                // Zugriff auf das statische Feld stellt sicher, dass BudgetActivity initialisiert ist
                int ignored = BudgetActivity.sentinel;
                return new HashMap();
            }
            case 3:
                // Case-insensitive: "Food" and "food" count as one element, and the one added
                // first is kept.
                return new TreeSet(String.CASE_INSENSITIVE_ORDER);
            case 4:
                return new HashMap();
            case 5:
                return new double[1];
            case 6:
                return new long[1];
            case 7:
                return new long[1];
            case 8:
                return new long[1];
            case 9:
                return new long[1];
            case 10:
                return new PriceSeries();
            case 11:
                return new PriceSeries();
            case 12:
                return new ArrayList();
            case 13:
                return new ArrayList();
            case 14:
                return new PriceSeries();
            default:
                return new ArrayList();
        }
    }
}
