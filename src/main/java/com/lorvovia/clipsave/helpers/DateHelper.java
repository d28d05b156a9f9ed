/*
 * Formats and parses dates for storage and display. Three shared SimpleDateFormat instances cover
 * the full timestamp, a day-month-year date and a 12-hour time. getReadableDate compares a date
 * with now to pick a label (today, yesterday, tomorrow or the weekday name from getDayName) and a
 * time or date format. The calendar fields are reassigned on each call, so no value carries over
 * between calls.
 */
package com.lorvovia.clipsave.helpers;

import android.content.Context;
import android.util.Log;

import com.lorvovia.clipsave.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    /**
     * Day-month-year, 24-hour time, milliseconds and a numeric zone offset such as +0100;
     * getCurrentDateString writes timestamps in this form.
     */
    private static final String dateFormatBig = "dd-MM-yyyy HH:mm:ss.SSSZ";
    private static final String dateFormatSmallDate = "dd-MM-yyyy";
    /**
     * 12-hour clock with an AM/PM marker, used for dates from the last week up to tomorrow.
     */
    private static final String dateFormatSmallTime = "hh:mm a";

    /**
     * Built with the device default locale when the class loads, so AM/PM text follows that
     * locale.
     */
    public static final SimpleDateFormat simpleDateFormatBig = new SimpleDateFormat(dateFormatBig, Locale.getDefault());
    public static final SimpleDateFormat simpleDateFormatSmallDate = new SimpleDateFormat(dateFormatSmallDate, Locale.getDefault());
    public static final SimpleDateFormat simpleDateFormatSmallTime = new SimpleDateFormat(dateFormatSmallTime, Locale.getDefault());

    private Calendar calendarForToday;
    private Calendar calendarForDate;
    private Calendar calendar;
    /**
     * Set once in the constructor; getDayName and getReadableDate read localized strings through
     * it.
     */
    Context _context;

    public DateHelper(Context context) {
        _context = context;
    }

    public static String getCurrentDateString() {
        return simpleDateFormatBig.format(new Date());
    }

    public Date stringToDate(SimpleDateFormat simpleDateFormat, String stringToConvert) {
        // Defaults to the current time, so a string that fails to parse is logged and returns now
        // rather than null.
        Date stringEqDate = new Date();
        try {
            stringEqDate = simpleDateFormat.parse(stringToConvert);
        }
        catch (ParseException e) {
            Log.e("ClipSave", "exception", e);
        }
        return stringEqDate;
    }

    public static String dateToString(SimpleDateFormat simpleDateFormat, Date dateToConvert) {
        return simpleDateFormat.format(dateToConvert);
    }

    public String getDayOfCurrentWeek() {
        calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        return null;
    }

    public String getDayName(Date date) {
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK); // sunday = 1
        // Preset to the Sunday name; each Calendar day constant then replaces it with its own
        // localized name.
        String day = _context.getString(R.string.day_sunday);
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                day = _context.getString(R.string.day_sunday);
                break;
            case Calendar.MONDAY:
                day = _context.getString(R.string.day_monday);
                break;
            case Calendar.TUESDAY:
                day = _context.getString(R.string.day_tuesday);
                break;
            case Calendar.WEDNESDAY:
                day = _context.getString(R.string.day_wednesday);
                break;
            case Calendar.THURSDAY:
                day = _context.getString(R.string.day_thursday);
                break;
            case Calendar.FRIDAY:
                day = _context.getString(R.string.day_friday);
                break;
            case Calendar.SATURDAY:
                day = _context.getString(R.string.day_saturday);
            default:
                break;
        }
        return day;
    }

    public String getReadableDate(Date date) {
        calendarForDate = Calendar.getInstance();
        calendarForDate.setTime(date);

        calendarForToday = Calendar.getInstance();

        String dateToReturn;

        // check if last used date is in current week
        int flagForDateType = 0; // 1 = use day name else use date
        // The weekday name is the default prefix; the branches below replace it with the today,
        // yesterday or tomorrow label when they match.
        String datePrefix = getDayName(date);
        if (calendarForDate.get(Calendar.YEAR) == calendarForToday.get(Calendar.YEAR)) { // is latest used date from current year?
            // is it today
            if (calendarForDate.get(Calendar.DAY_OF_YEAR) == calendarForToday.get(Calendar.DAY_OF_YEAR)) {
                datePrefix = _context.getString(R.string.day_today); // set prefix to "Today"
                flagForDateType = 1;
            }
            // is it yesterday
            else if (calendarForToday.get(Calendar.DAY_OF_YEAR) - calendarForDate.get(Calendar.DAY_OF_YEAR) == 1) {
                datePrefix = _context.getString(R.string.day_yesterday); // set prefix to "Yesterday"
                flagForDateType = 1;
            }
            // is it tomorrow
            else if (calendarForDate.get(Calendar.DAY_OF_YEAR) - calendarForToday.get(Calendar.DAY_OF_YEAR) == 1){
                datePrefix = _context.getString(R.string.day_tomorrow); // set prefix to "Tomorrow"
                flagForDateType = 1;
            } // is it in the last week
            else if (calendarForDate.before(calendarForToday) && (calendarForToday.get(Calendar.DAY_OF_YEAR) - calendarForDate.get(Calendar.DAY_OF_YEAR)) <= 6) { // date is within the last week
                flagForDateType = 1;
            }
        }

        // Flag 1 appends the hh:mm a time; otherwise the dd-MM-yyyy date is appended. So a date 10
        // days ago, or any date in another year, reads as weekday name plus date.
        if (flagForDateType == 1) {
            dateToReturn = datePrefix + ", " + dateToString(simpleDateFormatSmallTime, date);
        }
        else {
            dateToReturn = datePrefix + ", " + dateToString(simpleDateFormatSmallDate, date);
        }

        return dateToReturn;
    }
}
