// Stand-in for CustomCalendarView (com.imanoweb.calendarview, in the app's locally modified form),
// which no registry serves: what the calendar tells the screen.
package com.imanoweb.calendarview;

import java.util.Date;

public interface CalendarListener {

    /** A day of the shown month was tapped. */
    void onDateSelected(Date date);

    /** The previous or next month was opened; date is its first day. */
    void onMonthChanged(Date date);

    /** A day of the previous or next month was tapped: that month is now shown and the day selected. */
    void onDateMonthChanged(Date date);
}
