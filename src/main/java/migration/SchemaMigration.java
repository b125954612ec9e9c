package migration;

/** A Room migration (androidx.room.migration.Migration) from fromVersion to toVersion. */
public abstract class SchemaMigration extends androidx.room.migration.Migration {
    public final int fromVersion;
    public final int toVersion;

    public SchemaMigration(int fromVersion, int toVersion) {
        super(fromVersion, toVersion);
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
    }
}
