/*
 * A date-and-time picker built from five FixedWheelView wheels for year, month, day, hour and
 * minute, filled with zero-padded labels. Year, month and day labels end in 年, 月 and 日. init()
 * inflates a fresh layout and refills every list. It then chains listeners: picking a year
 * rebuilds the months, picking a month rebuilds the days, and picking a day records it. The
 * selected*Index fields and choosedMonth/choosedDay carry this state between the listeners. The
 * static START_* fields set the earliest date offered, and getSelectedTime turns the year, month
 * and day into a yyyy-MM-dd string.
 */
package com.calnovia.bimgis.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calnovia.bimgis.R;
import com.calnovia.bimgis.utils.DateUtils;
import com.calnovia.bimgis.utils.TimeUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class AppTimePickerWheelView extends FrameLayout {
    /**
     * Years run from START_YEAR up to and including END_YEAR; with START_YEAR 1949 that is 102
     * entries.
     */
    public static final int END_YEAR = 2050;
    /**
     * These lower bounds are static and not final, so setYMDNow on any instance changes them for
     * every instance and for later init() calls.
     */
    public static int START_YEAR = 1949;// 1949
    public static int START_MONTH = 1; //1
    public static int START_DAY = 1;// 1

    FixedWheelView wvYear;
    FixedWheelView wvMonth;
    FixedWheelView wvDay, wvHour, wvMin;
    /**
     * Hold the last labels the user picked on the month and day wheels; after a list is rebuilt
     * the code looks the same label up again, so the selection follows the value rather than the
     * old position.
     */
    private String choosedMonth = "";
    private String choosedDay = "";
    private ArrayList<String> years = new ArrayList<String>();
    private ArrayList<String> months = new ArrayList<String>();
    private ArrayList<String> days = new ArrayList<String>();
    private ArrayList<String> hours = new ArrayList<String>();
    private ArrayList<String> mi = new ArrayList<String>();
    /**
     * Positions in the matching lists; getSelectedTime and preparedDayData index years, months and
     * days with them, so they have to stay inside those lists.
     */
    private int selectedYearIndex = 0;
    private int selectedMonthIndex = 0;
    private int selectedDayIndex = 0;
    private int selectedHourIndex = 0;
    private int selectedMiIndex = 0;

    public AppTimePickerWheelView(Context context) {
        super(context);
        init();
    }

    public AppTimePickerWheelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Sets the earliest selectable date through the static fields and rebuilds everything.
     * Example: setYMDNow(2020, 6, 15) makes the years start at 2020年, year 2020 offer 06月 to 12月,
     * and June 2020 offer 15日 to 30日.
     */
    public void setYMDNow(int y, int m, int d) {
        this.START_YEAR = y;
        this.START_MONTH = m;
        this.START_DAY = d;
        init();
    }

    public void init() {
        // initial() has to come first because it inflates the wheels and fills the lists that the
        // setItems calls below hand over.
        initial();
        wvYear.setItems(years, selectedYearIndex);
        wvYear.setOnWheelViewListener(new FixedWheelView.OnWheelViewListener() {

            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedYearIndex = selectedIndex;

                months.clear();
                // Cuts the trailing 年 off the label and compares the number with START_YEAR; only
                // the start year leaves out months before START_MONTH.
                if (DateUtils.trimZero(years.get(selectedYearIndex).substring(0, years.get(selectedYearIndex).length() - 1)) == START_YEAR) {
                    for (int n = START_MONTH; n <= 12; n++) {
                        months.add(DateUtils.fillZero(n) + "月");
                    }
                } else {
                    for (int n = 1; n <= 12; n++) {
                        months.add(DateUtils.fillZero(n) + "月");
                    }
                }
                // If the previously chosen month label is in the new list its position is taken;
                // otherwise the earlier index is reused unchanged.
                for (int i = 0; i < months.size(); i++) {
                    if (months.get(i).equals(choosedMonth)) {
                        selectedMonthIndex = i;
                    }
                }
                wvMonth.setItems(months, selectedMonthIndex);

            }
        });
        wvMonth.setItems(months, selectedMonthIndex);
        wvMonth.setOnWheelViewListener(new FixedWheelView.OnWheelViewListener() {

            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedMonthIndex = selectedIndex;
                choosedMonth = months.get(selectedIndex);
                Log.i("Info", "mmmmmmmmmmmmm=======y=" + START_YEAR + "=======M=" + START_MONTH + "======D=" + START_DAY);
                days.clear();
                // preparedDayData appends to days using the current year and month indices, which
                // is why the list is cleared and selectedMonthIndex is set before this call.
                preparedDayData();

                // keep the selected day inside the rebuilt day list
                if (selectedDayIndex >= days.size()) {
                    selectedDayIndex = days.size() - 1;
                }

                // A matching day label overrides the clamped index. Example: 15日 stays 15日 when
                // moving from January to February. With 31日 chosen in January (index 30), February
                // has no match, so the index is clamped to 27, which is 28日 in a 28-day month.
                for (int j = 0; j < days.size(); j++) {
                    if (days.get(j).equals(choosedDay)) {
                        selectedDayIndex = j;
                        Log.i("Info", "=============selectedDayIndex1111" + selectedDayIndex);
                    }
                }

                wvDay.setItems(days, selectedDayIndex);

            }
        });
        wvDay.setItems(days, selectedDayIndex);
        wvDay.setOnWheelViewListener(new FixedWheelView.OnWheelViewListener() {

            @Override
            public void onSelected(boolean isUserScroll, int selectedIndex, String item) {
                selectedDayIndex = selectedIndex;
                choosedDay = days.get(selectedIndex);
            }
        });
        wvHour.setItems(hours, selectedHourIndex);
        wvMin.setItems(mi, selectedMiIndex);
    }

    /**
     * Gives each wheel a third of this view's width. It is called from the global-layout listener,
     * because getWidth() is 0 before the view has been laid out.
     */
    private void adjustWidth() {
        final int width = (int) (getWidth() / 3f);
        applyItemWidth(wvDay, width);
        applyItemWidth(wvMonth, width);
        applyItemWidth(wvYear, width);
        applyItemWidth(wvHour, width);
        applyItemWidth(wvMin, width);
    }

    /**
     * Casts to LinearLayout.LayoutParams, so every wheel's parent in the inflated layout must be a
     * LinearLayout.
     */
    private void applyItemWidth(FixedWheelView target, int width) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) target.getLayoutParams();
        lp.width = width;
        target.setLayoutParams(lp);
    }

    private void initialSetting(FixedWheelView wheelView) {
        // The dimension is read in pixels and passed on as an int text size, and two color
        // resources are handed to the wheel.
        wheelView.setTextSize((int) getContext().getResources().getDimension(R.dimen.w30dp));
        wheelView.setTextColor(getResources().getColor(R.color.color_787b86), getResources().getColor(R.color.color_000000));

    }

    /**
     * Removes itself after the first layout pass, so the widths are applied once per registration;
     * initial() registers it again on each rebuild.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mOnGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            adjustWidth();
            getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalListener);
        }
    };

    private void initial() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // Each call to initial() inflates a new copy of the layout in place of the previous one,
        // so findViewById below finds the wheels of this copy.
        final View view = inflater.inflate(R.layout.view_footprint_timepicker_wheelview2, this, false);
        view.setBackgroundColor(getResources().getColor(R.color.white));
        removeAllViews();
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        wvHour = (FixedWheelView) findViewById(R.id.wv_hour);
        wvMin = (FixedWheelView) findViewById(R.id.wv_min);
        wvYear = (FixedWheelView) findViewById(R.id.wv_year);
        wvMonth = (FixedWheelView) findViewById(R.id.wv_month);
        wvDay = (FixedWheelView) findViewById(R.id.wv_day);

        getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalListener);

        Calendar cal = Calendar.getInstance();
        // The year index is the current year's offset from START_YEAR, e.g. 2024 − 1949 = 75,
        // which is 2024年 in the list.
        selectedYearIndex = cal.get(Calendar.YEAR) - START_YEAR;

        // Calendar.HOUR_OF_DAY is the 24-hour field (0-23), matching the 24 entries of the hour list.
        selectedHourIndex = cal.get(Calendar.HOUR_OF_DAY);
        selectedMiIndex = cal.get(Calendar.MINUTE);
        Log.i("Info", "==============selectedHourIndex=" + selectedHourIndex);
        Log.i("Info", "==============selectedMiIndex=" + selectedMiIndex);


        // Like the year wheel's listener, only the start year offers months from START_MONTH on;
        // the current month stays selected.
        int firstMonth = selectedYearIndex == 0 ? START_MONTH : 1;
        // The current month's position in a list that starts at firstMonth: June with firstMonth 1
        // gives 5, and with firstMonth 3 it gives 3 (06月 is the fourth entry). Math.max keeps it
        // at 0 when the current month comes before firstMonth.
        selectedMonthIndex = Math.max(0, cal.get(Calendar.MONTH) + 1 - firstMonth);
        // The day always starts at the first entry offered, which is START_DAY in the start month
        // of the start year and 01日 otherwise.
        selectedDayIndex = 0;

        // The lists are cleared first, so a repeated init() rebuilds them for the new START_YEAR.
        years.clear();
        months.clear();
        days.clear();
        hours.clear();
        mi.clear();
        for (int n = START_YEAR; n <= END_YEAR; n++) {
            years.add(String.valueOf(n) + "年");
        }

        for (int n = firstMonth; n <= 12; n++) {
            months.add(DateUtils.fillZero(n) + "月");
        }


        // Hours and minutes have no suffix and never change with the date; getSelectedTime does
        // not read them.
        for (int i = 0; i < 24; i++) {
            hours.add(DateUtils.fillZero(i));
        }
        for (int i = 0; i < 60; i++) {
            mi.add(DateUtils.fillZero(i));
        }

        // Must run after the year and month lists and their indices are set, since it reads both
        // to size the day list.
        preparedDayData();
        initialSetting(wvYear);
        initialSetting(wvMonth);
        initialSetting(wvDay);
        initialSetting(wvHour);
        initialSetting(wvMin);
    }

    public String getSelectedTime(String pattern) {
        // Formats the yyyy-MM-dd string into pattern through TimeUtil.transform; if parsing fails
        // the unformatted string is returned.
        String date = getSelectedTime();
        try {
            return TimeUtil.transform("yyyy-MM-dd", pattern, date).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public String getSelectedTime() {
        StringBuilder sb = new StringBuilder();
        // Each label loses its last character (年, 月, 日), so 2024年, 06月 and 09日 give 2024-06-09.
        sb.append(years.get(selectedYearIndex).substring(0, years.get(selectedYearIndex).length() - 1));
        sb.append("-");
        sb.append(months.get(selectedMonthIndex).substring(0, months.get(selectedMonthIndex).length() - 1));
        sb.append("-");
        sb.append(days.get(selectedDayIndex).substring(0, days.get(selectedDayIndex).length() - 1));
        return sb.toString();
    }

    /**
     * Appends labels for every day of the selected month to days without clearing it, and returns
     * the month's length. Only the start month of the start year begins at START_DAY. Example:
     * with a start of 2020-06-15, June 2020 gives 15日 to 30日 (16 entries), and any other month
     * gives 01日 to its last day.
     */
    private int preparedDayData() {
        Log.i("Info", "=======y=" + START_YEAR + "=======M=" + START_MONTH + "======D=" + START_DAY);
        int days_of_month = DateUtils.calculateDaysInMonth(DateUtils.trimZero(years.get(selectedYearIndex).substring(0, years.get(selectedYearIndex).length() - 1)), DateUtils.trimZero(months.get(selectedMonthIndex).substring(0, months.get(selectedMonthIndex).length() - 1)));
        if (DateUtils.trimZero(years.get(selectedYearIndex).substring(0, years.get(selectedYearIndex).length() - 1)) == START_YEAR &&
                DateUtils.trimZero(months.get(selectedMonthIndex).substring(0, months.get(selectedMonthIndex).length() - 1)) == START_MONTH) {
            for (int n = START_DAY; n <= days_of_month; n++) {
                days.add(DateUtils.fillZero(n) + "日");
            }
        } else {
            for (int n = 1; n <= days_of_month; n++) {
                days.add(DateUtils.fillZero(n) + "日");
            }
        }
        return days_of_month;
    }
}
