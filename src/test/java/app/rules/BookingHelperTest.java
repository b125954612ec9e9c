package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import app.result.PartitionResult;
import app.util.CueDocument;

public class BookingHelperTest {
    private static AmountRule learn(String statement, double amount) {
        return BookingHelper.findRule(CueDocument.parse(statement), amount, 0.005, true, new ArrayList());
    }

    @Test
    public void aLearnedRuleReadsTheAmountOfTheNextStatement() {
        AmountRule sameLine = learn("Kassenbon Rewe\nMilch 1,29\nBrot 2,50\nSumme 3,79 EUR", 3.79);
        assertEquals(AmountRule.of("Summe", AmountRule.SAME_LINE, "EUR", AmountRule.NUMBER_FROM_RIGHT, 1), sameLine);
        assertEquals(Long.valueOf(1250), sameLine.computeLong(CueDocument.parse("Summe 12,50 EUR")));

        // A table: the amount is read in the column of its label.
        AmountRule column = learn("Datum Betrag\n01.02. 3,79", 3.79);
        assertEquals(List.of("Betrag"), column.keywords);
        assertEquals(AmountRule.IN_LABEL_COLUMN, column.side);
        assertEquals(Long.valueOf(4200), column.computeLong(CueDocument.parse("Datum Betrag\n05.03. 42,00")));

        AmountRule below = learn("Zu zahlen\n3,79", 3.79);
        assertEquals(AmountRule.of("Zu zahlen", AmountRule.LINE_BELOW, "", AmountRule.NUMBER_FROM_RIGHT, 1), below);
    }

    @Test
    public void anAmountOnNoLineIsFoundAsTheSumOfTwoLines() {
        CueDocument doc = CueDocument.parse("Miete 500,00\nNebenkosten 120,00\nStrom 45,50");
        AmountRule sum = BookingHelper.findRule(doc, 620.0, 0.005, true, new ArrayList());
        assertTrue(sum.sum);
        assertEquals(List.of("Miete", "Nebenkosten"), sum.keywords);
        assertEquals(620.0, sum.computeValue(doc), 1e-9);
        assertNull(BookingHelper.findRule(doc, 999.0, 0.005, true, new ArrayList()));
    }

    @Test
    public void statementLinesGetARuleEachOrStayUnmatched() {
        CueDocument doc = CueDocument.parse("Miete 500,00\nStrom 45,50\nWasser 20,00");
        LineItem missing = new LineItem(9999, null, null, "", "");
        PartitionResult split = BookingHelper.splitRules(doc, new ArrayList(List.of(
                new LineItem(50000, null, null, "", ""), new LineItem(4550, null, null, "", ""), missing)));
        List<ColumnValue> matched = (List<ColumnValue>) split.matched;
        assertEquals(List.of("Miete", "Strom"), List.of(matched.get(0).label, matched.get(1).label));
        assertEquals(List.of(missing), split.unmatched);
        assertEquals(54550, split.total);
    }

    @Test
    public void rulesSurviveTheirJsonForm() throws Exception {
        AmountRule column = new AmountRule(List.of("Betrag"), AmountRule.LINE_BELOW, false, "EUR",
                AmountRule.IN_LABEL_COLUMN, 2, 1);
        AmountRule sum = new AmountRule(List.of("Netto", "MwSt"), AmountRule.LINE_ABOVE, true, "",
                AmountRule.NUMBER_FROM_LEFT, 1, 0);
        for (AmountRule rule : List.of(column, sum, AmountRule.of("Summe", AmountRule.SAME_LINE, "", 0, 1)))
            assertEquals(rule, BookingHelper.parseRule(new JSONObject(BookingHelper.ruleToJson(rule).toString())));
        assertNull(BookingHelper.parseRule(new JSONObject("{\"d\":\"LINE_BELOW\"}")));
        assertEquals(AmountRule.SAME_LINE, BookingHelper.parseRule(new JSONObject("{\"t\":[\"x\"],\"d\":\"?\"}")).position);
    }

    @Test
    public void theOneSecurityIdWithAValidCheckDigitIsTaken() {
        assertEquals("IE00B4L5Y983", id("Kauf iShares\nISIN: IE00B4L5Y983 WKN A0RPWH\nIE00B4L5Y983"));
        // A wrong ISIN check digit falls through to the nine-digit id, then to the seven-digit one.
        assertEquals("037833100", id("ISIN US0378331006\nCUSIP 037833100"));
        assertEquals("B0YBKJ7", id("SEDOL B0YBKJ7"));
        assertNull(id("US0378331005 DE0007164600"));
        assertEquals("sell", BookingHelper.guessTransactionType(CueDocument.parse("Verkauf Aktien")));
        assertEquals("buy", BookingHelper.guessTransactionType(CueDocument.parse("Kauf Aktien")));
        assertEquals("dividend", BookingHelper.guessTransactionType(CueDocument.parse("Ausschüttung Fonds")));
        assertNull(BookingHelper.guessTransactionType(CueDocument.parse("Kontoauszug")));
    }

    private static String id(String statement) {
        return BookingHelper.extractSecurityId(CueDocument.parse(statement));
    }
}
