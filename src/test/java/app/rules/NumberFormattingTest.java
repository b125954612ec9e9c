package app.rules;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormattingTest {
    @Test
    public void wholeNumbersAtACurrencyGetCentsAndLoseTheirGrouping() {
        NumberFormatting de = NumberFormatting.forName("de_group");
        assertEquals("Betrag €12,00 und 1234,00 EUR (5,00 $) -7,00 EUR 5,00USD",
                de.normalize("Betrag €12 und 1.234 EUR (5 $) -7 EUR 5USD"));
        // Decimals, numbers without currency, more than seven digits and spacing stay as they are.
        String kept = "€12,50  Nr 12345\n\n€12.345.678 $1,234";
        assertEquals(kept, de.normalize(kept));
        assertEquals("$1234,00", NumberFormatting.forName("en_group").normalize("$1,234"));
        assertEquals("€12", NumberFormatting.DEFAULT.normalize("€12"));
    }
}
