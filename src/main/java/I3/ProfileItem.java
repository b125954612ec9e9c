package I3;

/**
 * Ein Profil: eigene Datenbank, eigene Einstellungen (Präfix "p_<id>_") und eine Farbe.
 */
public final class ProfileItem {
    public final String id;
    /** Dasselbe wie {@link #id}; manche Aufrufer lesen das Feld unter diesem Namen. */
    public final String key;
    public final String name;
    /** Dateiname der Datenbank des Profils. */
    public final String databaseName;
    /** Dasselbe wie {@link #databaseName}. */
    public final String path;
    public final int color;
    public final long created;

    public ProfileItem(String id, String name, String databaseName, int color, long created) {
        this.id = id;
        this.key = id;
        this.name = name;
        this.databaseName = databaseName;
        this.path = databaseName;
        this.color = color;
        this.created = created;
    }
}
