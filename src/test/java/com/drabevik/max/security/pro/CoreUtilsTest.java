package com.drabevik.max.security.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Rules of the shared size and day helpers that boost, clean and push jobs rest on. */
public class CoreUtilsTest {
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void byteSizeStepsUpAbove900AndKeepsTheDecimalsRule() {
        assertEquals("0B", new ByteSizeFormatter(0).displayText);
        assertEquals("900B", new ByteSizeFormatter(900).displayText);
        ByteSizeFormatter kilo = new ByteSizeFormatter(901);
        assertEquals("0.88", kilo.valueText);
        assertEquals("KB", kilo.unitText);
        assertEquals("50.0KB", new ByteSizeFormatter(50 * 1024).fullText);
        assertEquals("500MB", new ByteSizeFormatter(500L * 1024 * 1024).sizeText);
        assertEquals("1.50GB", new ByteSizeFormatter(1536L * 1024 * 1024).formattedSize);
    }

    @Test
    public void dayBoundsFollowTheCalendarOnADaylightSavingDay() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 29, 12, 0, 0);
        Date noon = calendar.getTime();
        Date start = DateUtils.getDayStart(noon);
        Date end = DateUtils.getDayEnd(noon);
        // Clocks go forward that night, so the day has 23 hours.
        assertEquals(23 * 3600 * 1000L, end.getTime() - start.getTime());
        assertTrue(DateUtils.isSameDay(start.getTime(), end.getTime() - 1));
        assertFalse(DateUtils.isSameDay(start.getTime(), end.getTime()));
        assertFalse(DateUtils.isSameDay(start.getTime() - 1, start.getTime()));
    }

    @Test
    public void aNewDayStartsAtMidnightAfterTheLastTime() {
        long now = System.currentTimeMillis();
        assertFalse(TimeUtils.isNewDay(now));
        assertFalse(TimeUtils.isNewDay(DateUtils.getDayStart(new Date(now)).getTime()));
        assertTrue(TimeUtils.isNewDay(DateUtils.getDayStart(new Date(now)).getTime() - 1));
        assertTrue(TimeUtils.isNewDay(0));
    }
}
