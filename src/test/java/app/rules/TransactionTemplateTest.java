package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.List;

import org.junit.Test;

import app.db.tasks.StatementTemplates;
import app.util.CueDocument;

public class TransactionTemplateTest {
    private static final CueDocument SALE = CueDocument.parse("Wertpapier Verkauf\nISIN DE0007164600\n"
            + "Schlusstag 12.03.2026\nStück 10\nKurs 120,50 EUR\nKurswert 1.205,00 EUR\nProvision 4,90 EUR\n"
            + "Börsengebühr 1,10 EUR\nAusmachender Betrag 1.199,00 EUR");

    private static AmountRule rule(String keyword) {
        return AmountRule.of(keyword, AmountRule.SAME_LINE, "", AmountRule.NUMBER_FROM_RIGHT, 1);
    }

    private static TransactionTemplate template(String name, long flatFee, AmountRule fee, List feeColumns) {
        EnumMap<ColumnType, AmountRule> columns = new EnumMap<>(ColumnType.class);
        columns.put(ColumnType.GROSS, rule("Kurswert"));
        columns.put(ColumnType.SHARES, rule("Stück"));
        columns.put(ColumnType.PRICE, rule("Kurs"));
        columns.put(ColumnType.NET, rule("Ausmachender Betrag"));
        columns.put(ColumnType.DATE, rule("Schlusstag"));
        if (fee != null) columns.put(ColumnType.FEE, fee);
        return new TransactionTemplate(name, columns, flatFee, "Pauschale", false, feeColumns, null, "", "",
                new FlagTriple(null, null, null));
    }

    @Test
    public void aStatementIsReadIntoABookingRow() {
        AmountRule fees = new AmountRule(List.of("Provision", "Börsengebühr"), AmountRule.SAME_LINE, true, "", 0, 1, 0);
        TransactionRow row = template("sell", 0, fees, null).toRow(SALE);
        assertEquals("DE0007164600", row.reference);
        assertEquals(Long.valueOf(120500), row.gross);
        assertEquals(10.0, row.shares, 1e-9);
        assertEquals(120.5, row.price, 1e-9);
        assertEquals(Long.valueOf(600), row.amount);
        assertEquals(Long.valueOf(119900), row.netAmount);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2026, Calendar.MARCH, 12);
        assertEquals(day.getTimeInMillis(), row.date);
    }

    @Test
    public void aFlatFeeIsAddedToTheFeesAndToTheNetAmount() {
        List feeColumns = List.of(new ColumnValue("Provision", rule("Provision"), "Gebühren", null));
        TransactionRow sell = template("sell", 150, null, feeColumns).toRow(SALE);
        assertEquals(Long.valueOf(640), sell.amount);
        assertEquals(2, sell.feeRows.size());
        assertEquals("Pauschale", ((LineItem) sell.feeRows.get(1)).memo);
        assertEquals(Long.valueOf(119750), sell.netAmount);
        // Without fee rows the flat fee stands alone and is noted; a buy pays it on top.
        TransactionRow buy = template("buy", 150, null, null).toRow(SALE);
        assertEquals(Long.valueOf(150), buy.amount);
        assertEquals("Pauschale", buy.note);
        assertEquals(Long.valueOf(120050), buy.netAmount);
        assertEquals(Long.valueOf(0), template("dividend", 0, rule("Quellensteuer"), null).toRow(SALE).amount);
    }

    @Test
    public void theTemplateOfTheStatementsTypeIsChosen() {
        TransactionTemplate buy = template("buy", 0, null, null);
        TransactionTemplate sell = template("sell", 0, null, null);
        ArrayList<TransactionTemplate> both = new ArrayList<>(List.of(sell, buy));
        assertSame(sell, StatementTemplates.matchTemplate(SALE, both));
        assertSame(buy, StatementTemplates.matchTemplate(CueDocument.parse("Kauf\nAusmachender Betrag 10,00 EUR"), both));
        assertNull(StatementTemplates.matchTemplate(CueDocument.parse("Kauf\nSumme 10,00 EUR"), both));
    }
}
