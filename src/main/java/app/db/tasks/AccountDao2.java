package app.db.tasks;

import androidx.biometric.BiometricManager;

import biometric.FingerprintHelper;
import de.obrevik.ausgaben.db.AppDatabase_Impl;

/**
 * Three roles: the scheduled_advance DAO (database, insertBinder, callbackStep), the biometric
 * availability check around a FingerprintHelper, and the three lists an import stage reads
 * (first: accounts, second: labels, third: tags).
 */
public final class AccountDao2 {
    public AppDatabase_Impl database;
    public InsertBinder insertBinder;
    public CallbackStep callbackStep;
    public FingerprintHelper helper;
    public Object first;
    public Object second;
    public Object third;

    public AccountDao2() {
    }

    public AccountDao2(FingerprintHelper helper) {
        this.helper = helper;
    }

    public AccountDao2(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /** 0 when the given authenticators can be used, else a BiometricManager error code. */
    public final int canAuthenticate(int authenticators) {
        return BiometricManager.from(helper.context).canAuthenticate(authenticators);
    }
}
