package com.brasato.cons.view.CustomDatePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.brasato.cons.databinding.CustomDatePicker2Binding;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A bottom dialog for picking a time range: two rows of year/month/day/hour/minute columns, the
 * first for the start and the second for the end of the range. Both are kept between the start
 * and end dates given to the constructor. "Select" hands the two times to the ResultHandler as
 * "yyyy-MM-dd HH:mm" and closes the dialog; "cancel" just closes it.
 *
 * With the hour and minute columns hidden (showSpecificTime(false)) the range covers whole days:
 * the start time is 00:00 and the end time 23:59.
 */
public class CustomDatePicker2 {

    /** Receives the chosen start (time1) and end (time2), both as "yyyy-MM-dd HH:mm". */
    public interface ResultHandler {
        void handle(String time1, String time2);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler handler;
    private final Dialog dialog;
    private final CustomDatePicker2Binding binding;
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private final DateColumns first;
    private final DateColumns second;
    private boolean showTime = true;

    /**
     * @param startDate the earliest selectable time, "yyyy-MM-dd HH:mm"
     * @param endDate   the latest selectable time, "yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker2(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        handler = resultHandler;
        Date start = parse(startDate);
        Date end = parse(endDate);
        startCalendar.setTime(start != null ? start : new Date(0));
        endCalendar.setTime(end != null ? end : new Date());
        if (endCalendar.before(startCalendar)) {
            endCalendar.setTime(startCalendar.getTime());
        }
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);

        binding = CustomDatePicker2Binding.inflate(LayoutInflater.from(context));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(binding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        first = new DateColumns(binding.yearPv1, binding.monthPv1, binding.dayPv1, binding.hourPv1,
                binding.minutePv1);
        second = new DateColumns(binding.yearPv2, binding.monthPv2, binding.dayPv2, binding.hourPv2,
                binding.minutePv2);

        binding.tvCancle.setOnClickListener(v -> dialog.dismiss());
        binding.tvSelect.setOnClickListener(v -> {
            SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
            Calendar from = (Calendar) first.selected.clone();
            Calendar to = (Calendar) second.selected.clone();
            if (!showTime) {
                from.set(Calendar.HOUR_OF_DAY, 0);
                from.set(Calendar.MINUTE, 0);
                to.set(Calendar.HOUR_OF_DAY, 23);
                to.set(Calendar.MINUTE, 59);
            }
            handler.handle(format.format(from.getTime()), format.format(to.getTime()));
            dialog.dismiss();
        });
    }

    /**
     * Opens the dialog with both the start and the end on the given time ("yyyy-MM-dd HH:mm" or
     * just "yyyy-MM-dd"), kept within the selectable range.
     */
    public void show(String time) {
        Date date = parse(time);
        if (date == null) {
            date = new Date();
        }
        first.select(date);
        second.select(date);
        dialog.show();
    }

    /** Shows or hides the hour and minute columns. */
    public void showSpecificTime(boolean show) {
        showTime = show;
        int visibility = show ? View.VISIBLE : View.GONE;
        for (View v : new View[]{binding.hourPv1, binding.hourText1, binding.minutePv1,
                binding.minuteText1, binding.hourPv2, binding.hourText2, binding.minutePv2,
                binding.minuteText2}) {
            v.setVisibility(visibility);
        }
    }

    /** Whether every column wraps around from its last value to its first. */
    public void setIsLoop(boolean isLoop) {
        for (DatePickerView v : new DatePickerView[]{binding.yearPv1, binding.monthPv1,
                binding.dayPv1, binding.hourPv1, binding.minutePv1, binding.yearPv2,
                binding.monthPv2, binding.dayPv2, binding.hourPv2, binding.minutePv2}) {
            v.setIsLoop(isLoop);
        }
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        String text = time.trim();
        for (String pattern : new String[]{FORMAT, "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** One row of five columns and the time it shows. */
    private final class DateColumns {
        final DatePickerView year;
        final DatePickerView month;
        final DatePickerView day;
        final DatePickerView hour;
        final DatePickerView minute;
        final Calendar selected = Calendar.getInstance();

        DateColumns(DatePickerView year, DatePickerView month, DatePickerView day,
                    DatePickerView hour, DatePickerView minute) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hour = hour;
            this.minute = minute;
            selected.setTime(startCalendar.getTime());
            year.setOnSelectListener(text -> change(Calendar.YEAR, text));
            month.setOnSelectListener(text -> change(Calendar.MONTH, text));
            day.setOnSelectListener(text -> change(Calendar.DAY_OF_MONTH, text));
            hour.setOnSelectListener(text -> change(Calendar.HOUR_OF_DAY, text));
            minute.setOnSelectListener(text -> change(Calendar.MINUTE, text));
            refresh();
        }

        void select(Date date) {
            selected.setTime(date);
            selected.set(Calendar.SECOND, 0);
            selected.set(Calendar.MILLISECOND, 0);
            refresh();
        }

        private void change(int field, String text) {
            int value;
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException e) {
                return;
            }
            if (field == Calendar.MONTH) {
                value -= 1;
            }
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                // Keep the day valid in the new month, e.g. 31 March -> 30 April.
                int keepDay = selected.get(Calendar.DAY_OF_MONTH);
                selected.set(Calendar.DAY_OF_MONTH, 1);
                selected.set(field, value);
                selected.set(Calendar.DAY_OF_MONTH,
                        Math.min(keepDay, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
            } else {
                selected.set(field, value);
            }
            refresh();
        }

        /** Clamps the time into the range and rebuilds each column's values around it. */
        void refresh() {
            if (selected.before(startCalendar)) {
                selected.setTime(startCalendar.getTime());
            }
            if (selected.after(endCalendar)) {
                selected.setTime(endCalendar.getTime());
            }
            int y = selected.get(Calendar.YEAR);
            int m = selected.get(Calendar.MONTH) + 1;
            int d = selected.get(Calendar.DAY_OF_MONTH);
            int h = selected.get(Calendar.HOUR_OF_DAY);
            int min = selected.get(Calendar.MINUTE);

            int sy = startCalendar.get(Calendar.YEAR);
            int sm = startCalendar.get(Calendar.MONTH) + 1;
            int sd = startCalendar.get(Calendar.DAY_OF_MONTH);
            int sh = startCalendar.get(Calendar.HOUR_OF_DAY);
            int ey = endCalendar.get(Calendar.YEAR);
            int em = endCalendar.get(Calendar.MONTH) + 1;
            int ed = endCalendar.get(Calendar.DAY_OF_MONTH);
            int eh = endCalendar.get(Calendar.HOUR_OF_DAY);

            boolean startYear = y == sy;
            boolean endYear = y == ey;
            boolean startMonth = startYear && m == sm;
            boolean endMonth = endYear && m == em;
            boolean startDay = startMonth && d == sd;
            boolean endDay = endMonth && d == ed;
            boolean startHour = startDay && h == sh;
            boolean endHour = endDay && h == eh;

            fill(year, sy, ey, y, false);
            fill(month, startYear ? sm : 1, endYear ? em : 12, m, true);
            fill(day, startMonth ? sd : 1, endMonth ? ed : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
                    d, true);
            fill(hour, startDay ? sh : 0, endDay ? eh : 23, h, true);
            fill(minute, startHour ? startCalendar.get(Calendar.MINUTE) : 0,
                    endHour ? endCalendar.get(Calendar.MINUTE) : 59, min, true);
        }

        private void fill(DatePickerView column, int from, int to, int value, boolean twoDigits) {
            List<String> values = new ArrayList<>();
            for (int i = from; i <= to; i++) {
                values.add(twoDigits ? String.format(Locale.CHINA, "%02d", i) : String.valueOf(i));
            }
            column.setData(values);
            column.setSelected(Math.max(0, Math.min(value - from, values.size() - 1)));
            column.setCanScroll(values.size() > 1);
        }
    }
}
