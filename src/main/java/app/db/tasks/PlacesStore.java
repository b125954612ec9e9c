package app.db.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ledger.JournalMode;
import app.ledger.LedgerConfig;
import app.locking.DatabaseLock;
import app.sql.SqlUtils;
import app.sqlite.Database;
import app.sqlite.DatabaseOpener;
import app.storage.ByteSource;
import I3.ColorUtil;
import app.export.AppUtils;
import app.export.XmlTag;

/**
 * prefs and cache hold different types depending on the constructor, and each method casts them to
 * the type it needs.
 */
public final class PlacesStore implements DatabaseOpener {
    public Object prefs;
    public Object cache;

    @Override
    public boolean isReady() {
        // Works only with the ByteSource constructor, which puts the wrapped opener in prefs.
        DatabaseOpener opener = (DatabaseOpener) this.prefs;

        return opener.isReady();
    }

    public PlacesStore( Context params ) {
        Context context = params.getApplicationContext();
        // Mode 0 is MODE_PRIVATE; cache becomes the key prefix used by getPrefsKey.
        this.prefs = context.getSharedPreferences( "ausgaben_places", 0 );
        final ColorUtil helper = new ColorUtil( context, 1 );
        this.cache = "p_" + helper.getKey() + "_";
    }

    public PlacesStore( String idx, Long rs ) {
        this.prefs = idx;
        this.cache = rs;
    }


    public PlacesStore( final ByteSource migrationContainer, final DatabaseOpener actual ) {
        this.cache = migrationContainer;
        this.prefs = actual;
    }

    public PlacesStore( int variant ) {
        // Variant 4 leaves both fields null. Any other value gives two empty lists for findAccount
        // and joinNames.
        switch ( variant ) {
            case 4:
                return;
            default:
                this.prefs = new ArrayList();
                this.cache = new ArrayList();
                return;
        }
    }


    // methods
    public String getPrefsKey() {
        // Builds the key from the prefix in cache and accounts_v2, so every store read and write
        // uses the same key.
        StringBuilder builder = new StringBuilder();
        String prefix = (String) this.cache;
        return AppUtils.appendBoth( builder, prefix, "accounts_v2" );
    }

    public String getNote(String accountName) {
        JSONObject entry = null;

        if ( accountName != null && !accountName.trim().isEmpty() ) {
            JSONObject store = this.readStore();
            entry = store.optJSONObject( accountName.trim() );
        }

        // A missing account or note gives an empty string, never null.
        return entry != null ? entry.optString( "d", "" ).trim() : "";
    }

    public ArrayList getPlaces(String accountName) {
        final ArrayList places = new ArrayList();
        JSONObject entry = null;

        if ( accountName != null && !accountName.trim().isEmpty() ) {
            JSONObject store = this.readStore();
            entry = store.optJSONObject( accountName.trim() );
        }

        if ( entry != null ) {
            JSONArray array = entry.optJSONArray( "p" );
            Object value;
            String text;

            if ( array != null ) {
                for ( int index = 0; index < array.length(); ++index ) {
                    value = array.optString( index, "" );
                    text = ( (String) value ).trim();

                    // Places are trimmed, blank ones dropped and repeats removed in stored order,
                    // because savePlaces writes the list unchanged.
                    if ( !text.isEmpty() && !places.contains( text ) ) {
                        places.add( text );
                    }
                }
            }

        }

        return places;
    }

    public XmlTag findAccount(String name) {
        Iterator iterator = ((ArrayList) this.prefs).iterator();

        XmlTag tag;
        // Returns the first tag whose name matches exactly, or null when none does.
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            tag = (XmlTag) iterator.next();
        } while (!tag.name.equals(name));

        return tag;
    }

    /**
     * Joins all strings with no separator and drops every whitespace character: ["a b", "c"] gives
     * "abc".
     */
    public String joinNames() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = ((ArrayList) this.cache).iterator();

        while (iterator.hasNext()) {
            String text = (String) iterator.next();

            for (int index = 0; index < text.length(); ++index) {
                char character = text.charAt(index);
                if (!Character.isWhitespace(character)) {
                    builder.append(character);
                }
            }
        }

        return builder.toString();
    }

    public JSONObject readStore() {
        JSONObject store;
        try {
            SharedPreferences prefs = (SharedPreferences)this.prefs;
            String key = this.getPrefsKey();
            String json = prefs.getString(key, "{}");
            store = new JSONObject(json);
        } catch (Exception ex) {
            store = new JSONObject();
        }

        return store;
    }

    /**
     * Replaces the whole entry for the trimmed name with {"p": places, "d": note}. Other accounts
     * in the store are kept.
     */
    public void savePlaces(String accountName, ArrayList places, String note) {
        if (accountName != null && !accountName.trim().isEmpty()) {
            try {
                JSONObject store = this.readStore();
                JSONObject entry = new JSONObject();
                JSONArray array = new JSONArray();
                Iterator iterator = places.iterator();

                while(iterator.hasNext()) {
                    String place = (String)iterator.next();
                    array.put(place);
                }

                entry.put("p", array);
                String text = note == null ? "" : note.trim();
                entry.put("d", text);
                text = accountName.trim();
                store.put(text, entry);
                SharedPreferences prefs = (SharedPreferences)this.prefs;
                String key = this.getPrefsKey();
                String value = store.toString();
                // apply() writes in the background. Two saves that overlap can both read the old
                // store, and the later write wins.
                prefs.edit().putString(key, value).apply();
            } catch (Exception ex) {
                // A failed save is logged and dropped, so the caller is not told.
                Log.w("PlacesStore", "Ortsliste des Kontos konnte nicht gespeichert werden", ex);
            }

        }
    }

    @Override
    public Database openDatabase(String fileName) {
        try {
            ByteSource container = (ByteSource)this.cache;

            // An in-memory database has no file path, so only named databases are resolved to the
            // app's database path.
            if (!fileName.equals(":memory:")) {
                fileName = ((LedgerConfig) container.config).context.getDatabasePath(fileName).getAbsolutePath();
            }

            // A file lock is taken only for a file database opened outside WAL mode and not during
            // initialization. The process lock below is always taken.
            DatabaseLock lock = new DatabaseLock(fileName, !container.walMode && !container.initializing && !fileName.equals(":memory:"));
            ReentrantLock databaseLock = lock.lock;
            databaseLock.lock();

            try {
                Flag flag = lock.flag;

                if (flag != null) {
                    try {
                        flag.acquire();
                    } catch (Throwable ex) {
                        throw new IllegalStateException("Unable to open database '" + fileName + "'. Was a proper path / name used in Room's database builder?", ex);
                    }
                }

                Database database;

                try {
                    // initializing is true only while migrations run, so opening the database from
                    // a migration callback fails here instead of recursing.
                    if (container.initializing) {
                        throw new IllegalStateException("Recursive database initialization detected. Did you try to use the database instance during initialization? Maybe in one of the callbacks?");
                    }

                    database = ((DatabaseOpener)this.prefs).openDatabase(fileName);
                    if (!container.walMode) {
                        try {
                            container.initializing = true;
                            ByteSource.applyMigrations(container, database);
                        } finally {
                            container.initializing = false;
                        }

                    } else {
                        ByteSource.enableWal(database);
                        if (((LedgerConfig) container.config).journalMode == JournalMode.WRITE_AHEAD_LOGGING) {
                            // WAL journaling uses synchronous NORMAL; any other journal mode keeps
                            // FULL.
                            SqlUtils.executeSql(database, "PRAGMA synchronous = NORMAL");
                        } else {
                            SqlUtils.executeSql(database, "PRAGMA synchronous = FULL");
                        }

                        ((androidx.emoji2.text.g)container.emojiCompat).t(database);
                    }
                } catch (Throwable ex) {
                    // release the file lock before passing the failure on
                    if (flag != null) {
                        FileChannel channel = (FileChannel) flag.channel;
                        if (channel != null) {
                            try {
                                channel.close();
                            } finally {
                                // The channel is cleared even if close throws, so it is never
                                // closed twice.
                                flag.channel = null;
                            }
                        }
                    }
                    throw ex;
                }

                // The file lock is only needed while the database is opened or migrated, so it is
                // released before returning.
                if (flag != null) {
                    FileChannel channel = (FileChannel) flag.channel;
                    if (channel != null) {
                        try {
                            channel.close();
                        } finally {
                            flag.channel = null;
                        }
                    }
                }

                return database;
            } finally {
                databaseLock.unlock();
            }
        } catch (Throwable ex) {
            // Failures keep their original type and are not wrapped.
            throw sneakyThrow(ex);
        }
    }

    public PlacesStore() {}

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
