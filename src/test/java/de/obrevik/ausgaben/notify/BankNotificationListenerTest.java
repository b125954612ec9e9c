package de.obrevik.ausgaben.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.notify.BufferedNotification;
import app.notify.NotificationBufferDb;
import app.notify.NotificationEntry;
import I3.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankNotificationListenerTest {
    @Before
    @After
    public void awaitWorkers() throws InterruptedException {
        de.obrevik.ausgaben.AppStartTest.awaitAppWorkers();
    }

    private static final String BANK = "de.example.bank";

    @Test
    public void anAssignedBankNotificationWithAnAmountIsBuffered() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings.saveExcludedNotifyApps(ctx, Set.of(BANK));
        long now = System.currentTimeMillis();
        long id = BankNotificationListener.bufferNotification(ctx,
                new NotificationEntry(BANK, now, "Kartenzahlung", "Sie haben 12,50 EUR bei Bäckerei bezahlt", "k1"), null, 0L);
        assertTrue(id > 0);
        // The same notification again is dropped by the buffer's unique key.
        assertEquals(-1, BankNotificationListener.bufferNotification(ctx,
                new NotificationEntry(BANK, now, "Kartenzahlung", "Sie haben 12,50 EUR bei Bäckerei bezahlt", "k1"), null, 0L));

        NotificationBufferDb buffer = NotificationBufferDb.getInstance(ctx);
        ArrayList<BufferedNotification> open = buffer.queryBuffer(
                "WHERE id NOT IN (SELECT entry_id FROM notification_done WHERE profile_id = ?) ", new String[]{"p1"});
        assertEquals(1, open.size());
        assertEquals(BANK, open.get(0).app);
        assertEquals("Kartenzahlung", open.get(0).title);

        buffer.markDone("p1", Collections.singletonList(id));
        assertTrue(buffer.queryBuffer("WHERE id NOT IN (SELECT entry_id FROM notification_done WHERE profile_id = ?) ",
                new String[]{"p1"}).isEmpty());
    }

    @Test
    public void otherAppsAndTextsWithoutAmountsAreNotBuffered() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppSettings.saveExcludedNotifyApps(ctx, Set.of(BANK));
        long now = System.currentTimeMillis();
        assertEquals(-1, BankNotificationListener.bufferNotification(ctx,
                new NotificationEntry(BANK, now, "Hinweis", "Ihr Kontoauszug ist da", "k2"), null, 0L));
        // A package no account is assigned to is only remembered as seen when it shows amounts.
        assertEquals(-1, BankNotificationListener.bufferNotification(ctx,
                new NotificationEntry("de.example.shop", now, "Bestellung", "Summe 9,99 €", "k3"), null, 0L));
        assertEquals(Set.of("de.example.shop"), ctx.getSharedPreferences("notify_seen_apps", 0)
                .getStringSet("seen", Set.of()));
        assertTrue(NotificationBufferDb.getInstance(ctx).queryBuffer("WHERE notif_key IN (?, ?) ",
                new String[]{"k2", "k3"}).isEmpty());
    }
}
