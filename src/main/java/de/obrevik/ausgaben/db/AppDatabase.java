/*
 * Keeps one database object for the whole process, keyed by the name that
 * ColorUtil.getDatabaseName reports for the given context. getInstance compares that name with
 * openedName under the AppDatabase.class lock. When they differ, it tears down and drops the held
 * instance, then builds a new one with every version step from 1 to 58 registered. closeInstance
 * runs the same teardown and also clears openedName, so the following getInstance always builds
 * afresh. AppDatabase_Impl implements the abstract getters and creates each helper object at most
 * once per instance.
 */
package de.obrevik.ausgaben.db;

import I2.c_2;

import android.content.Context;

import com.google.crypto.tink.shaded.protobuf.r0_2;

import reflect.g;

import app.ledger.E_2;
import app.ledger.y_2;

import s0.a_2;

import app.db.tasks.AccountDao;
import app.db.tasks.AccountDao2;
import app.db.tasks.AccountProvider;
import app.db.tasks.ActionModeCallbackAdapter;
import app.db.tasks.AnalysisExtraDao;
import app.db.tasks.BookingDao;
import app.db.tasks.CorrectionDao;
import app.db.tasks.DataHolder;
import app.db.tasks.FileStorage;
import app.db.tasks.LayoutHelper;
import app.db.tasks.Pager;
import app.db.tasks.PlacesStore;
import app.db.tasks.SchemaMigration;
import app.db.tasks.SparseIndexTable;
import app.db.tasks.StateHolder;
import app.db.tasks.StatementTemplates;
import app.db.tasks.SyntaxHelper;
import tasks.TableMigration;
import app.db.tasks.TaggedDelegate;
import app.db.tasks.WebDavStore;

import I3.ColorUtil;

/**
 * Abstract base with eighteen getters, each handing out one helper object bound to this database;
 * the concrete subclass supplies them and the static pair below manages the shared instance.
 */
public abstract class AppDatabase extends E_2 {
    public abstract AccountDao getAccountDao();

    public abstract BookingDao getBookingDao();

    public abstract PlacesStore getPlacesStore();

    public abstract AccountProvider getAccountProvider();

    public abstract SyntaxHelper getSyntaxHelper();

    public abstract AccountDao2 getAccountDao2();

    public abstract Pager getPager();

    public abstract LayoutHelper getLayoutHelper();

    public abstract FileStorage getFileStorage();

    public abstract WebDavStore getWebDavStore();

    public abstract AnalysisExtraDao getAnalysisExtraDao();

    public abstract StatementTemplates getStatementTemplates();

    public abstract DataHolder getDataHolder();

    public abstract StateHolder getStateHolder();

    public abstract CorrectionDao getCorrectionDao();

    public abstract ActionModeCallbackAdapter getActionModeCallbackAdapter();

    public abstract TaggedDelegate getTaggedDelegate();

    public abstract SparseIndexTable getSparseIndexTable();

    /**
     * In this file it is written only inside the synchronized blocks on AppDatabase.class, always
     * alongside openedName, so the pair that getInstance compares is never changed half-way by
     * another caller of these two methods.
     */
    public static volatile AppDatabase INSTANCE;
    /**
     * Name the current INSTANCE was built for; it is null before the first build and after
     * closeInstance.
     */
    public static volatile String openedName = null;

    // Schema migrations between consecutive versions; the last argument selects the migration step.
    public static final TableMigration MIGRATION_1_2 = new TableMigration(1, 2, 10);
    public static final TableMigration MIGRATION_2_3 = new TableMigration(2, 3, 21);
    /**
     * TableMigration covers steps 1–3 and 10–38, SchemaMigration covers 3–10 and 38–58, so each
     * object spans exactly one step from n to n+1 and together they form an unbroken chain from 1
     * to 58. The third argument never repeats within one class: TableMigration uses 0 to 29 once
     * each over its 30 steps and SchemaMigration uses 0 to 26 over its 27, so the two ranges
     * overlap and the class as well as the number picks the step.
     */
    public static final SchemaMigration MIGRATION_3_4 = new SchemaMigration(3, 4, 2);
    public static final SchemaMigration MIGRATION_4_5 = new SchemaMigration(4, 5, 13);
    public static final SchemaMigration MIGRATION_5_6 = new SchemaMigration(5, 6, 22);
    public static final SchemaMigration MIGRATION_6_7 = new SchemaMigration(6, 7, 23);
    public static final SchemaMigration MIGRATION_7_8 = new SchemaMigration(7, 8, 24);
    public static final SchemaMigration MIGRATION_8_9 = new SchemaMigration(8, 9, 25);
    public static final SchemaMigration MIGRATION_9_10 = new SchemaMigration(9, 10, 26);
    public static final TableMigration MIGRATION_10_11 = new TableMigration(10, 11, 0);
    public static final TableMigration MIGRATION_11_12 = new TableMigration(11, 12, 1);
    public static final TableMigration MIGRATION_12_13 = new TableMigration(12, 13, 2);
    public static final TableMigration MIGRATION_13_14 = new TableMigration(13, 14, 3);
    public static final TableMigration MIGRATION_14_15 = new TableMigration(14, 15, 4);
    public static final TableMigration MIGRATION_15_16 = new TableMigration(15, 16, 5);
    public static final TableMigration MIGRATION_16_17 = new TableMigration(16, 17, 6);
    public static final TableMigration MIGRATION_17_18 = new TableMigration(17, 18, 7);
    public static final TableMigration MIGRATION_18_19 = new TableMigration(18, 19, 8);
    public static final TableMigration MIGRATION_19_20 = new TableMigration(19, 20, 9);
    public static final TableMigration MIGRATION_20_21 = new TableMigration(20, 21, 11);
    public static final TableMigration MIGRATION_21_22 = new TableMigration(21, 22, 12);
    public static final TableMigration MIGRATION_22_23 = new TableMigration(22, 23, 13);
    public static final TableMigration MIGRATION_23_24 = new TableMigration(23, 24, 14);
    public static final TableMigration MIGRATION_24_25 = new TableMigration(24, 25, 15);
    public static final TableMigration MIGRATION_25_26 = new TableMigration(25, 26, 16);
    public static final TableMigration MIGRATION_26_27 = new TableMigration(26, 27, 17);
    public static final TableMigration MIGRATION_27_28 = new TableMigration(27, 28, 18);
    public static final TableMigration MIGRATION_28_29 = new TableMigration(28, 29, 19);
    public static final TableMigration MIGRATION_29_30 = new TableMigration(29, 30, 20);
    public static final TableMigration MIGRATION_30_31 = new TableMigration(30, 31, 22);
    public static final TableMigration MIGRATION_31_32 = new TableMigration(31, 32, 23);
    public static final TableMigration MIGRATION_32_33 = new TableMigration(32, 33, 24);
    public static final TableMigration MIGRATION_33_34 = new TableMigration(33, 34, 25);
    public static final TableMigration MIGRATION_34_35 = new TableMigration(34, 35, 26);
    public static final TableMigration MIGRATION_35_36 = new TableMigration(35, 36, 27);
    public static final TableMigration MIGRATION_36_37 = new TableMigration(36, 37, 28);
    public static final TableMigration MIGRATION_37_38 = new TableMigration(37, 38, 29);
    public static final SchemaMigration MIGRATION_38_39 = new SchemaMigration(38, 39, 0);
    public static final SchemaMigration MIGRATION_39_40 = new SchemaMigration(39, 40, 1);
    public static final SchemaMigration MIGRATION_40_41 = new SchemaMigration(40, 41, 3);
    public static final SchemaMigration MIGRATION_41_42 = new SchemaMigration(41, 42, 4);
    public static final SchemaMigration MIGRATION_42_43 = new SchemaMigration(42, 43, 5);
    public static final SchemaMigration MIGRATION_43_44 = new SchemaMigration(43, 44, 6);
    public static final SchemaMigration MIGRATION_44_45 = new SchemaMigration(44, 45, 7);
    public static final SchemaMigration MIGRATION_45_46 = new SchemaMigration(45, 46, 8);
    public static final SchemaMigration MIGRATION_46_47 = new SchemaMigration(46, 47, 9);
    public static final SchemaMigration MIGRATION_47_48 = new SchemaMigration(47, 48, 10);
    public static final SchemaMigration MIGRATION_48_49 = new SchemaMigration(48, 49, 11);
    public static final SchemaMigration MIGRATION_49_50 = new SchemaMigration(49, 50, 12);
    public static final SchemaMigration MIGRATION_50_51 = new SchemaMigration(50, 51, 14);
    public static final SchemaMigration MIGRATION_51_52 = new SchemaMigration(51, 52, 15);
    public static final SchemaMigration MIGRATION_52_53 = new SchemaMigration(52, 53, 16);
    public static final SchemaMigration MIGRATION_53_54 = new SchemaMigration(53, 54, 17);
    public static final SchemaMigration MIGRATION_54_55 = new SchemaMigration(54, 55, 18);
    public static final SchemaMigration MIGRATION_55_56 = new SchemaMigration(55, 56, 19);
    public static final SchemaMigration MIGRATION_56_57 = new SchemaMigration(56, 57, 20);
    public static final SchemaMigration MIGRATION_57_58 = new SchemaMigration(57, 58, 21);

    /**
     * The name is read before the lock is taken, so only the comparison with openedName and the
     * replacement of INSTANCE run under AppDatabase.class. Example: an instance built for name A
     * is dropped when a later call sees name B, and one for B is built; a call that sees A again
     * returns the cached object untouched.
     */
    public static AppDatabase getInstance(Context context) {
        String name = ColorUtil.getDatabaseName(context);
        synchronized (AppDatabase.class) {
            // A different database name is configured: close the current instance first.
            if (INSTANCE != null && !name.equals(openedName)) {
                // A null d field ends the call with an exception and leaves INSTANCE as it was;
                // throw null raises a NullPointerException if g.h itself returns.
                c_2 connectionManager = INSTANCE.d;
                if (connectionManager == null) {
                    g.h("connectionManager");
                    throw null;
                }
                a_2 database = (a_2) connectionManager.h;
                // d() runs only when h holds a value whose isOpen reports true; a null or not-open
                // value skips it, but INSTANCE is set to null in both cases.
                if (database != null && database.isOpen()) {
                    INSTANCE.d();
                }
                INSTANCE = null;
            }
            if (INSTANCE == null) {
                // openedName is updated before the build, so if builder.b() throws, INSTANCE stays
                // null and the next call still takes this branch and rebuilds, even though
                // openedName already holds the new name.
                openedName = name;
                y_2 builder = r0_2.h(context.getApplicationContext(), name);
                // Only the objects listed here reach the builder, in ascending order; a step
                // declared above but not appended to this call is never registered.
                builder.a(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8, MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12, MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17, MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21, MIGRATION_21_22, MIGRATION_22_23, MIGRATION_23_24, MIGRATION_24_25, MIGRATION_25_26, MIGRATION_26_27, MIGRATION_27_28, MIGRATION_28_29, MIGRATION_29_30, MIGRATION_30_31, MIGRATION_31_32, MIGRATION_32_33, MIGRATION_33_34, MIGRATION_34_35, MIGRATION_35_36, MIGRATION_36_37, MIGRATION_37_38, MIGRATION_38_39, MIGRATION_39_40, MIGRATION_40_41, MIGRATION_41_42, MIGRATION_42_43, MIGRATION_43_44, MIGRATION_44_45, MIGRATION_45_46, MIGRATION_46_47, MIGRATION_47_48, MIGRATION_48_49, MIGRATION_49_50, MIGRATION_50_51, MIGRATION_51_52, MIGRATION_52_53, MIGRATION_53_54, MIGRATION_54_55, MIGRATION_55_56, MIGRATION_56_57, MIGRATION_57_58);
                INSTANCE = (AppDatabase) builder.b();
            }
            return INSTANCE;
        }
    }

    /**
     * Runs the same teardown as getInstance when an instance is held, then sets openedName to null
     * even if INSTANCE was already null. A second call in a row finds INSTANCE null and only
     * resets openedName again.
     */
    public static void closeInstance() {
        synchronized (AppDatabase.class) {
            if (INSTANCE != null) {
                // As in getInstance, a null d field raises an exception before either INSTANCE or
                // openedName is reset.
                c_2 connectionManager = INSTANCE.d;
                if (connectionManager == null) {
                    g.h("connectionManager");
                    throw null;
                }
                a_2 database = (a_2) connectionManager.h;
                if (database != null && database.isOpen()) {
                    INSTANCE.d();
                }
                INSTANCE = null;
            }
            openedName = null;
        }
    }
}
