/*
 * Tests DateHelper's readable dates, day names and format round trip, and the Colors conversions
 * and 500/700 palettes, with Robolectric supplying an application Context. assertReadable builds
 * each expected string from DateHelper's own formats and getDayName, so it checks which prefix and
 * which format getReadableDate picks rather than fixed text.
 */
package com.lorvovia.clipsave.helpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * The Robolectric application serves as the Context for the DateHelper constructor and the
     * palette getters.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * What getReadableDate gives for the day `days` from now: word, or the weekday when it is null
     * or the day lies in another year, then the time, or the date in another year.
     */
    private void assertReadable(int days, String word, boolean sameYearWithTime) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        Date date = day.getTime();
        // Near the start of a year a small offset can land in the previous year; on the 2nd of
        // January, -3 falls last year, so the expectation becomes weekday and date even though the
        // caller passed true.
        boolean otherYear = day.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR);
        String prefix = otherYear || word == null ? new DateHelper(context).getDayName(date) : word;
        String rest = !otherYear && sameYearWithTime
                ? DateHelper.dateToString(DateHelper.simpleDateFormatSmallTime, date)
                : DateHelper.dateToString(DateHelper.simpleDateFormatSmallDate, date);
        assertEquals(prefix + ", " + rest, new DateHelper(context).getReadableDate(date));
    }

    @Test
    public void readableDates() {
        DateHelper helper = new DateHelper(context);
        assertReadable(0, "Today", true);
        assertReadable(-1, "Yesterday", true);
        assertReadable(1, "Tomorrow", true);
        assertReadable(-3, null, true);
        assertReadable(-10, null, false);
        // Moving back 366 days always leaves the current year, since no year is longer, so this
        // case always takes the weekday-and-date branch.
        assertReadable(-366, null, false);

        Calendar saturday = Calendar.getInstance();
        // Setting DAY_OF_WEEK moves the calendar to the Saturday of the current week; the name is
        // expected in English.
        saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        assertEquals("Saturday", helper.getDayName(saturday.getTime()));
        // Milliseconds are dropped so the round trip through simpleDateFormatBig can compare equal
        // to the original Date.
        Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
        assertEquals(now, helper.stringToDate(DateHelper.simpleDateFormatBig, DateHelper.dateToString(DateHelper.simpleDateFormatBig, now)));
    }

    @Test
    public void colourConversionsAndPalette() {
        // An empty colour string falls back to DEFAULT_COLOR.
        assertEquals(Color.parseColor(Colors.DEFAULT_COLOR), Colors.getIntColor(""));
        assertEquals("#F44336", Colors.getStringColor(Colors.getIntColor(Colors.RED)));
        // A bare hex code gets a leading '#'.
        assertEquals("#009688", Colors.getColorCode("009688"));

        String[] constants = {Colors.RED, Colors.PURPLE, Colors.INDIGO, Colors.BLUE, Colors.CYAN,
                Colors.TEAL, Colors.GREEN, Colors.YELLOW, Colors.GREY, Colors.ORANGE};
        assertArrayEquals(constants, Colors.getString500Colors(context));
        int[] palette = Colors.getInt500Colors(context);
        // Index 8 of the 500 palette is GREY, and the 700 palette holds its darker shade at the
        // same index.
        assertEquals(Color.parseColor(Colors.GREY), palette[8]);
        assertEquals(Color.parseColor("#455A64"), Colors.getInt700Colors(context)[8]);
        // DEFAULT_COLOR is found at index 8, while a colour missing from the palette, such as
        // black, yields position 0.
        assertEquals(8, Colors.get500ColorPosition(palette, Color.parseColor(Colors.DEFAULT_COLOR)));
        assertEquals(0, Colors.get500ColorPosition(palette, Color.BLACK));
    }
}
