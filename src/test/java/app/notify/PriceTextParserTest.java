package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;

import org.junit.Test;

import app.rules.NumberFormatting;

public class PriceTextParserTest {
    @Test
    public void keepsPricesWithACurrencyOnOrBesideThemAsPositiveCents() {
        assertEquals(List.of(1299L, 4550L, 1100L, 999L, 2000L),
                PriceTextParser.parseAmounts("Karte 12,99 EUR bei Rewe\n-45,50€ (Tankstelle 11,-- €)\n"
                        + "USD9.99 und 20,00\u00a0€", NumberFormatting.DEFAULT));
        // A price without any currency near it, or no price at all, is no amount.
        assertFalse(PriceTextParser.hasAmounts("Kontonummer 12,34", "Neue Nachricht von Bank", NumberFormatting.DEFAULT));
    }

    @Test
    public void aWholeNumberCountsOnlyAfterTheProfilesNormalizer() {
        assertEquals(List.of(), PriceTextParser.parseAmounts("Betrag 1.234 EUR", NumberFormatting.DEFAULT));
        assertEquals(List.of(123400L, 500L), PriceTextParser.parseAmountsFromBoth("Betrag 1.234 EUR", "Gebühr €5",
                NumberFormatting.forName("de_group")));
    }

    @Test
    public void currencyWordsMapToTheirCodes() {
        assertEquals("EUR", PriceTextParser.normalizeCurrency(" € "));
        assertEquals("EUR", PriceTextParser.normalizeCurrency("Euro"));
        assertEquals("GBP", PriceTextParser.normalizeCurrency("£"));
        assertEquals("CHF", PriceTextParser.normalizeCurrency("CHF"));
        assertEquals("", PriceTextParser.normalizeCurrency("Karte"));
    }
}
