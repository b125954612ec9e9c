package app.db.tasks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import de.obrevik.ausgaben.R;

public class TransactionRepositoryTest {
    @Test
    public void reconciledBookingsAndThoseOfARunningExportAreLocked() {
        ParseState booking = new ParseState();
        booking.offset = 5;
        try {
            assertEquals(0, TransactionRepository.lockedReason(booking));
            // An export runs up to booking id 5: older bookings are locked, newer and unsaved ones not.
            TagUtils.cachedTimestamp = 5;
            assertEquals(R.string.export_locked, TransactionRepository.lockedReason(booking));
            booking.offset = 6;
            assertEquals(0, TransactionRepository.lockedReason(booking));
            booking.offset = 0;
            assertEquals(0, TransactionRepository.lockedReason(booking));
            booking.active = true;
            assertEquals(R.string.reconciled_locked, TransactionRepository.lockedReason(booking));
            assertEquals(0, TransactionRepository.lockedReason(null));
        } finally {
            TagUtils.cachedTimestamp = -1;
        }
    }
}
