/*
 * Builds SQLite INSERT statements for twenty-five tables and copies one entity's fields into their
 * positional placeholders. Each instance is fixed to one table by the index given to its
 * constructor. createQuery returns that table's SQL text, and bind fills a compiled statement for
 * each row; both use a switch on the same index, so the column order in the SQL and the bind
 * positions must agree. Indices 0 through 23 each have their own case, and any other value falls
 * through to the language table. Nullable text and Boolean fields become SQL NULL, and booleans
 * are stored as 1 or 0.
 */
package app.db.tasks;

import R5.InsertAdapter;
import r0.SqlStatement;

/**
 * One instance serves one table for its whole life because the selector is final. Writing to a
 * different table needs a second binder built with a different index.
 */
public final class InsertBinder extends InsertAdapter {
    /**
     * Table selector read by both switches. Values 0 to 23 pick a specific table, and every other
     * value, negative numbers included, picks language.
     */
    public final int $tableIndex;

    /**
     * Stores the selector without any range check, so new InsertBinder(42) quietly builds a binder
     * for the language table rather than failing.
     */
    public InsertBinder(int i) {
        // The value passed to the InsertAdapter constructor is the same for every table; only
        // $tableIndex distinguishes one binder from another.
        super(0);
        this.$tableIndex = i;
    }

    /**
     * Returns one constant SQL string per table, with one ? for each listed column. The conflict
     * clause differs by table: OR IGNORE skips a new row that violates a constraint and keeps the
     * existing one, OR REPLACE deletes the conflicting row and then inserts, and OR ABORT stops
     * the statement with a constraint error.
     */
    @Override
    public final String createQuery() {
        // Each case label here must name the same table as the same label in bind, or values land
        // in the wrong columns.
        switch (this.$tableIndex) {
            case 0:
                // nullif(?, 0) yields NULL when the bound id is 0 and the id itself otherwise. So
                // an entity with id 0 gets a key chosen by SQLite, while a nonzero id is stored as
                // given. Under OR IGNORE, a row that clashes with an existing one is dropped
                // without an error.
                return "INSERT OR IGNORE INTO `account` (`id`,`name`,`currency`,`closed`,`acct_type`,`sort_pos`) VALUES (nullif(?, 0),?,?,?,?,?)";
            case 1:
                return "INSERT OR IGNORE INTO `account_group` (`id`,`name`,`auto`,`source_key`,`sort_pos`) VALUES (nullif(?, 0),?,?,?,?)";
            case 2:
                // No id column and no nullif: both values are plain placeholders, so a 0 is stored
                // as 0 here.
                return "INSERT OR IGNORE INTO `account_group_member` (`group_id`,`account_id`) VALUES (?,?)";
            case 3:
                // No id column; with REPLACE, a new row that collides with an existing one on a
                // uniqueness constraint takes that row's place.
                return "INSERT OR REPLACE INTO `account_kind_order` (`kind`,`sort_pos`) VALUES (?,?)";
            case 4:
                // With ABORT, any constraint violation reaches the caller as an error instead of
                // being skipped or replaced.
                return "INSERT OR ABORT INTO `analysis_extra` (`id`,`account`,`category`,`amount_cents`,`is_income`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
            case 5:
                // Twenty-four columns and twenty-four placeholders. Case 5 in bind fills them in
                // this exact order, so adding a column means adding a placeholder here and a bind
                // at the matching position there.
                return "INSERT OR ABORT INTO `booking` (`id`,`amount_cents`,`is_income`,`payee`,`account`,`category`,`category_is_income`,`note`,`tags`,`place`,`place_managed`,`created_at`,`exported`,`edited`,`orig_account`,`orig_signed_cents`,`orig_created_at`,`orig_payee`,`reconciled`,`kmy_tx_id`,`is_transfer`,`transfer_account`,`transfer_group`,`spoken_text`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 6:
                return "INSERT OR ABORT INTO `booking_split` (`id`,`booking_id`,`category`,`amount_cents`,`category_is_income`) VALUES (nullif(?, 0),?,?,?,?)";
            case 7:
                // REPLACE together with nullif: a zero id turns into NULL and so cannot collide on
                // id, while a nonzero id that collides replaces the stored row.
                return "INSERT OR REPLACE INTO `budget` (`id`,`year`,`month`,`category`,`is_income`,`amount_cents`,`source`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            case 8:
                return "INSERT OR REPLACE INTO `category_type` (`category`,`is_income`) VALUES (?,?)";
            case 9:
                return "INSERT OR ABORT INTO `kmy_pending_delete` (`id`,`account`,`signed_cents`,`created_at`,`payee`,`queued_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
            case 10:
                return "INSERT OR ABORT INTO `notification_template` (`id`,`package_name`,`discriminator`,`account`,`is_income`,`amount_rule`,`payee_rule`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            case 11:
                // Twenty-six columns. Positions 10 to 13 are the four nullable *_is_income flags,
                // and 21, 22, 24 and 25 are bound as doubles.
                return "INSERT OR REPLACE INTO `payee_correction` (`id`,`spoken`,`corrected`,`created_at`,`account`,`cat_income_1`,`cat_income_2`,`cat_expense_1`,`cat_expense_2`,`cat_income_1_is_income`,`cat_income_2_is_income`,`cat_expense_1_is_income`,`cat_expense_2_is_income`,`from_account`,`to_account`,`place`,`from_place`,`to_place`,`preferred`,`type`,`lat`,`lon`,`gps_list`,`pct_low`,`pct_high`,`tags`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 12:
                // bind always sends 0 for this id, so every payee row reaches SQLite with a NULL
                // id. IGNORE then drops a row only when another constraint rejects it.
                return "INSERT OR IGNORE INTO `payee` (`id`,`name`) VALUES (nullif(?, 0),?)";
            case 13:
                return "INSERT OR ABORT INTO `place_entry` (`id`,`account`,`place`,`amount_cents`,`created_at`,`type`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            case 14:
                return "INSERT OR REPLACE INTO `scheduled_advance` (`id`,`kmy_id`,`from_due_ms`,`next_due_ms`,`last_payment_ms`,`updated_at`,`security_depot`,`security_kmy_id`,`new_shares`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            case 15:
                return "INSERT OR ABORT INTO `scheduled_split` (`id`,`scheduled_id`,`category`,`amount_cents`,`category_is_income`) VALUES (nullif(?, 0),?,?,?,?)";
            case 16:
                return "INSERT OR ABORT INTO `scheduled_transaction` (`id`,`kmy_id`,`name`,`kind`,`next_due_ms`,`amount_cents`,`payee`,`account`,`counterparty`,`occurrence`,`occurrence_multiplier`,`end_ms`,`split`,`incoming`,`tags`,`counterparty_is_income`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 17:
                return "INSERT OR ABORT INTO `security` (`id`,`depot`,`kmy_id`,`name`,`symbol`,`currency`,`isin`,`price`,`price_date`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            case 18:
                return "INSERT OR ABORT INTO `security_tx` (`id`,`depot`,`security_kmy_id`,`security_name`,`date`,`action`,`shares`,`amount_cents`,`net_cents`,`fee_cents`,`pending`,`money_account`,`fee_category`,`income_category`,`booking_id`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            case 19:
                return "INSERT OR ABORT INTO `security_price` (`id`,`depot`,`security_kmy_id`,`date`,`price`) VALUES (nullif(?, 0),?,?,?,?)";
            case 20:
                return "INSERT OR ABORT INTO `security_tx_split` (`id`,`tx_id`,`income`,`category`,`amount_cents`,`label`,`sort`,`category_is_income`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            case 21:
                // No id column; every column is a plain placeholder, and REPLACE decides what
                // happens on a collision.
                return "INSERT OR REPLACE INTO `security_tx_value_override` (`depot`,`security_kmy_id`,`date`,`action`,`shares`,`amount_cents`) VALUES (?,?,?,?,?,?)";
            case 22:
                // Same pattern as payee: bind sends a fixed 0 id, and IGNORE silently skips a
                // rejected row.
                return "INSERT OR IGNORE INTO `tag` (`id`,`name`) VALUES (nullif(?, 0),?)";
            case 23:
                // Text-only row with no id. REPLACE overwrites any existing row that the new one
                // collides with.
                return "INSERT OR REPLACE INTO `translation` (`lang`,`key`,`value`) VALUES (?,?,?)";
            default:
                // Reached for any index outside 0 to 23, for example 24 or -1.
                return "INSERT OR REPLACE INTO `language` (`code`,`name`,`defaultCurrency`,`numberFormat`) VALUES (?,?,?,?)";
        }
    }

    /**
     * Casts obj to the entity type for the current table and binds its fields by position. If obj
     * has the wrong type, the cast throws ClassCastException before anything is bound. Parameter
     * indices are 1-based. bindLong and bindDouble take the index first, while bindText takes the
     * text first and the index second. The statement must be compiled from this instance's
     * createQuery, because the positions only line up with that SQL.
     */
    @Override
    public final void bind(SqlStatement statement, Object obj) {
        // Must take the same branch as the switch in createQuery; the default here also pairs with
        // the language SQL.
        switch (this.$tableIndex) {
            case 0:
                {
                    // Fields map to columns by bind position, not by name: time fills id, label
                    // fills name, note fills currency, kind fills acct_type and status fills
                    // sort_pos.
                    Record account = (Record) obj;
                    // A time of 0 becomes NULL through nullif in the SQL.
                    statement.bindLong(1, account.time);
                    String name = account.label;
                    // A null string is sent through bindNull rather than bindText. The same
                    // two-way branch repeats for every nullable text column below.
                    if (name == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(name, 2);
                    }
                    String currency = account.note;
                    if (currency == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(currency, 3);
                    }
                    // closed is a primitive boolean, so this column always gets 1 or 0 and never
                    // NULL.
                    statement.bindLong(4, account.closed ? 1 : 0);
                    statement.bindLong(5, account.kind);
                    statement.bindLong(6, account.status);
                    return;
                }
            case 1:
                {
                    // id goes through nullif, so a group whose id is 0 is given a new key.
                    AccountGroup group = (AccountGroup) obj;
                    statement.bindLong(1, group.id);
                    String name = group.name;
                    if (name == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(name, 2);
                    }
                    // auto is primitive and is stored as 1 or 0.
                    statement.bindLong(3, group.auto ? 1 : 0);
                    // sourceKey may be absent; null is stored as SQL NULL.
                    String sourceKey = group.sourceKey;
                    if (sourceKey == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(sourceKey, 4);
                    }
                    statement.bindLong(5, group.sortPos);
                    return;
                }
            case 2:
                {
                    // Both ids are primitive longs with no null branch, and no nullif applies in
                    // this SQL, so 0 is stored literally.
                    AccountGroupMemberEntity member = (AccountGroupMemberEntity) obj;
                    statement.bindLong(1, member.groupId);
                    statement.bindLong(2, member.accountId);
                    return;
                }
            case 3:
                {
                    // Two longs. Because the SQL uses REPLACE, binding an existing kind again can
                    // swap in the new sort_pos if kind is unique.
                    AccountKindOrder kindOrder = (AccountKindOrder) obj;
                    statement.bindLong(1, kindOrder.kind);
                    statement.bindLong(2, kindOrder.sortPos);
                    return;
                }
            case 4:
                {
                    AnalysisExtra extra = (AnalysisExtra) obj;
                    // id is always 0, so the database assigns a new one
                    statement.bindLong(1, 0L);
                    String account = extra.account;
                    if (account == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(account, 2);
                    }
                    // category is passed straight to bindText with no null branch, unlike account
                    // just above.
                    statement.bindText(extra.category, 3);
                    statement.bindLong(4, extra.amountCents);
                    statement.bindLong(5, extra.isIncome ? 1 : 0);
                    statement.bindLong(6, extra.createdAt);
                    return;
                }
            case 5:
                {
                    // ParseState supplies the booking row. Its fields are matched to columns only
                    // by bind position: offset fills id, length fills amount_cents and
                    // isCompressed fills is_income.
                    ParseState booking = (ParseState) obj;
                    statement.bindLong(1, booking.offset);
                    statement.bindLong(2, booking.length);
                    statement.bindLong(3, booking.isCompressed ? 1 : 0);
                    String payee = booking.name;
                    if (payee == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(payee, 4);
                    }
                    String account = booking.label;
                    if (account == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindText(account, 5);
                    }
                    String category = booking.title;
                    if (category == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindText(category, 6);
                    }
                    // category_is_income has three states. The Boolean is first turned into a
                    // nullable Integer and then bound: null stays NULL, TRUE becomes 1, FALSE
                    // becomes 0. For example, optional == Boolean.FALSE binds 0 at position 7.
                    Boolean categoryIsIncome = booking.optional;
                    Integer categoryIsIncomeFlag;
                    if (categoryIsIncome == null) {
                        categoryIsIncomeFlag = null;
                    } else {
                        categoryIsIncomeFlag = categoryIsIncome ? 1 : 0;
                    }
                    if (categoryIsIncomeFlag == null) {
                        statement.bindNull(7);
                    } else {
                        // The Integer is unboxed here; the null check just above keeps the
                        // unboxing from throwing.
                        statement.bindLong(7, categoryIsIncomeFlag);
                    }
                    String note = booking.summary;
                    if (note == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindText(note, 8);
                    }
                    String tags = booking.detail;
                    if (tags == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindText(tags, 9);
                    }
                    String place = booking.keyText;
                    if (place == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindText(place, 10);
                    }
                    // dirty fills place_managed and is always 1 or 0.
                    statement.bindLong(11, booking.dirty ? 1 : 0);
                    // position fills created_at as a plain long.
                    statement.bindLong(12, booking.position);
                    // closed fills exported, and on the next line ready fills edited, both stored
                    // as 1 or 0.
                    statement.bindLong(13, booking.closed ? 1 : 0);
                    statement.bindLong(14, booking.ready ? 1 : 0);
                    String origAccount = booking.notes;
                    if (origAccount == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindText(origAccount, 15);
                    }
                    // startPos fills orig_signed_cents, and endPos fills orig_created_at on the
                    // next line.
                    statement.bindLong(16, booking.startPos);
                    statement.bindLong(17, booking.endPos);
                    String origPayee = booking.tag;
                    if (origPayee == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindText(origPayee, 18);
                    }
                    // active fills reconciled.
                    statement.bindLong(19, booking.active ? 1 : 0);
                    String kmyTxId = booking.message;
                    if (kmyTxId == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindText(kmyTxId, 20);
                    }
                    // visible fills is_transfer and is never NULL, unlike the two transfer text
                    // columns that follow.
                    statement.bindLong(21, booking.visible ? 1 : 0);
                    String transferAccount = booking.comment;
                    if (transferAccount == null) {
                        statement.bindNull(22);
                    } else {
                        statement.bindText(transferAccount, 22);
                    }
                    String transferGroup = booking.description;
                    if (transferGroup == null) {
                        statement.bindNull(23);
                    } else {
                        statement.bindText(transferGroup, 23);
                    }
                    // spoken_text is the twenty-fourth and last placeholder; binding fewer
                    // positions would leave the final slots unset.
                    String spokenText = booking.caption;
                    if (spokenText == null) {
                        statement.bindNull(24);
                    } else {
                        statement.bindText(spokenText, 24);
                    }
                    return;
                }
            case 6:
                {
                    // Row maps by position: id to id, value to booking_id, text to category, total
                    // to amount_cents and enabled to category_is_income.
                    Row split = (Row) obj;
                    statement.bindLong(1, split.id);
                    statement.bindLong(2, split.value);
                    String category = split.text;
                    if (category == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(category, 3);
                    }
                    statement.bindLong(4, split.total);
                    // enabled is a nullable Boolean and gets the same null, 1 or 0 handling as in
                    // the booking case.
                    Boolean categoryIsIncome = split.enabled;
                    Integer categoryIsIncomeFlag;
                    if (categoryIsIncome == null) {
                        categoryIsIncomeFlag = null;
                    } else {
                        categoryIsIncomeFlag = categoryIsIncome ? 1 : 0;
                    }
                    if (categoryIsIncomeFlag == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindLong(5, categoryIsIncomeFlag);
                    }
                    return;
                }
            case 7:
                {
                    // The year and month are bound as plain longs; a zero id becomes NULL through
                    // nullif.
                    BudgetEntity budget = (BudgetEntity) obj;
                    statement.bindLong(1, budget.id);
                    statement.bindLong(2, budget.year);
                    statement.bindLong(3, budget.month);
                    String category = budget.category;
                    if (category == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(category, 4);
                    }
                    statement.bindLong(5, budget.isIncome ? 1 : 0);
                    statement.bindLong(6, budget.amountCents);
                    // source is optional and is stored as NULL when absent.
                    String source = budget.source;
                    if (source == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindText(source, 7);
                    }
                    return;
                }
            case 8:
                {
                    // Only two parameters and no id: name fills category, and closed fills
                    // is_income as 1 or 0.
                    AccountStatus categoryType = (AccountStatus) obj;
                    String category = categoryType.name;
                    if (category == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(category, 1);
                    }
                    statement.bindLong(2, categoryType.closed ? 1 : 0);
                    return;
                }
            case 9:
                {
                    // SnapshotRow maps by position: id to id, name to account, startTime to
                    // signed_cents, endTime to created_at, note to payee and count to queued_at.
                    SnapshotRow pendingDelete = (SnapshotRow) obj;
                    statement.bindLong(1, pendingDelete.id);
                    String account = pendingDelete.name;
                    if (account == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(account, 2);
                    }
                    statement.bindLong(3, pendingDelete.startTime);
                    statement.bindLong(4, pendingDelete.endTime);
                    String payee = pendingDelete.note;
                    if (payee == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindText(payee, 5);
                    }
                    statement.bindLong(6, pendingDelete.count);
                    return;
                }
            case 10:
                {
                    // AccountEntry2 maps by position: label to package_name, code to
                    // discriminator, format to account, flagged to is_income, note to amount_rule
                    // and value to payee_rule.
                    AccountEntry2 template = (AccountEntry2) obj;
                    statement.bindLong(1, template.id);
                    String packageName = template.label;
                    if (packageName == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(packageName, 2);
                    }
                    String discriminator = template.code;
                    if (discriminator == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(discriminator, 3);
                    }
                    String account = template.format;
                    if (account == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(account, 4);
                    }
                    // flagged is primitive, so is_income is never NULL for a template.
                    statement.bindLong(5, template.flagged ? 1 : 0);
                    String amountRule = template.note;
                    if (amountRule == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindText(amountRule, 6);
                    }
                    String payeeRule = template.value;
                    if (payeeRule == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindText(payeeRule, 7);
                    }
                    return;
                }
            case 11:
                {
                    // CoordinateSet maps by position. rowId fills id, name fills spoken, code
                    // fills corrected, and timestamp fills created_at. symbol, currency, isin, wkn
                    // and category fill account and the four category columns, in that order.
                    CoordinateSet correction = (CoordinateSet) obj;
                    statement.bindLong(1, correction.rowId);
                    String spoken = correction.name;
                    if (spoken == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(spoken, 2);
                    }
                    String corrected = correction.code;
                    if (corrected == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(corrected, 3);
                    }
                    statement.bindLong(4, correction.timestamp);
                    String account = correction.symbol;
                    if (account == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindText(account, 5);
                    }
                    String catIncome1 = correction.currency;
                    if (catIncome1 == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindText(catIncome1, 6);
                    }
                    String catIncome2 = correction.isin;
                    if (catIncome2 == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindText(catIncome2, 7);
                    }
                    String catExpense1 = correction.wkn;
                    if (catExpense1 == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindText(catExpense1, 8);
                    }
                    String catExpense2 = correction.category;
                    if (catExpense2 == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindText(catExpense2, 9);
                    }
                    // Positions 10 to 13 are each fed by a nullable Boolean, in this order:
                    // closedFlag, pinnedFlag, hiddenFlag and archivedFlag. Each maps null to NULL,
                    // true to 1 and false to 0.
                    Boolean catIncome1IsIncome = correction.closedFlag;
                    // Declared early as null and only set further down when archivedFlag is
                    // non-null. This gives the same three outcomes as the other three flags.
                    Integer catExpense2Flag = null;
                    Integer catIncome1Flag;
                    if (catIncome1IsIncome == null) {
                        catIncome1Flag = null;
                    } else {
                        catIncome1Flag = catIncome1IsIncome ? 1 : 0;
                    }
                    if (catIncome1Flag == null) {
                        statement.bindNull(10);
                    } else {
                        statement.bindLong(10, catIncome1Flag);
                    }
                    Boolean catIncome2IsIncome = correction.pinnedFlag;
                    Integer catIncome2Flag;
                    if (catIncome2IsIncome == null) {
                        catIncome2Flag = null;
                    } else {
                        catIncome2Flag = catIncome2IsIncome ? 1 : 0;
                    }
                    if (catIncome2Flag == null) {
                        statement.bindNull(11);
                    } else {
                        statement.bindLong(11, catIncome2Flag);
                    }
                    Boolean catExpense1IsIncome = correction.hiddenFlag;
                    Integer catExpense1Flag;
                    if (catExpense1IsIncome == null) {
                        catExpense1Flag = null;
                    } else {
                        catExpense1Flag = catExpense1IsIncome ? 1 : 0;
                    }
                    if (catExpense1Flag == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindLong(12, catExpense1Flag);
                    }
                    Boolean catExpense2IsIncome = correction.archivedFlag;
                    if (catExpense2IsIncome != null) {
                        catExpense2Flag = catExpense2IsIncome ? 1 : 0;
                    }
                    if (catExpense2Flag == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindLong(13, catExpense2Flag);
                    }
                    // note, comment, source, sourceId and region fill from_account, to_account,
                    // place, from_place and to_place, in that order.
                    String fromAccount = correction.note;
                    if (fromAccount == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindText(fromAccount, 14);
                    }
                    String toAccount = correction.comment;
                    if (toAccount == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindText(toAccount, 15);
                    }
                    String place = correction.source;
                    if (place == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindText(place, 16);
                    }
                    String fromPlace = correction.sourceId;
                    if (fromPlace == null) {
                        statement.bindNull(17);
                    } else {
                        statement.bindText(fromPlace, 17);
                    }
                    String toPlace = correction.region;
                    if (toPlace == null) {
                        statement.bindNull(18);
                    } else {
                        statement.bindText(toPlace, 18);
                    }
                    // ready fills preferred and is primitive, so it is always 1 or 0.
                    statement.bindLong(19, correction.ready ? 1 : 0);
                    String type = correction.title;
                    if (type == null) {
                        statement.bindNull(20);
                    } else {
                        statement.bindText(type, 20);
                    }
                    // lat and lng are primitive doubles, so these columns always get a number,
                    // never NULL.
                    statement.bindDouble(21, correction.lat);
                    statement.bindDouble(22, correction.lng);
                    String gpsList = correction.coords;
                    if (gpsList == null) {
                        statement.bindNull(23);
                    } else {
                        statement.bindText(gpsList, 23);
                    }
                    // minZoom and maxZoom fill pct_low and pct_high as doubles.
                    statement.bindDouble(24, correction.minZoom);
                    statement.bindDouble(25, correction.maxZoom);
                    // tags is the twenty-sixth and last placeholder.
                    String tags = correction.label;
                    if (tags == null) {
                        statement.bindNull(26);
                    } else {
                        statement.bindText(tags, 26);
                    }
                    return;
                }
            case 12:
                {
                    // Only name comes from the entity; the id slot is filled with a constant.
                    NameEntry payee = (NameEntry) obj;
                    // id is always 0, so the database assigns a new one
                    statement.bindLong(1, 0L);
                    // name is bound with no null branch.
                    statement.bindText(payee.name, 2);
                    return;
                }
            case 13:
                {
                    // Each field matches its column by name and position; amountCents and
                    // createdAt are primitive longs.
                    PlaceEntry placeEntry = (PlaceEntry) obj;
                    statement.bindLong(1, placeEntry.id);
                    String account = placeEntry.account;
                    if (account == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(account, 2);
                    }
                    String place = placeEntry.place;
                    if (place == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(place, 3);
                    }
                    statement.bindLong(4, placeEntry.amountCents);
                    statement.bindLong(5, placeEntry.createdAt);
                    String type = placeEntry.type;
                    if (type == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindText(type, 6);
                    }
                    String note = placeEntry.note;
                    if (note == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindText(note, 7);
                    }
                    return;
                }
            case 14:
                {
                    // A zero id becomes NULL, and with REPLACE a nonzero id that already exists
                    // replaces that row.
                    ScheduledAdvance advance = (ScheduledAdvance) obj;
                    statement.bindLong(1, advance.id);
                    String kmyId = advance.kmyId;
                    if (kmyId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(kmyId, 2);
                    }
                    // The four timestamps are primitive longs and are bound as given, so a 0 is
                    // stored as 0 rather than NULL.
                    statement.bindLong(3, advance.fromDueMs);
                    statement.bindLong(4, advance.nextDueMs);
                    statement.bindLong(5, advance.lastPaymentMs);
                    statement.bindLong(6, advance.updatedAt);
                    String securityDepot = advance.securityDepot;
                    if (securityDepot == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindText(securityDepot, 7);
                    }
                    String securityKmyId = advance.securityKmyId;
                    if (securityKmyId == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindText(securityKmyId, 8);
                    }
                    // newShares is a nullable Double: null binds NULL, otherwise the value is
                    // unboxed for bindDouble.
                    Double newShares = advance.newShares;
                    if (newShares == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindDouble(9, newShares);
                    }
                    return;
                }
            case 15:
                {
                    // scheduledId links the split to its scheduled transaction and is bound as a
                    // plain long with no null handling.
                    EntryDraft split = (EntryDraft) obj;
                    statement.bindLong(1, split.id);
                    statement.bindLong(2, split.scheduledId);
                    String category = split.label;
                    if (category == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(category, 3);
                    }
                    statement.bindLong(4, split.amountCents);
                    // flag is nullable and follows the null, 1 or 0 pattern at position 5.
                    Boolean categoryIsIncome = split.flag;
                    Integer categoryIsIncomeFlag;
                    if (categoryIsIncome == null) {
                        categoryIsIncomeFlag = null;
                    } else {
                        categoryIsIncomeFlag = categoryIsIncome ? 1 : 0;
                    }
                    if (categoryIsIncomeFlag == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindLong(5, categoryIsIncomeFlag);
                    }
                    return;
                }
            case 16:
                {
                    // BookingDraft maps by position. payee fills kmy_id, account fills name,
                    // isIncome fills kind, amountCents fills next_due_ms, createdAt fills
                    // amount_cents, category fills payee, note fills account and tags fills
                    // counterparty.
                    BookingDraft scheduled = (BookingDraft) obj;
                    statement.bindLong(1, scheduled.id);
                    String kmyId = scheduled.payee;
                    if (kmyId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(kmyId, 2);
                    }
                    String name = scheduled.account;
                    if (name == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(name, 3);
                    }
                    statement.bindLong(4, scheduled.isIncome);
                    statement.bindLong(5, scheduled.amountCents);
                    statement.bindLong(6, scheduled.createdAt);
                    String payee = scheduled.category;
                    if (payee == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindText(payee, 7);
                    }
                    String account = scheduled.note;
                    if (account == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindText(account, 8);
                    }
                    String counterparty = scheduled.tags;
                    if (counterparty == null) {
                        statement.bindNull(9);
                    } else {
                        statement.bindText(counterparty, 9);
                    }
                    // version, isTransfer, origCreatedAt, status and flags fill occurrence,
                    // occurrence_multiplier, end_ms, split and incoming as plain longs.
                    statement.bindLong(10, scheduled.version);
                    statement.bindLong(11, scheduled.isTransfer);
                    statement.bindLong(12, scheduled.origCreatedAt);
                    statement.bindLong(13, scheduled.status);
                    statement.bindLong(14, scheduled.flags);
                    // transferAccount fills tags at position 15.
                    String tags = scheduled.transferAccount;
                    if (tags == null) {
                        statement.bindNull(15);
                    } else {
                        statement.bindText(tags, 15);
                    }
                    // categoryIsIncome is nullable and fills counterparty_is_income, the sixteenth
                    // and last placeholder.
                    Boolean counterpartyIsIncome = scheduled.categoryIsIncome;
                    Integer counterpartyIsIncomeFlag;
                    if (counterpartyIsIncome == null) {
                        counterpartyIsIncomeFlag = null;
                    } else {
                        counterpartyIsIncomeFlag = counterpartyIsIncome ? 1 : 0;
                    }
                    if (counterpartyIsIncomeFlag == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindLong(16, counterpartyIsIncomeFlag);
                    }
                    return;
                }
            case 17:
                {
                    // BookingRecord maps by position: title to depot, category to kmy_id, tag to
                    // name, account to symbol, currencyCode to currency and note to isin.
                    BookingRecord security = (BookingRecord) obj;
                    statement.bindLong(1, security.id);
                    String depot = security.title;
                    if (depot == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(depot, 2);
                    }
                    String kmyId = security.category;
                    if (kmyId == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(kmyId, 3);
                    }
                    String name = security.tag;
                    if (name == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(name, 4);
                    }
                    String symbol = security.account;
                    if (symbol == null) {
                        statement.bindNull(5);
                    } else {
                        statement.bindText(symbol, 5);
                    }
                    String currency = security.currencyCode;
                    if (currency == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindText(currency, 6);
                    }
                    String isin = security.note;
                    if (isin == null) {
                        statement.bindNull(7);
                    } else {
                        statement.bindText(isin, 7);
                    }
                    // amount is a double stored as price, and timestamp fills price_date.
                    statement.bindDouble(8, security.amount);
                    statement.bindLong(9, security.timestamp);
                    return;
                }
            case 18:
                {
                    // Transaction maps by position: title to depot, notes to security_kmy_id,
                    // category to security_name, date to date and type to action.
                    Transaction securityTx = (Transaction) obj;
                    statement.bindLong(1, securityTx.id);
                    String depot = securityTx.title;
                    if (depot == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(depot, 2);
                    }
                    String securityKmyId = securityTx.notes;
                    if (securityKmyId == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(securityKmyId, 3);
                    }
                    String securityName = securityTx.category;
                    if (securityName == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(securityName, 4);
                    }
                    statement.bindLong(5, securityTx.date);
                    String action = securityTx.type;
                    if (action == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindText(action, 6);
                    }
                    // amount is the only double here and fills shares. balanceBefore, balanceAfter
                    // and units fill amount_cents, net_cents and fee_cents.
                    statement.bindDouble(7, securityTx.amount);
                    statement.bindLong(8, securityTx.balanceBefore);
                    statement.bindLong(9, securityTx.balanceAfter);
                    statement.bindLong(10, securityTx.units);
                    // archived fills pending as 1 or 0.
                    statement.bindLong(11, securityTx.archived ? 1 : 0);
                    // currency, tag and payee fill money_account, fee_category and income_category
                    // in that order.
                    String moneyAccount = securityTx.currency;
                    if (moneyAccount == null) {
                        statement.bindNull(12);
                    } else {
                        statement.bindText(moneyAccount, 12);
                    }
                    String feeCategory = securityTx.tag;
                    if (feeCategory == null) {
                        statement.bindNull(13);
                    } else {
                        statement.bindText(feeCategory, 13);
                    }
                    String incomeCategory = securityTx.payee;
                    if (incomeCategory == null) {
                        statement.bindNull(14);
                    } else {
                        statement.bindText(incomeCategory, 14);
                    }
                    // bookingId is a plain long, and place fills note, the sixteenth and last
                    // placeholder.
                    statement.bindLong(15, securityTx.bookingId);
                    String note = securityTx.place;
                    if (note == null) {
                        statement.bindNull(16);
                    } else {
                        statement.bindText(note, 16);
                    }
                    return;
                }
            case 19:
                {
                    // CategorySummary maps by position: title to depot, notes to security_kmy_id,
                    // timestamp to date and total to price.
                    CategorySummary securityPrice = (CategorySummary) obj;
                    // id is always 0, so the database assigns a new one
                    statement.bindLong(1, 0L);
                    String depot = securityPrice.title;
                    if (depot == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(depot, 2);
                    }
                    String securityKmyId = securityPrice.notes;
                    if (securityKmyId == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(securityKmyId, 3);
                    }
                    statement.bindLong(4, securityPrice.timestamp);
                    // total is bound as a double for price.
                    statement.bindDouble(5, securityPrice.total);
                    return;
                }
            case 20:
                {
                    // TransactionItem maps by position: id to id, amountCents to tx_id, income to
                    // income, description to category, timestamp to amount_cents, label to label
                    // and count to sort.
                    TransactionItem txSplit = (TransactionItem) obj;
                    statement.bindLong(1, txSplit.id);
                    statement.bindLong(2, txSplit.amountCents);
                    statement.bindLong(3, txSplit.income ? 1 : 0);
                    String category = txSplit.description;
                    if (category == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(category, 4);
                    }
                    statement.bindLong(5, txSplit.timestamp);
                    String label = txSplit.label;
                    if (label == null) {
                        statement.bindNull(6);
                    } else {
                        statement.bindText(label, 6);
                    }
                    statement.bindLong(7, txSplit.count);
                    // flag is nullable and fills category_is_income at position 8 with NULL, 1 or
                    // 0.
                    Boolean categoryIsIncome = txSplit.flag;
                    Integer categoryIsIncomeFlag;
                    if (categoryIsIncome == null) {
                        categoryIsIncomeFlag = null;
                    } else {
                        categoryIsIncomeFlag = categoryIsIncome ? 1 : 0;
                    }
                    if (categoryIsIncomeFlag == null) {
                        statement.bindNull(8);
                    } else {
                        statement.bindLong(8, categoryIsIncomeFlag);
                    }
                    return;
                }
            case 21:
                {
                    // No id. depot, securityKmyId, date and action fill the first four columns,
                    // and shares is bound as a double.
                    SecurityTxValueOverrideEntity valueOverride = (SecurityTxValueOverrideEntity) obj;
                    String depot = valueOverride.depot;
                    if (depot == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(depot, 1);
                    }
                    String securityKmyId = valueOverride.securityKmyId;
                    if (securityKmyId == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(securityKmyId, 2);
                    }
                    statement.bindLong(3, valueOverride.date);
                    String action = valueOverride.action;
                    if (action == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(action, 4);
                    }
                    statement.bindDouble(5, valueOverride.shares);
                    statement.bindLong(6, valueOverride.amountCents);
                    return;
                }
            case 22:
                {
                    // Only name comes from the entity; the id is a constant 0.
                    TagEntity tag = (TagEntity) obj;
                    // id is always 0, so the database assigns a new one
                    statement.bindLong(1, 0L);
                    // name is bound with no null branch.
                    statement.bindText(tag.name, 2);
                    return;
                }
            case 23:
                {
                    // lang is bound with no null branch, while key and value below are nullable.
                    TranslationEntity translation = (TranslationEntity) obj;
                    statement.bindText(translation.lang, 1);
                    String key = translation.key;
                    if (key == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(key, 2);
                    }
                    String value = translation.value;
                    if (value == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(value, 3);
                    }
                    return;
                }
            default:
                {
                    // Default branch: the entity is cast to AccountEntry and its four nullable
                    // strings fill code, name, defaultCurrency and numberFormat.
                    AccountEntry language = (AccountEntry) obj;
                    String code = language.code;
                    if (code == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindText(code, 1);
                    }
                    String name = language.name;
                    if (name == null) {
                        statement.bindNull(2);
                    } else {
                        statement.bindText(name, 2);
                    }
                    String defaultCurrency = language.defaultCurrency;
                    if (defaultCurrency == null) {
                        statement.bindNull(3);
                    } else {
                        statement.bindText(defaultCurrency, 3);
                    }
                    String numberFormat = language.numberFormat;
                    if (numberFormat == null) {
                        statement.bindNull(4);
                    } else {
                        statement.bindText(numberFormat, 4);
                    }
                    return;
                }
        }
    }
}
