package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import app.util.CueDocument;

public class AmountRuleTest {
    private static final CueDocument BILL = CueDocument.parse("Rechnung 4711\nNetto 10,00 EUR\nMwSt 1,90 EUR\n"
            + "Summe 11,90 EUR\nGesamtbetrag\n12,00\nZwischensumme 3,00\nPositionen 1,00 2,00 3,00");

    private static Double read(String keyword, int position, String filter, int side, int count) {
        return AmountRule.of(keyword, position, filter, side, count).computeValue(BILL);
    }

    @Test
    public void readsTheNumberBesideBelowOrAboveAStandaloneKeyword() {
        // "summe" must not match inside "Zwischensumme", whose line comes later.
        assertEquals(11.9, read("summe", AmountRule.SAME_LINE, "", 0, 1), 1e-9);
        assertEquals(Long.valueOf(1190), AmountRule.of("Summe", AmountRule.SAME_LINE, "EUR", 0, 1).computeLong(BILL));
        assertNull(read("Summe", AmountRule.SAME_LINE, "USD", 0, 1));
        assertEquals(12.0, read("Gesamtbetrag", AmountRule.LINE_BELOW, "", 0, 1), 1e-9);
        assertEquals(11.9, read("Gesamtbetrag", AmountRule.LINE_ABOVE, "", 0, 1), 1e-9);
        assertEquals(10.0, new AmountRule(List.of("Gesamtbetrag"), AmountRule.LINE_ABOVE, false, "",
                AmountRule.NUMBER_FROM_RIGHT, 1, 3).computeValue(BILL), 1e-9);
        assertNull(read("Rabatt", AmountRule.SAME_LINE, "", 0, 1));
    }

    @Test
    public void countsNumbersFromEitherSide() {
        assertEquals(2.0, read("Positionen", AmountRule.SAME_LINE, "", AmountRule.NUMBER_FROM_LEFT, 2), 1e-9);
        assertEquals(1.0, read("Positionen", AmountRule.SAME_LINE, "", AmountRule.NUMBER_FROM_RIGHT, 3), 1e-9);
        assertNull(read("Positionen", AmountRule.SAME_LINE, "", AmountRule.NUMBER_FROM_LEFT, 4));
    }

    @Test
    public void aSumRuleAddsEveryKeywordThatYieldsAValue() {
        AmountRule sum = new AmountRule(List.of("Netto", "MwSt", "Skonto"), AmountRule.SAME_LINE, true, "", 0, 1, 0);
        assertEquals(11.9, sum.computeValue(BILL), 1e-9);
        assertEquals("Netto + MwSt", sum.matchedKeywords(BILL));
        AmountRule first = new AmountRule(List.of("Skonto", "MwSt", "Netto"), AmountRule.SAME_LINE, false, "", 0, 1, 0);
        assertEquals(1.9, first.computeValue(BILL), 1e-9);
        assertEquals("MwSt", first.matchedKeywords(BILL));
    }

    @Test
    public void aColumnRuleReadsTheNumberUnderTheLabel() {
        CueDocument table = CueDocument.parse("Datum Betrag Menge\n01.02. 12,34 3");
        assertEquals(12.34, AmountRule.of("Betrag", AmountRule.LINE_BELOW, "", AmountRule.IN_LABEL_COLUMN, 1)
                .computeValue(table), 1e-9);
        assertEquals(3.0, AmountRule.of("Betrag", AmountRule.LINE_BELOW, "", AmountRule.NUMBER_FROM_RIGHT, 1)
                .computeValue(table), 1e-9);
    }
}
