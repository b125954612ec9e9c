/*
 * Defines the database schema in three matching forms: the CREATE statements in a, the DROP
 * statements in c, and the expected column, index and foreign-key descriptions that w compares
 * against what the file actually holds. Every table that a creates, except room_master_table, is
 * dropped by c and checked by w. A change to one table's SQL must therefore be repeated in all
 * three places, or w reports a mismatch. t sets up each opened connection: it turns on foreign-key
 * enforcement, rebuilds a modification-log table when the connection is writable, and starts the
 * multi-instance client when one is configured. v removes every trigger whose name starts with a
 * fixed prefix.
 */
package app.db.tasks;

import android.content.Intent;

import androidx.emoji2.text.g;
import builders.ListBuilder;
import de.obrevik.ausgaben.db.AppDatabase_Impl;
import lists.ListUtils;
import schema.TableColumn;
import schema.TableForeignKey;
import schema.TableIndex;
import schema.TableInfo;
import sql.DbConnection;
import sql.DbStatement;
import text.Strings;
import app.ledger.InvalidationTracker;
import tracking.MultiInstanceClient;
import app.ledger.RoomDatabase;
import tracking.TableStates;
import tracking.TriggerTracker;
import util.AppUtils;
import validation.ValidationResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps no state except the database it was built for. Everything else that t changes lives in
 * that database's invalidation tracker.
 */
public final class AppDatabaseOpenHelper extends g {
    /**
     * Read only in t, to reach the invalidation tracker. t assigns it to a RoomDatabase variable,
     * so AppDatabase_Impl must be a subtype of RoomDatabase.
     */
    public final AppDatabase_Impl database;

    /**
     * Builds the whole schema: 25 tables, their indices, and the single room_master_table row.
     * Every statement uses IF NOT EXISTS, so running this on a file that already has some of these
     * tables does not fail. The same clause also means an existing table with an older shape is
     * left as it is, not altered. account_group_member comes after account_group and account, the
     * two tables its foreign keys name.
     */
    @Override // androidx.emoji2.text.g
    public void a(DbConnection db) {
        // booking has 24 columns, and category_is_income is the only one that may be NULL. tags
        // and spoken_text default to '' and reconciled defaults to 0. w repeats these defaults as
        // the strings "''" and "0", so changing a DEFAULT here without changing w makes validation
        // fail.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `booking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount_cents` INTEGER NOT NULL, `is_income` INTEGER NOT NULL, `payee` TEXT NOT NULL, `account` TEXT NOT NULL, `category` TEXT NOT NULL, `category_is_income` INTEGER, `note` TEXT NOT NULL, `tags` TEXT NOT NULL DEFAULT '', `place` TEXT NOT NULL, `place_managed` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `exported` INTEGER NOT NULL, `edited` INTEGER NOT NULL, `orig_account` TEXT NOT NULL, `orig_signed_cents` INTEGER NOT NULL, `orig_created_at` INTEGER NOT NULL, `orig_payee` TEXT NOT NULL, `reconciled` INTEGER NOT NULL DEFAULT 0, `kmy_tx_id` TEXT NOT NULL, `is_transfer` INTEGER NOT NULL, `transfer_account` TEXT NOT NULL, `transfer_group` TEXT NOT NULL, `spoken_text` TEXT NOT NULL DEFAULT '')");
        // booking_id is a plain INTEGER with no foreign key. Nothing in the schema removes split
        // rows when their booking row is deleted.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `booking_split` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `booking_id` INTEGER NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `category_is_income` INTEGER)");
        // acct_type and sort_pos are NOT NULL with no default, so every insert into account has to
        // supply them.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `currency` TEXT NOT NULL, `closed` INTEGER NOT NULL, `acct_type` INTEGER NOT NULL, `sort_pos` INTEGER NOT NULL)");
        // The unique index rejects a second account with the same name. w expects exactly this
        // index: unique, on name only, ascending.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_account_name` ON `account` (`name`)");
        // Same pattern as account: an autoincrement id plus a name that the next index makes
        // unique.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `payee` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
        // Inserting a payee name that already exists violates this index, so the insert fails
        // unless the statement asks SQLite to ignore or replace the conflicting row.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_payee_name` ON `payee` (`name`)");
        // place_entry has no indices and no nullable columns. w expects empty index and
        // foreign-key sets for it.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `place_entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `place` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `type` TEXT NOT NULL, `note` TEXT NOT NULL)");
        // payee_correction has 26 columns. Only the four *_is_income flags may be NULL. pct_low
        // defaults to 10, pct_high to 90 and tags to ''. w stores these defaults as the strings
        // "10", "90" and "''".
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `payee_correction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spoken` TEXT NOT NULL, `corrected` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `account` TEXT NOT NULL, `cat_income_1` TEXT NOT NULL, `cat_income_2` TEXT NOT NULL, `cat_expense_1` TEXT NOT NULL, `cat_expense_2` TEXT NOT NULL, `cat_income_1_is_income` INTEGER, `cat_income_2_is_income` INTEGER, `cat_expense_1_is_income` INTEGER, `cat_expense_2_is_income` INTEGER, `from_account` TEXT NOT NULL, `to_account` TEXT NOT NULL, `place` TEXT NOT NULL, `from_place` TEXT NOT NULL, `to_place` TEXT NOT NULL, `preferred` INTEGER NOT NULL, `type` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `gps_list` TEXT NOT NULL, `pct_low` REAL NOT NULL DEFAULT 10, `pct_high` REAL NOT NULL DEFAULT 90, `tags` TEXT NOT NULL DEFAULT '')");
        // Uniqueness applies to the pair, not to each column alone. For example, ("abc", "X") and
        // ("abc", "Y") can both exist, but a second ("abc", "X") is rejected.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_payee_correction_spoken_corrected` ON `payee_correction` (`spoken`, `corrected`)");
        // translation has no id column. Its composite key (lang, key) allows one value per
        // language and key, and w records the two key columns with positions 1 and 2.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `translation` (`lang` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`lang`, `key`))");
        // code is the whole primary key. The camelCase column names defaultCurrency and
        // numberFormat must be spelled the same way in w's expected columns.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `language` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `defaultCurrency` TEXT NOT NULL, `numberFormat` TEXT NOT NULL, PRIMARY KEY(`code`))");
        // price is REAL and price_date is INTEGER, and both are required. The next index ties each
        // row to a depot and kmy_id pair.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `security` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `depot` TEXT NOT NULL, `kmy_id` TEXT NOT NULL, `name` TEXT NOT NULL, `symbol` TEXT NOT NULL, `currency` TEXT NOT NULL, `isin` TEXT NOT NULL, `price` REAL NOT NULL, `price_date` INTEGER NOT NULL)");
        // There is one security row per (depot, kmy_id) pair. The same kmy_id may appear under
        // different depots.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_security_depot_kmy_id` ON `security` (`depot`, `kmy_id`)");
        // security_tx links to other rows only through plain columns (security_kmy_id, booking_id,
        // money_account). None of them is declared as a foreign key.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `security_tx` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `depot` TEXT NOT NULL, `security_kmy_id` TEXT NOT NULL, `security_name` TEXT NOT NULL, `date` INTEGER NOT NULL, `action` TEXT NOT NULL, `shares` REAL NOT NULL, `amount_cents` INTEGER NOT NULL, `net_cents` INTEGER NOT NULL, `fee_cents` INTEGER NOT NULL, `pending` INTEGER NOT NULL, `money_account` TEXT NOT NULL, `fee_category` TEXT NOT NULL, `income_category` TEXT NOT NULL, `booking_id` INTEGER NOT NULL, `note` TEXT NOT NULL)");
        // A non-unique index on depot alone, so many transactions may share a depot. In w this
        // index appears with its unique flag set to false.
        AppUtils.executeSql(db, "CREATE INDEX IF NOT EXISTS `index_security_tx_depot` ON `security_tx` (`depot`)");
        // budget stores year and month as separate integers. source is required text with no
        // default.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `budget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `category` TEXT NOT NULL, `is_income` INTEGER NOT NULL, `amount_cents` INTEGER NOT NULL, `source` TEXT NOT NULL)");
        // There is at most one budget row per year, month, category and side. Because is_income is
        // part of the key, the same category can hold both an income row and an expense row in the
        // same month.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_budget_year_month_category_is_income` ON `budget` (`year`, `month`, `category`, `is_income`)");
        // The primary key is the pair (category, is_income), so a category can be listed once as
        // income and once as expense.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `category_type` (`category` TEXT NOT NULL, `is_income` INTEGER NOT NULL, PRIMARY KEY(`category`, `is_income`))");
        // tags defaults to '' and counterparty_is_income is the only nullable column. w mirrors
        // both, the default as "''" and the column's not-null flag as false.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `scheduled_transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kmy_id` TEXT NOT NULL, `name` TEXT NOT NULL, `kind` INTEGER NOT NULL, `next_due_ms` INTEGER NOT NULL, `amount_cents` INTEGER NOT NULL, `payee` TEXT NOT NULL, `account` TEXT NOT NULL, `counterparty` TEXT NOT NULL, `occurrence` INTEGER NOT NULL, `occurrence_multiplier` INTEGER NOT NULL, `end_ms` INTEGER NOT NULL, `split` INTEGER NOT NULL, `incoming` INTEGER NOT NULL, `tags` TEXT NOT NULL DEFAULT '', `counterparty_is_income` INTEGER)");
        // scheduled_id is a plain INTEGER with no foreign key to scheduled_transaction, the same
        // pattern as booking_split.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `scheduled_split` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduled_id` INTEGER NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `category_is_income` INTEGER)");
        // A standalone table with no indices. All six columns are required.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `analysis_extra` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `is_income` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)");
        // The primary key spans five columns, including the REAL shares column, so a row matches
        // only when the share count is exactly equal. amount_cents is the only column outside the
        // key.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `security_tx_value_override` (`depot` TEXT NOT NULL, `security_kmy_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `action` TEXT NOT NULL, `shares` REAL NOT NULL, `amount_cents` INTEGER NOT NULL, PRIMARY KEY(`depot`, `security_kmy_id`, `date`, `action`, `shares`))");
        // Rows here hold required values only. There is no index, so lookups scan the table.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `kmy_pending_delete` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `signed_cents` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `payee` TEXT NOT NULL, `queued_at` INTEGER NOT NULL)");
        // Several prices may exist for the same security and date, because the index created next
        // is not unique.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `security_price` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `depot` TEXT NOT NULL, `security_kmy_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `price` REAL NOT NULL)");
        // The column order (depot, security_kmy_id, date) lets a query that filters on depot and
        // security use the index and read rows in date order.
        AppUtils.executeSql(db, "CREATE INDEX IF NOT EXISTS `index_security_price_depot_security_kmy_id_date` ON `security_price` (`depot`, `security_kmy_id`, `date`)");
        // The last three columns (security_depot, security_kmy_id, new_shares) may be NULL. w
        // marks exactly these three as not required.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `scheduled_advance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kmy_id` TEXT NOT NULL, `from_due_ms` INTEGER NOT NULL, `next_due_ms` INTEGER NOT NULL, `last_payment_ms` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `security_depot` TEXT, `security_kmy_id` TEXT, `new_shares` REAL)");
        // There is one scheduled_advance row per kmy_id. A second insert with the same kmy_id
        // conflicts.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_scheduled_advance_kmy_id` ON `scheduled_advance` (`kmy_id`)");
        // auto and sort_pos are required integers, and source_key is required text. The group name
        // is made unique by the next statement.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `account_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `auto` INTEGER NOT NULL, `source_key` TEXT NOT NULL, `sort_pos` INTEGER NOT NULL)");
        // Group names are unique in the same way account names are.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_account_group_name` ON `account_group` (`name`)");
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `account_group_member` (`group_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, PRIMARY KEY(`group_id`, `account_id`), FOREIGN KEY(`group_id`) REFERENCES `account_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `account`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The primary key index leads with group_id, so a lookup by account_id alone cannot use
        // it. This separate index covers that case.
        AppUtils.executeSql(db, "CREATE INDEX IF NOT EXISTS `index_account_group_member_account_id` ON `account_group_member` (`account_id`)");
        // kind is the whole primary key, so each kind has exactly one sort position.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `account_kind_order` (`kind` INTEGER NOT NULL, `sort_pos` INTEGER NOT NULL, PRIMARY KEY(`kind`))");
        // tag follows the payee pattern: an autoincrement id and a name made unique by the next
        // index.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)");
        // A duplicate tag name fails on insert, in the same way as payee and account names.
        AppUtils.executeSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_tag_name` ON `tag` (`name`)");
        // tx_id is a plain INTEGER with no foreign key to security_tx. category_is_income is the
        // only nullable column.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `security_tx_split` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tx_id` INTEGER NOT NULL, `income` INTEGER NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `label` TEXT NOT NULL, `sort` INTEGER NOT NULL, `category_is_income` INTEGER)");
        // A non-unique index, so a transaction can have any number of split rows.
        AppUtils.executeSql(db, "CREATE INDEX IF NOT EXISTS `index_security_tx_split_tx_id` ON `security_tx_split` (`tx_id`)");
        // payee_rule is the only nullable column. amount_rule is required.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS `notification_template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `discriminator` TEXT NOT NULL, `account` TEXT NOT NULL, `is_income` INTEGER NOT NULL, `amount_rule` TEXT NOT NULL, `payee_rule` TEXT)");
        // Not unique: several templates may share the same package_name and discriminator pair.
        AppUtils.executeSql(db, "CREATE INDEX IF NOT EXISTS `index_notification_template_package_name_discriminator` ON `notification_template` (`package_name`, `discriminator`)");
        // room_master_table is created with the other tables. It is neither dropped by c nor
        // checked by w.
        AppUtils.executeSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps a single row however often a runs.
        // The string stored here is the same literal as the second argument passed to the
        // superclass constructor.
        AppUtils.executeSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a61aec61498de6c2954760af88e185f')");
    }

    /**
     * Drops the same 25 tables that a creates. IF EXISTS makes a missing table harmless, so this
     * also works on a file where only some tables were ever built. Their indices go with them,
     * because dropping a table in SQLite also drops its indices. room_master_table is left in
     * place.
     */
    @Override // androidx.emoji2.text.g
    public void c(DbConnection db) {
        // Each DROP runs as its own statement. This method does not begin a transaction itself.
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `booking`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `booking_split`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `account`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `payee`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `place_entry`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `payee_correction`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `translation`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `language`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `security`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `security_tx`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `budget`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `category_type`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `scheduled_transaction`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `scheduled_split`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `analysis_extra`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `security_tx_value_override`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `kmy_pending_delete`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `security_price`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `scheduled_advance`");
        // account_group is dropped before account_group_member. If foreign keys are on, the
        // implicit delete from the parent table cascades to member rows first, and the member
        // table is then dropped by the next statement anyway.
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `account_group`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `account_group_member`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `account_kind_order`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `tag`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `security_tx_split`");
        AppUtils.executeSql(db, "DROP TABLE IF EXISTS `notification_template`");
    }

    /**
     * Empty body: no statement is run on the connection.
     */
    @Override // androidx.emoji2.text.g
    public void s(DbConnection db) {
    }

    /**
     * Sets up a connection in three steps. Foreign keys are always turned on. The modification log
     * is rebuilt only when the connection is not query-only. Finally, the multi-instance client is
     * started if one exists, whether or not the connection is writable.
     */
    @Override // androidx.emoji2.text.g
    public void t(DbConnection db) {
        // SQLite keeps foreign-key enforcement per connection and starts with it off. Without this
        // line, the cascade rules of account_group_member would not remove member rows on this
        // connection.
        AppUtils.executeSql(db, "PRAGMA foreign_keys = ON");
        RoomDatabase roomDb = this.database;
        InvalidationTracker tracker = roomDb.getInvalidationTracker();
        // Only the trigger holder's useTempTable flag and its table states are used below. Nothing
        // else on the tracker is touched until the synchronized block at the end.
        TriggerTracker holder = tracker.triggerTracker;
        DbStatement statement = db.prepare("PRAGMA query_only");
        boolean queryOnly;
        try {
            // step moves onto the single result row, and readBoolean reads its value. step must
            // come first, or there is no current row to read.
            statement.step();
            queryOnly = statement.readBoolean();
        } catch (Throwable e) {
            AppUtils.closeWithSuppressed(statement, e);
            throw e;
        }
        // On success the statement is closed with null. So the statement is closed on both the
        // error path and the success path before queryOnly is used.
        AppUtils.closeWithSuppressed(statement, null);
        // The modification log is only set up on a writable connection
        if (!queryOnly) {
            // temp_store = MEMORY is an SQLite setting that keeps temporary tables, such as the
            // log created below, in memory instead of in a temporary file.
            AppUtils.executeSql(db, "PRAGMA temp_store = MEMORY");
            // Turns on SQLite's recursive trigger behaviour for this connection, so a trigger's
            // own writes can fire triggers again.
            AppUtils.executeSql(db, "PRAGMA recursive_triggers = 1");
            // The old log is dropped first so it starts empty on every open. CREATE ... IF NOT
            // EXISTS on its own would keep rows left from an earlier connection whenever an
            // ordinary, non-temp table persisted in the file.
            AppUtils.executeSql(db, "DROP TABLE IF EXISTS room_table_modification_log");
            // useTempTable chooses between a temporary log, which belongs to this connection, and
            // an ordinary table with the same columns.
            if (holder.useTempTable) {
                // A TEMP table is visible only to this connection and is discarded when the
                // connection closes.
                AppUtils.executeSql(db, "CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
            } else {
                // The same statement is passed with "TEMP" replaced by "". For example, "CREATE
                // TEMP TABLE IF NOT EXISTS room_table_modification_log (...)" becomes "CREATE
                // TABLE IF NOT EXISTS room_table_modification_log (...)", and SQLite accepts the
                // doubled space. The log table therefore lives in the main database.
                AppUtils.executeSql(db, Strings.replace("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)", "TEMP", ""));
            }
            // needsSync is set only after the log table exists again. It is written while holding
            // the state lock, so any reader that takes the same lock sees the new value.
            TableStates stateHolder = holder.tableStates;
            ReentrantLock lock = stateHolder.lock;
            // lock() is outside the try so that unlock() in finally runs only after the lock was
            // actually acquired.
            lock.lock();
            try {
                stateHolder.needsSync = true;
            } finally {
                lock.unlock();
            }
        }
        // The client and its intent are both read while holding tracker.lock. Any writer that also
        // holds that lock cannot change them between the checks and the start call.
        synchronized (tracker.lock) {
            MultiInstanceClient observer = tracker.multiInstanceClient;
            // With no client, nothing further happens. This block sits outside the query_only
            // test, so it runs for read-only connections too.
            if (observer != null) {
                Intent intent = tracker.multiInstanceIntent;
                // A client without an intent is rejected with IllegalStateException, and start is
                // never called with null.
                if (intent == null) {
                    throw new IllegalStateException("Required value was null.");
                }
                // start receives the stored intent each time this method runs. Nothing here checks
                // whether the client was already started.
                observer.start(intent);
            }
        }
    }

    /**
     * Empty body: no statement is run on the connection.
     */
    @Override // androidx.emoji2.text.g
    public void u(DbConnection db) {
    }

    /**
     * Removes every trigger whose name starts with room_fts_content_sync_ and leaves all other
     * triggers alone. With no matching triggers, nothing is executed.
     */
    @Override // androidx.emoji2.text.g
    public void v(DbConnection connection) {
        // Names are collected first and dropped only after the SELECT statement is closed, so no
        // DROP runs while a statement is still reading sqlite_master. The 10 is only a starting
        // capacity.
        ListBuilder triggerNames = new ListBuilder(10);
        // sqlite_master lists triggers from every table. The prefix test further down is what
        // chooses which ones to drop.
        DbStatement statement = connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
            // step returns false after the last row. If the database has no triggers, the loop
            // body never runs and the list stays empty.
            while (statement.step()) {
                triggerNames.add(statement.getText(0));
            }
        } catch (Throwable e) {
            // The same close-and-rethrow pattern as in t, so a failing read does not leave the
            // statement open.
            AppUtils.closeWithSuppressed(statement, e);
            throw e;
        }
        // Closed with null on success. The statement is finished before any DROP below runs
        // against the same connection.
        AppUtils.closeWithSuppressed(statement, null);
        // freeze turns the collected names into the list that is walked from index 0.
        ListIterator<String> iterator = ListUtils.freeze(triggerNames).listIterator(0);
        while (true) {
            // The loop's only exit: the method returns once every collected name has been checked.
            if (!iterator.hasNext()) {
                return;
            }
            String triggerName = iterator.next();
            // Only the fixed prefix decides. For example, a trigger named
            // room_fts_content_sync_notes_BEFORE_UPDATE is dropped, while
            // room_table_modification_trigger_booking_INSERT is kept.
            if (Strings.startsWith(triggerName, "room_fts_content_sync_", false)) {
                // IF EXISTS keeps the drop harmless if the trigger has already gone by the time
                // this statement runs.
                AppUtils.executeSql(connection, "DROP TRIGGER IF EXISTS ".concat(triggerName));
            }
        }
    }

    /**
     * Checks the 25 tables in the same order a creates them. For each one it builds the expected
     * description, reads the real one with TableInfo.read and compares them with equals. It
     * returns a failure at the first difference, so tables later in the list are not checked once
     * one fails. If all match, it returns success with a null message.
     */
    @Override // androidx.emoji2.text.g
    public ValidationResult w(DbConnection db) {
        // Each TableColumn is given the column name, its SQL type, whether it is NOT NULL, its
        // position in the PRIMARY KEY clause of a (0 for columns outside the key), the DEFAULT
        // text written exactly as in the SQL, and a final 1. The map's starting size equals the
        // table's column count, here 24.
        HashMap _columnsBooking = new HashMap(24);
        // id gets key position 1 because it is the single-column primary key in a.
        _columnsBooking.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsBooking.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("is_income", new TableColumn("is_income", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("payee", new TableColumn("payee", "TEXT", true, 0, null, 1));
        _columnsBooking.put("account", new TableColumn("account", "TEXT", true, 0, null, 1));
        _columnsBooking.put("category", new TableColumn("category", "TEXT", true, 0, null, 1));
        // false here matches the missing NOT NULL on category_is_income in a.
        _columnsBooking.put("category_is_income", new TableColumn("category_is_income", "INTEGER", false, 0, null, 1));
        _columnsBooking.put("note", new TableColumn("note", "TEXT", true, 0, null, 1));
        // The default is stored as the SQL text '' with its quotes, the same characters as DEFAULT
        // '' in a.
        _columnsBooking.put("tags", new TableColumn("tags", "TEXT", true, 0, "''", 1));
        _columnsBooking.put("place", new TableColumn("place", "TEXT", true, 0, null, 1));
        _columnsBooking.put("place_managed", new TableColumn("place_managed", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("created_at", new TableColumn("created_at", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("exported", new TableColumn("exported", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("edited", new TableColumn("edited", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("orig_account", new TableColumn("orig_account", "TEXT", true, 0, null, 1));
        _columnsBooking.put("orig_signed_cents", new TableColumn("orig_signed_cents", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("orig_created_at", new TableColumn("orig_created_at", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("orig_payee", new TableColumn("orig_payee", "TEXT", true, 0, null, 1));
        // "0" matches DEFAULT 0 on reconciled. A changed default in a must change this string too.
        _columnsBooking.put("reconciled", new TableColumn("reconciled", "INTEGER", true, 0, "0", 1));
        _columnsBooking.put("kmy_tx_id", new TableColumn("kmy_tx_id", "TEXT", true, 0, null, 1));
        _columnsBooking.put("is_transfer", new TableColumn("is_transfer", "INTEGER", true, 0, null, 1));
        _columnsBooking.put("transfer_account", new TableColumn("transfer_account", "TEXT", true, 0, null, 1));
        _columnsBooking.put("transfer_group", new TableColumn("transfer_group", "TEXT", true, 0, null, 1));
        _columnsBooking.put("spoken_text", new TableColumn("spoken_text", "TEXT", true, 0, "''", 1));
        // booking declares no foreign keys and no indices, so both expected sets are empty.
        HashSet _foreignKeysBooking = new HashSet(0);
        HashSet _indicesBooking = new HashSet(0);
        // The expected description for booking is built from its name, columns, foreign keys and
        // indices.
        TableInfo _infoBooking = new TableInfo("booking", _columnsBooking, _foreignKeysBooking, _indicesBooking);
        // Reads what the connection actually holds for booking, so the comparison below is against
        // the live file and not against a.
        TableInfo _existingBooking = TableInfo.read(db, "booking");
        // A single difference, in a column, default, index or foreign key, is enough for the
        // descriptions to be unequal.
        if (!_infoBooking.equals(_existingBooking)) {
            // The message names the table and its entity class, followed by the expected and found
            // descriptions, so a mismatch can be read side by side.
            return new ValidationResult(false, "booking(de.obrevik.ausgaben.db.Booking).\n Expected:\n" + _infoBooking + "\n Found:\n" + _existingBooking);
        }
        // booking_split: five columns, with category_is_income as the only nullable one, and no
        // indices or foreign keys.
        HashMap _columnsBookingSplit = new HashMap(5);
        _columnsBookingSplit.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsBookingSplit.put("booking_id", new TableColumn("booking_id", "INTEGER", true, 0, null, 1));
        _columnsBookingSplit.put("category", new TableColumn("category", "TEXT", true, 0, null, 1));
        _columnsBookingSplit.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsBookingSplit.put("category_is_income", new TableColumn("category_is_income", "INTEGER", false, 0, null, 1));
        HashSet _foreignKeysBookingSplit = new HashSet(0);
        HashSet _indicesBookingSplit = new HashSet(0);
        TableInfo _infoBookingSplit = new TableInfo("booking_split", _columnsBookingSplit, _foreignKeysBookingSplit, _indicesBookingSplit);
        TableInfo _existingBookingSplit = TableInfo.read(db, "booking_split");
        if (!_infoBookingSplit.equals(_existingBookingSplit)) {
            return new ValidationResult(false, "booking_split(de.obrevik.ausgaben.db.BookingSplit).\n Expected:\n" + _infoBookingSplit + "\n Found:\n" + _existingBookingSplit);
        }
        HashMap _columnsAccount = new HashMap(6);
        _columnsAccount.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsAccount.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
        _columnsAccount.put("currency", new TableColumn("currency", "TEXT", true, 0, null, 1));
        _columnsAccount.put("closed", new TableColumn("closed", "INTEGER", true, 0, null, 1));
        _columnsAccount.put("acct_type", new TableColumn("acct_type", "INTEGER", true, 0, null, 1));
        _columnsAccount.put("sort_pos", new TableColumn("sort_pos", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysAccount = new HashSet(0);
        // account expects one index, so the set's starting size is 1.
        HashSet _indicesAccount = new HashSet(1);
        // TableIndex takes the index name, whether it is unique, its columns and one sort order
        // per column. true matches the CREATE UNIQUE INDEX in a.
        _indicesAccount.add(new TableIndex("index_account_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        TableInfo _infoAccount = new TableInfo("account", _columnsAccount, _foreignKeysAccount, _indicesAccount);
        TableInfo _existingAccount = TableInfo.read(db, "account");
        if (!_infoAccount.equals(_existingAccount)) {
            return new ValidationResult(false, "account(de.obrevik.ausgaben.db.Account).\n Expected:\n" + _infoAccount + "\n Found:\n" + _existingAccount);
        }
        HashMap _columnsPayee = new HashMap(2);
        _columnsPayee.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsPayee.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
        HashSet _foreignKeysPayee = new HashSet(0);
        HashSet _indicesPayee = new HashSet(1);
        // Unique on name, in the same form as the account index above.
        _indicesPayee.add(new TableIndex("index_payee_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        TableInfo _infoPayee = new TableInfo("payee", _columnsPayee, _foreignKeysPayee, _indicesPayee);
        TableInfo _existingPayee = TableInfo.read(db, "payee");
        if (!_infoPayee.equals(_existingPayee)) {
            return new ValidationResult(false, "payee(de.obrevik.ausgaben.db.Payee).\n Expected:\n" + _infoPayee + "\n Found:\n" + _existingPayee);
        }
        // place_entry: seven required columns and no indices.
        HashMap _columnsPlaceEntry = new HashMap(7);
        _columnsPlaceEntry.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsPlaceEntry.put("account", new TableColumn("account", "TEXT", true, 0, null, 1));
        _columnsPlaceEntry.put("place", new TableColumn("place", "TEXT", true, 0, null, 1));
        _columnsPlaceEntry.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsPlaceEntry.put("created_at", new TableColumn("created_at", "INTEGER", true, 0, null, 1));
        _columnsPlaceEntry.put("type", new TableColumn("type", "TEXT", true, 0, null, 1));
        _columnsPlaceEntry.put("note", new TableColumn("note", "TEXT", true, 0, null, 1));
        HashSet _foreignKeysPlaceEntry = new HashSet(0);
        HashSet _indicesPlaceEntry = new HashSet(0);
        TableInfo _infoPlaceEntry = new TableInfo("place_entry", _columnsPlaceEntry, _foreignKeysPlaceEntry, _indicesPlaceEntry);
        TableInfo _existingPlaceEntry = TableInfo.read(db, "place_entry");
        if (!_infoPlaceEntry.equals(_existingPlaceEntry)) {
            return new ValidationResult(false, "place_entry(de.obrevik.ausgaben.db.PlaceEntry).\n Expected:\n" + _infoPlaceEntry + "\n Found:\n" + _existingPlaceEntry);
        }
        // 26 columns. Only the four *_is_income flags are built with false for not null.
        HashMap _columnsPayeeCorrection = new HashMap(26);
        _columnsPayeeCorrection.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsPayeeCorrection.put("spoken", new TableColumn("spoken", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("corrected", new TableColumn("corrected", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("created_at", new TableColumn("created_at", "INTEGER", true, 0, null, 1));
        _columnsPayeeCorrection.put("account", new TableColumn("account", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("cat_income_1", new TableColumn("cat_income_1", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("cat_income_2", new TableColumn("cat_income_2", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("cat_expense_1", new TableColumn("cat_expense_1", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("cat_expense_2", new TableColumn("cat_expense_2", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("cat_income_1_is_income", new TableColumn("cat_income_1_is_income", "INTEGER", false, 0, null, 1));
        _columnsPayeeCorrection.put("cat_income_2_is_income", new TableColumn("cat_income_2_is_income", "INTEGER", false, 0, null, 1));
        _columnsPayeeCorrection.put("cat_expense_1_is_income", new TableColumn("cat_expense_1_is_income", "INTEGER", false, 0, null, 1));
        _columnsPayeeCorrection.put("cat_expense_2_is_income", new TableColumn("cat_expense_2_is_income", "INTEGER", false, 0, null, 1));
        _columnsPayeeCorrection.put("from_account", new TableColumn("from_account", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("to_account", new TableColumn("to_account", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("place", new TableColumn("place", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("from_place", new TableColumn("from_place", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("to_place", new TableColumn("to_place", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("preferred", new TableColumn("preferred", "INTEGER", true, 0, null, 1));
        _columnsPayeeCorrection.put("type", new TableColumn("type", "TEXT", true, 0, null, 1));
        _columnsPayeeCorrection.put("lat", new TableColumn("lat", "REAL", true, 0, null, 1));
        _columnsPayeeCorrection.put("lon", new TableColumn("lon", "REAL", true, 0, null, 1));
        _columnsPayeeCorrection.put("gps_list", new TableColumn("gps_list", "TEXT", true, 0, null, 1));
        // The REAL defaults are given as "10" and "90", the same text as DEFAULT 10 and DEFAULT 90
        // in a.
        _columnsPayeeCorrection.put("pct_low", new TableColumn("pct_low", "REAL", true, 0, "10", 1));
        _columnsPayeeCorrection.put("pct_high", new TableColumn("pct_high", "REAL", true, 0, "90", 1));
        _columnsPayeeCorrection.put("tags", new TableColumn("tags", "TEXT", true, 0, "''", 1));
        HashSet _foreignKeysPayeeCorrection = new HashSet(0);
        HashSet _indicesPayeeCorrection = new HashSet(1);
        // Two columns, each with its own "ASC", in the same order as (spoken, corrected) in a.
        _indicesPayeeCorrection.add(new TableIndex("index_payee_correction_spoken_corrected", true, Arrays.asList("spoken", "corrected"), Arrays.asList("ASC", "ASC")));
        TableInfo _infoPayeeCorrection = new TableInfo("payee_correction", _columnsPayeeCorrection, _foreignKeysPayeeCorrection, _indicesPayeeCorrection);
        TableInfo _existingPayeeCorrection = TableInfo.read(db, "payee_correction");
        if (!_infoPayeeCorrection.equals(_existingPayeeCorrection)) {
            return new ValidationResult(false, "payee_correction(de.obrevik.ausgaben.db.PayeeCorrection).\n Expected:\n" + _infoPayeeCorrection + "\n Found:\n" + _existingPayeeCorrection);
        }
        HashMap _columnsTranslation = new HashMap(3);
        // lang is position 1 of the composite key (lang, key).
        _columnsTranslation.put("lang", new TableColumn("lang", "TEXT", true, 1, null, 1));
        // key is position 2. Swapping the column order inside PRIMARY KEY in a would have to swap
        // these numbers too.
        _columnsTranslation.put("key", new TableColumn("key", "TEXT", true, 2, null, 1));
        _columnsTranslation.put("value", new TableColumn("value", "TEXT", true, 0, null, 1));
        HashSet _foreignKeysTranslation = new HashSet(0);
        HashSet _indicesTranslation = new HashSet(0);
        TableInfo _infoTranslation = new TableInfo("translation", _columnsTranslation, _foreignKeysTranslation, _indicesTranslation);
        TableInfo _existingTranslation = TableInfo.read(db, "translation");
        if (!_infoTranslation.equals(_existingTranslation)) {
            return new ValidationResult(false, "translation(de.obrevik.ausgaben.db.Translation).\n Expected:\n" + _infoTranslation + "\n Found:\n" + _existingTranslation);
        }
        HashMap _columnsLanguage = new HashMap(4);
        // code is position 1 of a single-column text primary key. The table has no id column.
        _columnsLanguage.put("code", new TableColumn("code", "TEXT", true, 1, null, 1));
        _columnsLanguage.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
        _columnsLanguage.put("defaultCurrency", new TableColumn("defaultCurrency", "TEXT", true, 0, null, 1));
        _columnsLanguage.put("numberFormat", new TableColumn("numberFormat", "TEXT", true, 0, null, 1));
        HashSet _foreignKeysLanguage = new HashSet(0);
        HashSet _indicesLanguage = new HashSet(0);
        TableInfo _infoLanguage = new TableInfo("language", _columnsLanguage, _foreignKeysLanguage, _indicesLanguage);
        TableInfo _existingLanguage = TableInfo.read(db, "language");
        if (!_infoLanguage.equals(_existingLanguage)) {
            return new ValidationResult(false, "language(de.obrevik.ausgaben.db.Language).\n Expected:\n" + _infoLanguage + "\n Found:\n" + _existingLanguage);
        }
        HashMap _columnsSecurity = new HashMap(9);
        _columnsSecurity.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsSecurity.put("depot", new TableColumn("depot", "TEXT", true, 0, null, 1));
        _columnsSecurity.put("kmy_id", new TableColumn("kmy_id", "TEXT", true, 0, null, 1));
        _columnsSecurity.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
        _columnsSecurity.put("symbol", new TableColumn("symbol", "TEXT", true, 0, null, 1));
        _columnsSecurity.put("currency", new TableColumn("currency", "TEXT", true, 0, null, 1));
        _columnsSecurity.put("isin", new TableColumn("isin", "TEXT", true, 0, null, 1));
        _columnsSecurity.put("price", new TableColumn("price", "REAL", true, 0, null, 1));
        _columnsSecurity.put("price_date", new TableColumn("price_date", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysSecurity = new HashSet(0);
        HashSet _indicesSecurity = new HashSet(1);
        // Unique on the pair (depot, kmy_id), listed in the same order as in a.
        _indicesSecurity.add(new TableIndex("index_security_depot_kmy_id", true, Arrays.asList("depot", "kmy_id"), Arrays.asList("ASC", "ASC")));
        TableInfo _infoSecurity = new TableInfo("security", _columnsSecurity, _foreignKeysSecurity, _indicesSecurity);
        TableInfo _existingSecurity = TableInfo.read(db, "security");
        if (!_infoSecurity.equals(_existingSecurity)) {
            return new ValidationResult(false, "security(de.obrevik.ausgaben.db.Security).\n Expected:\n" + _infoSecurity + "\n Found:\n" + _existingSecurity);
        }
        HashMap _columnsSecurityTx = new HashMap(16);
        _columnsSecurityTx.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsSecurityTx.put("depot", new TableColumn("depot", "TEXT", true, 0, null, 1));
        _columnsSecurityTx.put("security_kmy_id", new TableColumn("security_kmy_id", "TEXT", true, 0, null, 1));
        _columnsSecurityTx.put("security_name", new TableColumn("security_name", "TEXT", true, 0, null, 1));
        _columnsSecurityTx.put("date", new TableColumn("date", "INTEGER", true, 0, null, 1));
        _columnsSecurityTx.put("action", new TableColumn("action", "TEXT", true, 0, null, 1));
        _columnsSecurityTx.put("shares", new TableColumn("shares", "REAL", true, 0, null, 1));
        _columnsSecurityTx.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsSecurityTx.put("net_cents", new TableColumn("net_cents", "INTEGER", true, 0, null, 1));
        _columnsSecurityTx.put("fee_cents", new TableColumn("fee_cents", "INTEGER", true, 0, null, 1));
        _columnsSecurityTx.put("pending", new TableColumn("pending", "INTEGER", true, 0, null, 1));
        _columnsSecurityTx.put("money_account", new TableColumn("money_account", "TEXT", true, 0, null, 1));
        _columnsSecurityTx.put("fee_category", new TableColumn("fee_category", "TEXT", true, 0, null, 1));
        _columnsSecurityTx.put("income_category", new TableColumn("income_category", "TEXT", true, 0, null, 1));
        _columnsSecurityTx.put("booking_id", new TableColumn("booking_id", "INTEGER", true, 0, null, 1));
        _columnsSecurityTx.put("note", new TableColumn("note", "TEXT", true, 0, null, 1));
        HashSet _foreignKeysSecurityTx = new HashSet(0);
        HashSet _indicesSecurityTx = new HashSet(1);
        // false marks this as a plain, non-unique index, matching the CREATE INDEX without UNIQUE
        // in a.
        _indicesSecurityTx.add(new TableIndex("index_security_tx_depot", false, Arrays.asList("depot"), Arrays.asList("ASC")));
        TableInfo _infoSecurityTx = new TableInfo("security_tx", _columnsSecurityTx, _foreignKeysSecurityTx, _indicesSecurityTx);
        TableInfo _existingSecurityTx = TableInfo.read(db, "security_tx");
        if (!_infoSecurityTx.equals(_existingSecurityTx)) {
            return new ValidationResult(false, "security_tx(de.obrevik.ausgaben.db.SecurityTx).\n Expected:\n" + _infoSecurityTx + "\n Found:\n" + _existingSecurityTx);
        }
        HashMap _columnsBudget = new HashMap(7);
        _columnsBudget.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsBudget.put("year", new TableColumn("year", "INTEGER", true, 0, null, 1));
        _columnsBudget.put("month", new TableColumn("month", "INTEGER", true, 0, null, 1));
        _columnsBudget.put("category", new TableColumn("category", "TEXT", true, 0, null, 1));
        _columnsBudget.put("is_income", new TableColumn("is_income", "INTEGER", true, 0, null, 1));
        _columnsBudget.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsBudget.put("source", new TableColumn("source", "TEXT", true, 0, null, 1));
        HashSet _foreignKeysBudget = new HashSet(0);
        HashSet _indicesBudget = new HashSet(1);
        // Four columns with four "ASC" entries. The lists must line up one to one with the index
        // columns in a.
        _indicesBudget.add(new TableIndex("index_budget_year_month_category_is_income", true, Arrays.asList("year", "month", "category", "is_income"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        TableInfo _infoBudget = new TableInfo("budget", _columnsBudget, _foreignKeysBudget, _indicesBudget);
        TableInfo _existingBudget = TableInfo.read(db, "budget");
        if (!_infoBudget.equals(_existingBudget)) {
            return new ValidationResult(false, "budget(de.obrevik.ausgaben.db.Budget).\n Expected:\n" + _infoBudget + "\n Found:\n" + _existingBudget);
        }
        HashMap _columnsCategoryType = new HashMap(2);
        // Key position 1 of (category, is_income).
        _columnsCategoryType.put("category", new TableColumn("category", "TEXT", true, 1, null, 1));
        // Key position 2. is_income is part of the key here, unlike in most other tables.
        _columnsCategoryType.put("is_income", new TableColumn("is_income", "INTEGER", true, 2, null, 1));
        HashSet _foreignKeysCategoryType = new HashSet(0);
        HashSet _indicesCategoryType = new HashSet(0);
        TableInfo _infoCategoryType = new TableInfo("category_type", _columnsCategoryType, _foreignKeysCategoryType, _indicesCategoryType);
        TableInfo _existingCategoryType = TableInfo.read(db, "category_type");
        if (!_infoCategoryType.equals(_existingCategoryType)) {
            return new ValidationResult(false, "category_type(de.obrevik.ausgaben.db.CategoryType).\n Expected:\n" + _infoCategoryType + "\n Found:\n" + _existingCategoryType);
        }
        // scheduled_transaction: 16 columns, a default on tags, and a nullable
        // counterparty_is_income.
        HashMap _columnsScheduledTransaction = new HashMap(16);
        _columnsScheduledTransaction.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsScheduledTransaction.put("kmy_id", new TableColumn("kmy_id", "TEXT", true, 0, null, 1));
        _columnsScheduledTransaction.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
        _columnsScheduledTransaction.put("kind", new TableColumn("kind", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("next_due_ms", new TableColumn("next_due_ms", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("payee", new TableColumn("payee", "TEXT", true, 0, null, 1));
        _columnsScheduledTransaction.put("account", new TableColumn("account", "TEXT", true, 0, null, 1));
        _columnsScheduledTransaction.put("counterparty", new TableColumn("counterparty", "TEXT", true, 0, null, 1));
        _columnsScheduledTransaction.put("occurrence", new TableColumn("occurrence", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("occurrence_multiplier", new TableColumn("occurrence_multiplier", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("end_ms", new TableColumn("end_ms", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("split", new TableColumn("split", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("incoming", new TableColumn("incoming", "INTEGER", true, 0, null, 1));
        _columnsScheduledTransaction.put("tags", new TableColumn("tags", "TEXT", true, 0, "''", 1));
        // The only column built with false for not null in this table.
        _columnsScheduledTransaction.put("counterparty_is_income", new TableColumn("counterparty_is_income", "INTEGER", false, 0, null, 1));
        HashSet _foreignKeysScheduledTransaction = new HashSet(0);
        HashSet _indicesScheduledTransaction = new HashSet(0);
        TableInfo _infoScheduledTransaction = new TableInfo("scheduled_transaction", _columnsScheduledTransaction, _foreignKeysScheduledTransaction, _indicesScheduledTransaction);
        TableInfo _existingScheduledTransaction = TableInfo.read(db, "scheduled_transaction");
        if (!_infoScheduledTransaction.equals(_existingScheduledTransaction)) {
            return new ValidationResult(false, "scheduled_transaction(de.obrevik.ausgaben.db.ScheduledTransaction).\n Expected:\n" + _infoScheduledTransaction + "\n Found:\n" + _existingScheduledTransaction);
        }
        // scheduled_split has the same column shape as booking_split, with scheduled_id in place
        // of booking_id.
        HashMap _columnsScheduledSplit = new HashMap(5);
        _columnsScheduledSplit.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsScheduledSplit.put("scheduled_id", new TableColumn("scheduled_id", "INTEGER", true, 0, null, 1));
        _columnsScheduledSplit.put("category", new TableColumn("category", "TEXT", true, 0, null, 1));
        _columnsScheduledSplit.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsScheduledSplit.put("category_is_income", new TableColumn("category_is_income", "INTEGER", false, 0, null, 1));
        HashSet _foreignKeysScheduledSplit = new HashSet(0);
        HashSet _indicesScheduledSplit = new HashSet(0);
        TableInfo _infoScheduledSplit = new TableInfo("scheduled_split", _columnsScheduledSplit, _foreignKeysScheduledSplit, _indicesScheduledSplit);
        TableInfo _existingScheduledSplit = TableInfo.read(db, "scheduled_split");
        if (!_infoScheduledSplit.equals(_existingScheduledSplit)) {
            return new ValidationResult(false, "scheduled_split(de.obrevik.ausgaben.db.ScheduledSplit).\n Expected:\n" + _infoScheduledSplit + "\n Found:\n" + _existingScheduledSplit);
        }
        // analysis_extra: six required columns and no indices.
        HashMap _columnsAnalysisExtra = new HashMap(6);
        _columnsAnalysisExtra.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsAnalysisExtra.put("account", new TableColumn("account", "TEXT", true, 0, null, 1));
        _columnsAnalysisExtra.put("category", new TableColumn("category", "TEXT", true, 0, null, 1));
        _columnsAnalysisExtra.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsAnalysisExtra.put("is_income", new TableColumn("is_income", "INTEGER", true, 0, null, 1));
        _columnsAnalysisExtra.put("created_at", new TableColumn("created_at", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysAnalysisExtra = new HashSet(0);
        HashSet _indicesAnalysisExtra = new HashSet(0);
        TableInfo _infoAnalysisExtra = new TableInfo("analysis_extra", _columnsAnalysisExtra, _foreignKeysAnalysisExtra, _indicesAnalysisExtra);
        TableInfo _existingAnalysisExtra = TableInfo.read(db, "analysis_extra");
        if (!_infoAnalysisExtra.equals(_existingAnalysisExtra)) {
            return new ValidationResult(false, "analysis_extra(de.obrevik.ausgaben.db.AnalysisExtra).\n Expected:\n" + _infoAnalysisExtra + "\n Found:\n" + _existingAnalysisExtra);
        }
        HashMap _columnsSecurityTxValueOverride = new HashMap(6);
        // depot starts the five-part primary key. No id column exists in this table.
        _columnsSecurityTxValueOverride.put("depot", new TableColumn("depot", "TEXT", true, 1, null, 1));
        _columnsSecurityTxValueOverride.put("security_kmy_id", new TableColumn("security_kmy_id", "TEXT", true, 2, null, 1));
        _columnsSecurityTxValueOverride.put("date", new TableColumn("date", "INTEGER", true, 3, null, 1));
        _columnsSecurityTxValueOverride.put("action", new TableColumn("action", "TEXT", true, 4, null, 1));
        // shares, a REAL column, is key position 5, the last part of the composite key.
        _columnsSecurityTxValueOverride.put("shares", new TableColumn("shares", "REAL", true, 5, null, 1));
        // amount_cents is the only column outside the key, hence position 0.
        _columnsSecurityTxValueOverride.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysSecurityTxValueOverride = new HashSet(0);
        HashSet _indicesSecurityTxValueOverride = new HashSet(0);
        TableInfo _infoSecurityTxValueOverride = new TableInfo("security_tx_value_override", _columnsSecurityTxValueOverride, _foreignKeysSecurityTxValueOverride, _indicesSecurityTxValueOverride);
        TableInfo _existingSecurityTxValueOverride = TableInfo.read(db, "security_tx_value_override");
        if (!_infoSecurityTxValueOverride.equals(_existingSecurityTxValueOverride)) {
            return new ValidationResult(false, "security_tx_value_override(de.obrevik.ausgaben.db.SecurityTxValueOverride).\n Expected:\n" + _infoSecurityTxValueOverride + "\n Found:\n" + _existingSecurityTxValueOverride);
        }
        // kmy_pending_delete: six required columns and no indices.
        HashMap _columnsKmyPendingDelete = new HashMap(6);
        _columnsKmyPendingDelete.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsKmyPendingDelete.put("account", new TableColumn("account", "TEXT", true, 0, null, 1));
        _columnsKmyPendingDelete.put("signed_cents", new TableColumn("signed_cents", "INTEGER", true, 0, null, 1));
        _columnsKmyPendingDelete.put("created_at", new TableColumn("created_at", "INTEGER", true, 0, null, 1));
        _columnsKmyPendingDelete.put("payee", new TableColumn("payee", "TEXT", true, 0, null, 1));
        _columnsKmyPendingDelete.put("queued_at", new TableColumn("queued_at", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysKmyPendingDelete = new HashSet(0);
        HashSet _indicesKmyPendingDelete = new HashSet(0);
        TableInfo _infoKmyPendingDelete = new TableInfo("kmy_pending_delete", _columnsKmyPendingDelete, _foreignKeysKmyPendingDelete, _indicesKmyPendingDelete);
        TableInfo _existingKmyPendingDelete = TableInfo.read(db, "kmy_pending_delete");
        if (!_infoKmyPendingDelete.equals(_existingKmyPendingDelete)) {
            return new ValidationResult(false, "kmy_pending_delete(de.obrevik.ausgaben.db.KmyPendingDelete).\n Expected:\n" + _infoKmyPendingDelete + "\n Found:\n" + _existingKmyPendingDelete);
        }
        HashMap _columnsSecurityPrice = new HashMap(5);
        _columnsSecurityPrice.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsSecurityPrice.put("depot", new TableColumn("depot", "TEXT", true, 0, null, 1));
        _columnsSecurityPrice.put("security_kmy_id", new TableColumn("security_kmy_id", "TEXT", true, 0, null, 1));
        _columnsSecurityPrice.put("date", new TableColumn("date", "INTEGER", true, 0, null, 1));
        _columnsSecurityPrice.put("price", new TableColumn("price", "REAL", true, 0, null, 1));
        HashSet _foreignKeysSecurityPrice = new HashSet(0);
        HashSet _indicesSecurityPrice = new HashSet(1);
        // Not unique, with three columns, in the same order as the index created in a.
        _indicesSecurityPrice.add(new TableIndex("index_security_price_depot_security_kmy_id_date", false, Arrays.asList("depot", "security_kmy_id", "date"), Arrays.asList("ASC", "ASC", "ASC")));
        TableInfo _infoSecurityPrice = new TableInfo("security_price", _columnsSecurityPrice, _foreignKeysSecurityPrice, _indicesSecurityPrice);
        TableInfo _existingSecurityPrice = TableInfo.read(db, "security_price");
        if (!_infoSecurityPrice.equals(_existingSecurityPrice)) {
            return new ValidationResult(false, "security_price(de.obrevik.ausgaben.db.SecurityPrice).\n Expected:\n" + _infoSecurityPrice + "\n Found:\n" + _existingSecurityPrice);
        }
        HashMap _columnsScheduledAdvance = new HashMap(9);
        _columnsScheduledAdvance.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsScheduledAdvance.put("kmy_id", new TableColumn("kmy_id", "TEXT", true, 0, null, 1));
        _columnsScheduledAdvance.put("from_due_ms", new TableColumn("from_due_ms", "INTEGER", true, 0, null, 1));
        _columnsScheduledAdvance.put("next_due_ms", new TableColumn("next_due_ms", "INTEGER", true, 0, null, 1));
        _columnsScheduledAdvance.put("last_payment_ms", new TableColumn("last_payment_ms", "INTEGER", true, 0, null, 1));
        _columnsScheduledAdvance.put("updated_at", new TableColumn("updated_at", "INTEGER", true, 0, null, 1));
        // security_depot, security_kmy_id and new_shares are the three columns built with false
        // for not null, matching the columns in a that lack NOT NULL.
        _columnsScheduledAdvance.put("security_depot", new TableColumn("security_depot", "TEXT", false, 0, null, 1));
        _columnsScheduledAdvance.put("security_kmy_id", new TableColumn("security_kmy_id", "TEXT", false, 0, null, 1));
        _columnsScheduledAdvance.put("new_shares", new TableColumn("new_shares", "REAL", false, 0, null, 1));
        HashSet _foreignKeysScheduledAdvance = new HashSet(0);
        HashSet _indicesScheduledAdvance = new HashSet(1);
        // Unique on kmy_id alone.
        _indicesScheduledAdvance.add(new TableIndex("index_scheduled_advance_kmy_id", true, Arrays.asList("kmy_id"), Arrays.asList("ASC")));
        TableInfo _infoScheduledAdvance = new TableInfo("scheduled_advance", _columnsScheduledAdvance, _foreignKeysScheduledAdvance, _indicesScheduledAdvance);
        TableInfo _existingScheduledAdvance = TableInfo.read(db, "scheduled_advance");
        if (!_infoScheduledAdvance.equals(_existingScheduledAdvance)) {
            return new ValidationResult(false, "scheduled_advance(de.obrevik.ausgaben.db.ScheduledAdvance).\n Expected:\n" + _infoScheduledAdvance + "\n Found:\n" + _existingScheduledAdvance);
        }
        // account_group: five required columns and one unique index on name.
        HashMap _columnsAccountGroup = new HashMap(5);
        _columnsAccountGroup.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsAccountGroup.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
        _columnsAccountGroup.put("auto", new TableColumn("auto", "INTEGER", true, 0, null, 1));
        _columnsAccountGroup.put("source_key", new TableColumn("source_key", "TEXT", true, 0, null, 1));
        _columnsAccountGroup.put("sort_pos", new TableColumn("sort_pos", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysAccountGroup = new HashSet(0);
        HashSet _indicesAccountGroup = new HashSet(1);
        _indicesAccountGroup.add(new TableIndex("index_account_group_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        TableInfo _infoAccountGroup = new TableInfo("account_group", _columnsAccountGroup, _foreignKeysAccountGroup, _indicesAccountGroup);
        TableInfo _existingAccountGroup = TableInfo.read(db, "account_group");
        if (!_infoAccountGroup.equals(_existingAccountGroup)) {
            return new ValidationResult(false, "account_group(de.obrevik.ausgaben.db.AccountGroup).\n Expected:\n" + _infoAccountGroup + "\n Found:\n" + _existingAccountGroup);
        }
        HashMap _columnsAccountGroupMember = new HashMap(2);
        // group_id and account_id are key positions 1 and 2 of the composite primary key.
        _columnsAccountGroupMember.put("group_id", new TableColumn("group_id", "INTEGER", true, 1, null, 1));
        _columnsAccountGroupMember.put("account_id", new TableColumn("account_id", "INTEGER", true, 2, null, 1));
        // This is the only table in the schema with expected foreign keys, so this is the only
        // non-empty foreign-key set.
        HashSet _foreignKeysAccountGroupMember = new HashSet(2);
        // Referenced table, the two action strings mirroring ON DELETE CASCADE and ON UPDATE NO
        // ACTION in a, then the local and referenced column lists.
        _foreignKeysAccountGroupMember.add(new TableForeignKey("account_group", "CASCADE", "NO ACTION", Arrays.asList("group_id"), Arrays.asList("id")));
        // The second foreign key, from account_id to account.id, with the same actions as the
        // first.
        _foreignKeysAccountGroupMember.add(new TableForeignKey("account", "CASCADE", "NO ACTION", Arrays.asList("account_id"), Arrays.asList("id")));
        HashSet _indicesAccountGroupMember = new HashSet(1);
        // The extra non-unique index on account_id is expected alongside the primary key.
        _indicesAccountGroupMember.add(new TableIndex("index_account_group_member_account_id", false, Arrays.asList("account_id"), Arrays.asList("ASC")));
        TableInfo _infoAccountGroupMember = new TableInfo("account_group_member", _columnsAccountGroupMember, _foreignKeysAccountGroupMember, _indicesAccountGroupMember);
        TableInfo _existingAccountGroupMember = TableInfo.read(db, "account_group_member");
        if (!_infoAccountGroupMember.equals(_existingAccountGroupMember)) {
            return new ValidationResult(false, "account_group_member(de.obrevik.ausgaben.db.AccountGroupMember).\n Expected:\n" + _infoAccountGroupMember + "\n Found:\n" + _existingAccountGroupMember);
        }
        HashMap _columnsAccountKindOrder = new HashMap(2);
        // kind is the sole key column and sort_pos the only other column.
        _columnsAccountKindOrder.put("kind", new TableColumn("kind", "INTEGER", true, 1, null, 1));
        _columnsAccountKindOrder.put("sort_pos", new TableColumn("sort_pos", "INTEGER", true, 0, null, 1));
        HashSet _foreignKeysAccountKindOrder = new HashSet(0);
        HashSet _indicesAccountKindOrder = new HashSet(0);
        TableInfo _infoAccountKindOrder = new TableInfo("account_kind_order", _columnsAccountKindOrder, _foreignKeysAccountKindOrder, _indicesAccountKindOrder);
        TableInfo _existingAccountKindOrder = TableInfo.read(db, "account_kind_order");
        if (!_infoAccountKindOrder.equals(_existingAccountKindOrder)) {
            return new ValidationResult(false, "account_kind_order(de.obrevik.ausgaben.db.AccountKindOrder).\n Expected:\n" + _infoAccountKindOrder + "\n Found:\n" + _existingAccountKindOrder);
        }
        HashMap _columnsTag = new HashMap(2);
        _columnsTag.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsTag.put("name", new TableColumn("name", "TEXT", true, 0, null, 1));
        HashSet _foreignKeysTag = new HashSet(0);
        HashSet _indicesTag = new HashSet(1);
        // Unique on name, the same pattern as payee.
        _indicesTag.add(new TableIndex("index_tag_name", true, Arrays.asList("name"), Arrays.asList("ASC")));
        TableInfo _infoTag = new TableInfo("tag", _columnsTag, _foreignKeysTag, _indicesTag);
        TableInfo _existingTag = TableInfo.read(db, "tag");
        if (!_infoTag.equals(_existingTag)) {
            return new ValidationResult(false, "tag(de.obrevik.ausgaben.db.Tag).\n Expected:\n" + _infoTag + "\n Found:\n" + _existingTag);
        }
        // security_tx_split: eight columns, of which only category_is_income is nullable.
        HashMap _columnsSecurityTxSplit = new HashMap(8);
        _columnsSecurityTxSplit.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsSecurityTxSplit.put("tx_id", new TableColumn("tx_id", "INTEGER", true, 0, null, 1));
        _columnsSecurityTxSplit.put("income", new TableColumn("income", "INTEGER", true, 0, null, 1));
        _columnsSecurityTxSplit.put("category", new TableColumn("category", "TEXT", true, 0, null, 1));
        _columnsSecurityTxSplit.put("amount_cents", new TableColumn("amount_cents", "INTEGER", true, 0, null, 1));
        _columnsSecurityTxSplit.put("label", new TableColumn("label", "TEXT", true, 0, null, 1));
        _columnsSecurityTxSplit.put("sort", new TableColumn("sort", "INTEGER", true, 0, null, 1));
        _columnsSecurityTxSplit.put("category_is_income", new TableColumn("category_is_income", "INTEGER", false, 0, null, 1));
        HashSet _foreignKeysSecurityTxSplit = new HashSet(0);
        HashSet _indicesSecurityTxSplit = new HashSet(1);
        // Non-unique index on tx_id only.
        _indicesSecurityTxSplit.add(new TableIndex("index_security_tx_split_tx_id", false, Arrays.asList("tx_id"), Arrays.asList("ASC")));
        TableInfo _infoSecurityTxSplit = new TableInfo("security_tx_split", _columnsSecurityTxSplit, _foreignKeysSecurityTxSplit, _indicesSecurityTxSplit);
        TableInfo _existingSecurityTxSplit = TableInfo.read(db, "security_tx_split");
        if (!_infoSecurityTxSplit.equals(_existingSecurityTxSplit)) {
            return new ValidationResult(false, "security_tx_split(de.obrevik.ausgaben.db.SecurityTxSplit).\n Expected:\n" + _infoSecurityTxSplit + "\n Found:\n" + _existingSecurityTxSplit);
        }
        HashMap _columnsNotificationTemplate = new HashMap(7);
        _columnsNotificationTemplate.put("id", new TableColumn("id", "INTEGER", true, 1, null, 1));
        _columnsNotificationTemplate.put("package_name", new TableColumn("package_name", "TEXT", true, 0, null, 1));
        _columnsNotificationTemplate.put("discriminator", new TableColumn("discriminator", "TEXT", true, 0, null, 1));
        _columnsNotificationTemplate.put("account", new TableColumn("account", "TEXT", true, 0, null, 1));
        _columnsNotificationTemplate.put("is_income", new TableColumn("is_income", "INTEGER", true, 0, null, 1));
        _columnsNotificationTemplate.put("amount_rule", new TableColumn("amount_rule", "TEXT", true, 0, null, 1));
        // payee_rule is the only column here built with false for not null.
        _columnsNotificationTemplate.put("payee_rule", new TableColumn("payee_rule", "TEXT", false, 0, null, 1));
        HashSet _foreignKeysNotificationTemplate = new HashSet(0);
        HashSet _indicesNotificationTemplate = new HashSet(1);
        // Non-unique, over (package_name, discriminator) in that order.
        _indicesNotificationTemplate.add(new TableIndex("index_notification_template_package_name_discriminator", false, Arrays.asList("package_name", "discriminator"), Arrays.asList("ASC", "ASC")));
        TableInfo _infoNotificationTemplate = new TableInfo("notification_template", _columnsNotificationTemplate, _foreignKeysNotificationTemplate, _indicesNotificationTemplate);
        TableInfo _existingNotificationTemplate = TableInfo.read(db, "notification_template");
        if (!_infoNotificationTemplate.equals(_existingNotificationTemplate)) {
            return new ValidationResult(false, "notification_template(de.obrevik.ausgaben.db.NotificationTemplateRow).\n Expected:\n" + _infoNotificationTemplate + "\n Found:\n" + _existingNotificationTemplate);
        }
        // Reached only when all 25 comparisons succeed. The message is null because there is
        // nothing to report.
        return new ValidationResult(true, null);
    }

    /**
     * Takes the generated database implementation. The superclass receives only the fixed values
     * below.
     */
    public AppDatabaseOpenHelper(AppDatabase_Impl database2) {
        // Passes 58 and two fixed strings to the superclass. The first string is the same literal
        // that a writes into room_master_table.
        super(58, "3a61aec61498de6c2954760af88e185f", "28aff2386133147a19daafdb18dcdbf0");
        // Stored after the superclass constructor returns. t reads it later to reach the
        // invalidation tracker.
        this.database = database2;
    }
}
