/*
 * Mutable holder for result lists, a status, a kind, the query text and an AppSettings instance;
 * the lists start empty and are final.
 */
package app.export;

import settings.AppSettings;

import java.util.ArrayList;

public final class ResultBuffer {
    public final ArrayList items = new ArrayList();
    public int status;
    public final ArrayList entries = new ArrayList();
    public final ArrayList notes = new ArrayList();
    public final ArrayList tags = new ArrayList();
    public final ArrayList points = new ArrayList();
    public String query;
    public final AppSettings monitor = new AppSettings();
    public int kind;
}
