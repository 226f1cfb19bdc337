// Stand-in for CustomCalendarView (com.imanoweb.calendarview, in the app's locally modified form),
// which no registry serves: a month grid. A header with "<", the month and ">", the week-day names
// from the first day of the week, and six weeks of days; days of the neighbouring months are shown
// in grey when overflow dates are on. Each day may carry a background colour (kept across months
// until cleanCalendar), the selected day is drawn in blue with white text, and pintarDiaHoy marks
// today in bold orange.
package com.imanoweb.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CustomCalendarView extends LinearLayout {

    private static final int SELECTED_COLOR = Color.rgb(33, 150, 243);
    private static final int TODAY_COLOR = Color.rgb(230, 81, 0);

    private CalendarListener listener;
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    /** The first day of the shown month. */
    private final Calendar month = Calendar.getInstance(Locale.getDefault());
    /** Background colours by day (year * 10000 + month * 100 + day). */
    private final Map<Integer, Integer> dayColors = new HashMap<>();
    private Date selectedDay;
    private boolean todayMarked;

    private TextView title;
    private final TextView[] weekDays = new TextView[7];
    private final TextView[] days = new TextView[42];
    private final Calendar[] dates = new Calendar[42];

    public CustomCalendarView(Context context) {
        super(context);
        build();
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    private void build() {
        setOrientation(VERTICAL);
        int pad = Math.round(6 * getResources().getDisplayMetrics().density);
        LinearLayout header = new LinearLayout(getContext());
        TextView previous = cell("<");
        TextView next = cell(">");
        title = cell("");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        previous.setOnClickListener(v -> changeMonth(-1));
        next.setOnClickListener(v -> changeMonth(1));
        header.addView(previous, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.setPadding(0, pad, 0, pad);
        addView(header);
        LinearLayout names = new LinearLayout(getContext());
        for (int i = 0; i < 7; i++) {
            weekDays[i] = cell("");
            weekDays[i].setTextColor(Color.DKGRAY);
            names.addView(weekDays[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(names);
        for (int w = 0; w < 6; w++) {
            LinearLayout week = new LinearLayout(getContext());
            for (int d = 0; d < 7; d++) {
                final int index = w * 7 + d;
                days[index] = cell("");
                days[index].setPadding(0, pad, 0, pad);
                days[index].setOnClickListener(v -> dayTapped(index));
                week.addView(days[index], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            addView(week);
        }
        month.setTime(new Date());
        refreshCalendar(month);
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        return view;
    }

    private static int key(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    private static int key(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return key(c);
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
        refreshCalendar(month);
    }

    public void setShowOverflowDate(boolean show) {
        showOverflowDate = show;
        refreshCalendar(month);
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /** Removes every day colour. */
    public void cleanCalendar() {
        dayColors.clear();
        paintDays();
    }

    public void setDayOfMonthColor(Calendar day, int color) {
        dayColors.put(key(day), color);
        paintDays();
    }

    /** Shows the month of the given day. */
    public void refreshCalendar(Calendar day) {
        month.setTimeInMillis(day.getTimeInMillis());
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        todayMarked = false;
        String name = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime());
        title.setText(name.substring(0, 1).toUpperCase(Locale.getDefault()) + name.substring(1));
        String[] shortNames = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
        for (int i = 0; i < 7; i++) {
            weekDays[i].setText(shortNames[(firstDayOfWeek - 1 + i) % 7 + 1]);
        }
        Calendar c = (Calendar) month.clone();
        int lead = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < days.length; i++) {
            dates[i] = (Calendar) c.clone();
            boolean inMonth = c.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            days[i].setText(inMonth || showOverflowDate ? String.valueOf(c.get(Calendar.DAY_OF_MONTH)) : "");
            days[i].setEnabled(inMonth || showOverflowDate);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        paintDays();
    }

    /** Marks today (when it is in the shown month). */
    public void pintarDiaHoy() {
        todayMarked = true;
        paintDays();
    }

    public void markDayAsSelectedDay(Date date) {
        selectedDay = date;
        paintDays();
    }

    /** Back to the current month, with no colours and no selected day. */
    public void resetCalendar() {
        dayColors.clear();
        selectedDay = null;
        refreshCalendar(Calendar.getInstance(Locale.getDefault()));
    }

    private void paintDays() {
        int today = key(new Date());
        int selected = selectedDay != null ? key(selectedDay) : -1;
        for (int i = 0; i < days.length; i++) {
            int day = key(dates[i]);
            boolean inMonth = dates[i].get(Calendar.MONTH) == month.get(Calendar.MONTH);
            Integer color = dayColors.get(day);
            days[i].setTypeface(Typeface.DEFAULT);
            days[i].setTextColor(inMonth ? Color.BLACK : Color.LTGRAY);
            days[i].setBackgroundColor(color != null && inMonth ? color : Color.TRANSPARENT);
            if (todayMarked && inMonth && day == today) {
                days[i].setTypeface(Typeface.DEFAULT_BOLD);
                days[i].setTextColor(TODAY_COLOR);
            }
            if (day == selected && inMonth) {
                days[i].setBackgroundColor(SELECTED_COLOR);
                days[i].setTextColor(Color.WHITE);
            }
        }
    }

    private void changeMonth(int step) {
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.MONTH, step);
        refreshCalendar(c);
        if (listener != null) {
            listener.onMonthChanged(month.getTime());
        }
    }

    private void dayTapped(int index) {
        Calendar day = dates[index];
        boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        if (!inMonth && !showOverflowDate) {
            return;
        }
        selectedDay = day.getTime();
        if (inMonth) {
            paintDays();
            if (listener != null) {
                listener.onDateSelected(selectedDay);
            }
        } else {
            refreshCalendar(day);
            if (listener != null) {
                listener.onDateMonthChanged(selectedDay);
            }
        }
    }
}
