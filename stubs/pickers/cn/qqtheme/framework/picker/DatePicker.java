// Stand-in for the AndroidPicker library's DatePicker: year / month / day wheels within a range, reporting the confirmed date.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private int startYear = 2010, startMonth = 1, startDay = 1, endYear = 2030, endMonth = 12, endDay = 31;
    private int year, month, day;
    private boolean resetWhileWheel = true;
    private OnYearMonthDayPickListener pickListener;
    private OnWheelListener wheelListener;
    private NumberPicker yearWheel, monthWheel, dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        day = now.get(Calendar.DAY_OF_MONTH);
    }

    private static String pad(int v) {
        return String.format(Locale.US, "%02d", v);
    }

    public void setRangeStart(int startYear, int startMonth, int startDay) {
        this.startYear = startYear;
        this.startMonth = startMonth;
        this.startDay = startDay;
    }

    public void setRangeEnd(int endYear, int endMonth, int endDay) {
        this.endYear = endYear;
        this.endMonth = endMonth;
        this.endDay = endDay;
    }

    public void setSelectedItem(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void setResetWhileWheel(boolean resetWhileWheel) {
        this.resetWhileWheel = resetWhileWheel;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        pickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        wheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(year);
    }

    public String getSelectedMonth() {
        return pad(month);
    }

    public String getSelectedDay() {
        return pad(day);
    }

    private int minMonth() {
        return year == startYear ? startMonth : 1;
    }

    private int maxMonth() {
        return year == endYear ? endMonth : 12;
    }

    private int minDay() {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int maxDay() {
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        return year == endYear && month == endMonth ? Math.min(endDay, days) : days;
    }

    /** Clamps the selection into the range and sets every wheel's bounds and value from it. */
    private void refresh() {
        year = Math.max(startYear, Math.min(endYear, year));
        month = Math.max(minMonth(), Math.min(maxMonth(), month));
        day = Math.max(minDay(), Math.min(maxDay(), day));
        set(yearWheel, startYear, endYear, year);
        set(monthWheel, minMonth(), maxMonth(), month);
        set(dayWheel, minDay(), maxDay(), day);
    }

    private static void set(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
    }

    /**
     * These wheels are platform NumberPickers rather than the library's own wheel views, so only
     * the bounds, the values and a two-digit formatter carry over.
     */
    @Override
    protected void makeWheels() {
        NumberPicker.Formatter twoDigits = DatePicker::pad;
        yearWheel = addWheel();
        monthWheel = addWheel();
        monthWheel.setFormatter(twoDigits);
        dayWheel = addWheel();
        dayWheel.setFormatter(twoDigits);
        refresh();
        yearWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            year = newVal;
            if (resetWhileWheel) {
                month = minMonth();
                day = minDay();
            }
            refresh();
            if (wheelListener != null) wheelListener.onYearWheeled(year - startYear, String.valueOf(year));
        });
        monthWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            month = newVal;
            if (resetWhileWheel) day = minDay();
            refresh();
            if (wheelListener != null) wheelListener.onMonthWheeled(month - minMonth(), pad(month));
        });
        dayWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            day = newVal;
            if (wheelListener != null) wheelListener.onDayWheeled(day - minDay(), pad(day));
        });
    }

    @Override
    protected void onSubmit() {
        if (pickListener != null) pickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
    }
}
