/*
 * Holds two untyped fields whose meaning depends on the constructor and kind, and each method
 * casts them to the type it needs. A method used on a holder set up for another purpose can
 * therefore fail with ClassCastException. The path constructor prepares an exclusive file lock on
 * a .lck file, the database constructor serves existsFor, and the generic constructor supplies
 * dispatch, toString and u.
 */
package app.db.tasks;

import android.animation.Animator;
import android.util.Log;

import de.obrevik.ausgaben.db.AppDatabase_Impl;
import query.TransactionQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class StateHolder implements I.a_2 {

    public final int kind;
    public Object target;
    public Object owner;

    public StateHolder(String path) {
        this.kind = 5;
        // A path of "/data/app.db" gives the lock file "/data/app.db.lck".
        this.target = path.concat(".lck");
    }

    public Boolean existsFor(String md5) {
        return (Boolean) e2.k_2.w((AppDatabase_Impl) target, true, false, new TransactionQuery(md5, 14));
    }

    /**
     * Once locked, owner holds the open channel and later calls do nothing; FileChannel.lock
     * blocks until it gets an exclusive lock on the whole file. Missing parent directories are
     * created, and opening the stream creates or empties the file.
     */
    public void lock() throws IOException {
        String path = (String) target;
        if (owner == null) {
            try {
                File file = new File(path);
                File file2 = file.getParentFile();
                if (file2 != null) {
                    file2.mkdirs();
                }

                this.owner = new FileOutputStream(file).getChannel();
                FileChannel channel = (FileChannel) this.owner;
                if (channel != null) {
                    channel.lock();
                }

            } catch (Throwable th) {
                // On any failure the channel, if it was opened, is closed and owner reset so a
                // later call can retry; the cause is kept in the IllegalStateException.
                FileChannel channel = (FileChannel) this.owner;
                if (channel != null) {
                    channel.close();
                }

                this.owner = null;
                throw new IllegalStateException(app.export.AppUtils.concatThree("Unable to lock file: '", path, "'."), th);
            }
        }
    }

    public void dispatch(J.f_2 event) {
        // A mode of 0 builds a runnable from state and event.a, and any other mode passes the mode
        // value itself; either runnable goes to the executor held in owner.
        int mode = event.b;
        I.c_2 executor = (I.c_2) this.owner;
        O2.p_2 state = (O2.p_2) this.target;
        Runnable runnable;

        if (mode == 0) {
            runnable = new A.b_2(state, 3, event.a);
        } else {
            runnable = new E0.p_2(state, mode, 1);
        }

        executor.execute(runnable);
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                return app.export.AppUtils.concatThree("LangSysRecord[langSysTag=", (String) target, "]");
            default:
                return super.toString();
        }
    }

    @Override  // I.a_2
    public void u() {
        ((Animator) this.target).end();
        // Level 2 is Log.VERBOSE, so the message is written only when verbose logging is enabled
        // for this tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + ((androidx.fragment.app.O_2) this.owner) + " has been canceled.");
        }
    }

    public StateHolder(AppDatabase_Impl database) {
        this.kind = 0;
        this.target = database;
        this.owner = new InsertBinder(8);
    }

    public StateHolder(Object obj, int i7, Object obj2) {
        this.kind = i7;
        this.target = obj;
        this.owner = obj2;
    }

    public StateHolder(int i7) {
        this.kind = i7;
    }
}
