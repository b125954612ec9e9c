package app.db.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class TagUtilsTest {
    private static final int MONTHLY = 32;
    private static final int ONCE = 1;

    private static long day(int year, int month, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, dayOfMonth, 12, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void monthlyBookingsKeepTheirDayAfterAShortMonth() {
        ArrayList times = TagUtils.recurrenceTimes(day(2026, 1, 31), MONTHLY, 1, 0,
                day(2026, 1, 1), day(2026, 4, 30), 10);
        assertEquals(Arrays.asList(day(2026, 1, 31), day(2026, 2, 28), day(2026, 3, 31), day(2026, 4, 30)),
                times);
    }

    @Test
    public void endDateAndCountLimitTheSeries() {
        assertEquals(Arrays.asList(day(2026, 1, 31), day(2026, 2, 28)),
                TagUtils.recurrenceTimes(day(2026, 1, 31), MONTHLY, 1, day(2026, 3, 1),
                        day(2026, 1, 1), day(2026, 12, 31), 10));
        assertEquals(2, TagUtils.recurrenceTimes(day(2026, 1, 1), MONTHLY, 1, 0,
                day(2026, 1, 1), day(2026, 12, 31), 2).size());
        // Every second month: the multiplier scales the step.
        assertEquals(Arrays.asList(day(2026, 1, 15), day(2026, 3, 15), day(2026, 5, 15)),
                TagUtils.recurrenceTimes(day(2026, 1, 15), MONTHLY, 2, 0,
                        day(2026, 1, 1), day(2026, 6, 1), 10));
    }

    @Test
    public void aOneTimeBookingShowsOnlyInsideTheRange() {
        assertEquals(List.of(day(2026, 5, 5)),
                TagUtils.recurrenceTimes(day(2026, 5, 5), ONCE, 1, 0, day(2026, 5, 1), day(2026, 5, 31), 10));
        assertTrue(TagUtils.recurrenceTimes(day(2026, 5, 5), ONCE, 1, 0, day(2026, 6, 1), day(2026, 6, 30), 10)
                .isEmpty());
    }

    @Test
    public void tagsAreAddedOnceIgnoringCase() {
        assertEquals("a|b|c", TagUtils.appendUnique("a| b", "c"));
        assertEquals("a|B", TagUtils.appendUnique("a|B", "b"));
        assertEquals("x y", TagUtils.appendUnique(null, "x|y"));
        assertTrue(TagUtils.containsTag("Urlaub|Auto", "auto"));
        assertFalse(TagUtils.containsTag("Urlaub|Auto", "Au"));
    }
}
