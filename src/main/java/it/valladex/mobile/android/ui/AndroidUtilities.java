/*
 * Merges a picker's value into an existing Date. Each overload copies the date into a Calendar in
 * the default time zone, overwrites only the fields its picker holds, and returns a new Date,
 * leaving the argument untouched.
 */
package it.valladex.mobile.android.ui;

import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import javax.annotation.Nonnull;

/***********************************************************************************************************************
 *
 * Static helpers for Android widgets.
 *
 **********************************************************************************************************************/
public final class AndroidUtilities
  {
    /*******************************************************************************************************************
     *
     * Returns the given date with the picker's hour of day and minute, the rest of it kept.
     *
     ******************************************************************************************************************/
    @Nonnull
    public static Date getDate (@Nonnull final TimePicker timePicker, @Nonnull final Date date)
      {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Seconds and milliseconds survive from the input: 2020-03-05 08:30:15 with the picker at
        // 13:45 gives 2020-03-05 13:45:15.
        calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
        calendar.set(Calendar.MINUTE, timePicker.getMinute());
        return calendar.getTime();
      }

    /*******************************************************************************************************************
     *
     * Returns the given date with the picker's year, month and day, its time of day kept.
     *
     ******************************************************************************************************************/
    @Nonnull
    public static Date getDate (@Nonnull final DatePicker datePicker, @Nonnull final Date date)
      {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DatePicker's month is zero-based like Calendar's, so it passes through unchanged:
        // 2020-03-05 08:30:15 with the picker at 2024, FEBRUARY, 29 gives 2024-02-29 08:30:15.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar.getTime();
      }
  }
