package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import app.db.tasks.AccountDao;

public class TransactionMatcherTest {
    private static AccountDao note(String app, String text) {
        return new AccountDao(app, "Bank", text, NumberFormatting.DEFAULT);
    }

    @Test
    public void aLearnedNotificationRuleReadsAmountAndPayeeOfTheNextOne() {
        TransactionCandidate learned = TransactionMatcher.matchTransaction(
                note("de.bank", "Kartenzahlung 12,34 EUR bei REWE Markt\nKarte ****1234"), 1234, false, "REWE Markt", "Lebensmittel");
        assertEquals("****1234", learned.reference);

        MatchResult next = learned.matchAgainst(note("de.bank", "Kartenzahlung 5,00 EUR bei ALDI Süd\nKarte ****1234"));
        assertEquals(500, next.amount);
        assertEquals("ALDI Süd", next.description);
        // Another card or another app is not this rule's notification.
        assertNull(learned.matchAgainst(note("de.bank", "Kartenzahlung 5,00 EUR bei ALDI Süd\nKarte ****9999")));
        assertNull(learned.matchAgainst(note("de.other", "Kartenzahlung 5,00 EUR bei ALDI Süd\nKarte ****1234")));
    }

    @Test
    public void noRuleWithoutTheAmountInTheText() {
        AccountDao doc = note("de.bank", "Kartenzahlung 12,34 EUR bei REWE Markt");
        assertNull(TransactionMatcher.matchTransaction(doc, 999, false, "REWE Markt", ""));
        assertNull(TransactionMatcher.matchTransaction(doc, 0, false, "REWE Markt", ""));
    }
}
