package app.db.tasks;

import androidx.room.migration.Migration;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One step of the version chain. Every step brings the file to the current schema: missing tables
 * and indexes are created and missing columns added, with their defaults (NOT NULL columns that
 * have none get 0 or ''). Steps are therefore safe to run on any older file and on each other's
 * results. selector tells the steps apart within this class.
 */
public final class SchemaMigration extends Migration {
    public final int selector;

    /** The tables and indexes of the current version, as AppDatabaseOpenHelper creates them. */
    static final String[] SCHEMA = {
            "CREATE TABLE IF NOT EXISTS `booking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount_cents` INTEGER NOT NULL, `is_income` INTEGER NOT NULL, `payee` TEXT NOT NULL, `account` TEXT NOT NULL, `category` TEXT NOT NULL, `category_is_income` INTEGER, `note` TEXT NOT NULL, `tags` TEXT NOT NULL DEFAULT '', `place` TEXT NOT NULL, `place_managed` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `exported` INTEGER NOT NULL, `edited` INTEGER NOT NULL, `orig_account` TEXT NOT NULL, `orig_signed_cents` INTEGER NOT NULL, `orig_created_at` INTEGER NOT NULL, `orig_payee` TEXT NOT NULL, `reconciled` INTEGER NOT NULL DEFAULT 0, `kmy_tx_id` TEXT NOT NULL, `is_transfer` INTEGER NOT NULL, `transfer_account` TEXT NOT NULL, `transfer_group` TEXT NOT NULL, `spoken_text` TEXT NOT NULL DEFAULT '')",
            "CREATE TABLE IF NOT EXISTS `booking_split` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `booking_id` INTEGER NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `category_is_income` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `account` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `currency` TEXT NOT NULL, `closed` INTEGER NOT NULL, `acct_type` INTEGER NOT NULL, `sort_pos` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_account_name` ON `account` (`name`)",
            "CREATE TABLE IF NOT EXISTS `payee` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_payee_name` ON `payee` (`name`)",
            "CREATE TABLE IF NOT EXISTS `place_entry` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `place` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `type` TEXT NOT NULL, `note` TEXT NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `payee_correction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `spoken` TEXT NOT NULL, `corrected` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `account` TEXT NOT NULL, `cat_income_1` TEXT NOT NULL, `cat_income_2` TEXT NOT NULL, `cat_expense_1` TEXT NOT NULL, `cat_expense_2` TEXT NOT NULL, `cat_income_1_is_income` INTEGER, `cat_income_2_is_income` INTEGER, `cat_expense_1_is_income` INTEGER, `cat_expense_2_is_income` INTEGER, `from_account` TEXT NOT NULL, `to_account` TEXT NOT NULL, `place` TEXT NOT NULL, `from_place` TEXT NOT NULL, `to_place` TEXT NOT NULL, `preferred` INTEGER NOT NULL, `type` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `gps_list` TEXT NOT NULL, `pct_low` REAL NOT NULL DEFAULT 10, `pct_high` REAL NOT NULL DEFAULT 90, `tags` TEXT NOT NULL DEFAULT '')",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_payee_correction_spoken_corrected` ON `payee_correction` (`spoken`, `corrected`)",
            "CREATE TABLE IF NOT EXISTS `translation` (`lang` TEXT NOT NULL, `key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`lang`, `key`))",
            "CREATE TABLE IF NOT EXISTS `language` (`code` TEXT NOT NULL, `name` TEXT NOT NULL, `defaultCurrency` TEXT NOT NULL, `numberFormat` TEXT NOT NULL, PRIMARY KEY(`code`))",
            "CREATE TABLE IF NOT EXISTS `security` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `depot` TEXT NOT NULL, `kmy_id` TEXT NOT NULL, `name` TEXT NOT NULL, `symbol` TEXT NOT NULL, `currency` TEXT NOT NULL, `isin` TEXT NOT NULL, `price` REAL NOT NULL, `price_date` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_security_depot_kmy_id` ON `security` (`depot`, `kmy_id`)",
            "CREATE TABLE IF NOT EXISTS `security_tx` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `depot` TEXT NOT NULL, `security_kmy_id` TEXT NOT NULL, `security_name` TEXT NOT NULL, `date` INTEGER NOT NULL, `action` TEXT NOT NULL, `shares` REAL NOT NULL, `amount_cents` INTEGER NOT NULL, `net_cents` INTEGER NOT NULL, `fee_cents` INTEGER NOT NULL, `pending` INTEGER NOT NULL, `money_account` TEXT NOT NULL, `fee_category` TEXT NOT NULL, `income_category` TEXT NOT NULL, `booking_id` INTEGER NOT NULL, `note` TEXT NOT NULL)",
            "CREATE INDEX IF NOT EXISTS `index_security_tx_depot` ON `security_tx` (`depot`)",
            "CREATE TABLE IF NOT EXISTS `budget` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `category` TEXT NOT NULL, `is_income` INTEGER NOT NULL, `amount_cents` INTEGER NOT NULL, `source` TEXT NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_budget_year_month_category_is_income` ON `budget` (`year`, `month`, `category`, `is_income`)",
            "CREATE TABLE IF NOT EXISTS `category_type` (`category` TEXT NOT NULL, `is_income` INTEGER NOT NULL, PRIMARY KEY(`category`, `is_income`))",
            "CREATE TABLE IF NOT EXISTS `scheduled_transaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kmy_id` TEXT NOT NULL, `name` TEXT NOT NULL, `kind` INTEGER NOT NULL, `next_due_ms` INTEGER NOT NULL, `amount_cents` INTEGER NOT NULL, `payee` TEXT NOT NULL, `account` TEXT NOT NULL, `counterparty` TEXT NOT NULL, `occurrence` INTEGER NOT NULL, `occurrence_multiplier` INTEGER NOT NULL, `end_ms` INTEGER NOT NULL, `split` INTEGER NOT NULL, `incoming` INTEGER NOT NULL, `tags` TEXT NOT NULL DEFAULT '', `counterparty_is_income` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `scheduled_split` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `scheduled_id` INTEGER NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `category_is_income` INTEGER)",
            "CREATE TABLE IF NOT EXISTS `analysis_extra` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `is_income` INTEGER NOT NULL, `created_at` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `security_tx_value_override` (`depot` TEXT NOT NULL, `security_kmy_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `action` TEXT NOT NULL, `shares` REAL NOT NULL, `amount_cents` INTEGER NOT NULL, PRIMARY KEY(`depot`, `security_kmy_id`, `date`, `action`, `shares`))",
            "CREATE TABLE IF NOT EXISTS `kmy_pending_delete` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `account` TEXT NOT NULL, `signed_cents` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `payee` TEXT NOT NULL, `queued_at` INTEGER NOT NULL)",
            "CREATE TABLE IF NOT EXISTS `security_price` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `depot` TEXT NOT NULL, `security_kmy_id` TEXT NOT NULL, `date` INTEGER NOT NULL, `price` REAL NOT NULL)",
            "CREATE INDEX IF NOT EXISTS `index_security_price_depot_security_kmy_id_date` ON `security_price` (`depot`, `security_kmy_id`, `date`)",
            "CREATE TABLE IF NOT EXISTS `scheduled_advance` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `kmy_id` TEXT NOT NULL, `from_due_ms` INTEGER NOT NULL, `next_due_ms` INTEGER NOT NULL, `last_payment_ms` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `security_depot` TEXT, `security_kmy_id` TEXT, `new_shares` REAL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_scheduled_advance_kmy_id` ON `scheduled_advance` (`kmy_id`)",
            "CREATE TABLE IF NOT EXISTS `account_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `auto` INTEGER NOT NULL, `source_key` TEXT NOT NULL, `sort_pos` INTEGER NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_account_group_name` ON `account_group` (`name`)",
            "CREATE TABLE IF NOT EXISTS `account_group_member` (`group_id` INTEGER NOT NULL, `account_id` INTEGER NOT NULL, PRIMARY KEY(`group_id`, `account_id`), FOREIGN KEY(`group_id`) REFERENCES `account_group`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`account_id`) REFERENCES `account`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )",
            "CREATE INDEX IF NOT EXISTS `index_account_group_member_account_id` ON `account_group_member` (`account_id`)",
            "CREATE TABLE IF NOT EXISTS `account_kind_order` (`kind` INTEGER NOT NULL, `sort_pos` INTEGER NOT NULL, PRIMARY KEY(`kind`))",
            "CREATE TABLE IF NOT EXISTS `tag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)",
            "CREATE UNIQUE INDEX IF NOT EXISTS `index_tag_name` ON `tag` (`name`)",
            "CREATE TABLE IF NOT EXISTS `security_tx_split` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tx_id` INTEGER NOT NULL, `income` INTEGER NOT NULL, `category` TEXT NOT NULL, `amount_cents` INTEGER NOT NULL, `label` TEXT NOT NULL, `sort` INTEGER NOT NULL, `category_is_income` INTEGER)",
            "CREATE INDEX IF NOT EXISTS `index_security_tx_split_tx_id` ON `security_tx_split` (`tx_id`)",
            "CREATE TABLE IF NOT EXISTS `notification_template` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_name` TEXT NOT NULL, `discriminator` TEXT NOT NULL, `account` TEXT NOT NULL, `is_income` INTEGER NOT NULL, `amount_rule` TEXT NOT NULL, `payee_rule` TEXT)",
            "CREATE INDEX IF NOT EXISTS `index_notification_template_package_name_discriminator` ON `notification_template` (`package_name`, `discriminator`)"
    };

    private static final Pattern TABLE = Pattern.compile("CREATE TABLE IF NOT EXISTS `(\\w+)` \\((.*)\\)");
    private static final Pattern COLUMN = Pattern.compile("`(\\w+)` (INTEGER|TEXT|REAL|BLOB)([^,]*)");

    public SchemaMigration(int from, int to, int selector) {
        super(from, to);
        this.selector = selector;
    }

    @Override
    public void migrate(SQLiteConnection connection) {
        upgrade(connection);
    }

    public static void upgrade(SQLiteConnection connection) {
        for (String sql : SCHEMA) {
            Matcher table = TABLE.matcher(sql);
            if (table.matches()) {
                Set<String> present = columns(connection, table.group(1));
                if (!present.isEmpty()) {
                    addMissingColumns(connection, table.group(1), table.group(2), present);
                    continue;
                }
            }
            SQLite.execSQL(connection, sql);
        }
    }

    private static Set<String> columns(SQLiteConnection connection, String table) {
        Set<String> names = new HashSet<>();
        try (SQLiteStatement stmt = connection.prepare("SELECT name FROM pragma_table_info(?)")) {
            stmt.bindText(1, table);
            while (stmt.step()) {
                names.add(stmt.getText(0));
            }
        }
        return names;
    }

    private static void addMissingColumns(SQLiteConnection connection, String table, String definition, Set<String> present) {
        Matcher column = COLUMN.matcher(definition);
        while (column.find()) {
            String name = column.group(1);
            String constraints = column.group(3);
            if (present.contains(name) || constraints.contains("PRIMARY KEY")) {
                continue;
            }
            String clause = constraints.trim();
            if (clause.contains("NOT NULL") && !clause.contains("DEFAULT")) {
                clause += "TEXT".equals(column.group(2)) ? " DEFAULT ''" : " DEFAULT 0";
            }
            SQLite.execSQL(connection, "ALTER TABLE `" + table + "` ADD COLUMN `" + name + "` " + column.group(2) + " " + clause);
        }
    }
}
