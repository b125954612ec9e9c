package app.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ReceiptNamesTest {
    @Test
    public void pagesOfAReceiptShareTheBaseName() {
        String page = ReceiptNames.pageFileName(12, "Tanken", ".jpg");
        assertEquals("Tanken_p12.jpg", page);
        assertEquals(12, ReceiptNames.pageNumber(page));
        assertEquals("Tanken", ReceiptNames.baseNameOf(page));
        assertEquals(3, ReceiptNames.pageNumber("Tanken_Seite3.png"));
        assertEquals("Tanken", ReceiptNames.baseNameOf("Tanken_Seite3_original.png"));
        assertEquals(1, ReceiptNames.pageNumber("Tanken.jpg"));
        assertEquals("Tanken_pdf", ReceiptNames.baseNameOf("Tanken_pdf.jpg"));
        assertEquals("a_original.pdf", ReceiptNames.addOriginalSuffix("a.pdf"));
        assertEquals("a_original.pdf", ReceiptNames.addOriginalSuffix("a_original.pdf"));
        assertEquals("a_original", ReceiptNames.addOriginalSuffix("a"));
    }

    @Test
    public void aNewReceiptMarkerReplacesTheOldOnes() {
        String note = ReceiptNames.withLabeledValue("Einkauf  \nBELEG: alt.jpg BELEG (PDF): alt.pdf", "neu.jpg", "BELEG: ");
        assertEquals("Einkauf\nBELEG: neu.jpg", note);
        assertEquals("neu.jpg", ReceiptNames.extractReceiptId(note, ReceiptNames.RECEIPT_PATTERN));
        assertNull(ReceiptNames.extractReceiptId(note, ReceiptNames.PDF_RECEIPT_PATTERN));
        String pdf = ReceiptNames.withLabeledValue(note, "x.pdf", "BELEG (PDF): ");
        assertEquals("x.pdf", ReceiptNames.extractReceiptId(pdf, ReceiptNames.PDF_RECEIPT_PATTERN));
        assertNull(ReceiptNames.extractReceiptId(pdf, ReceiptNames.RECEIPT_PATTERN));
        assertEquals("Einkauf", ReceiptNames.withLabeledValue(pdf, " ", "BELEG: "));
        assertEquals(12, ReceiptNames.parseLeadingNumber("12_a.jpg"));
        assertEquals(-1, ReceiptNames.parseLeadingNumber("a_12.jpg"));
    }
}
