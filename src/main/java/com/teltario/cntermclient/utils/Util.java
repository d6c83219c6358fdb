package com.teltario.cntermclient.utils;

import java.util.Calendar;
import java.util.Date;

public class Util {
    /** Names of the area level listed in the area pickers; null until loaded, [0] is "all". */
    public static String[] platforms;
    public static String[] provinces;
    public static String[] cities;
    public static String[] counties;

    /** month is 1 to 12. */
    public static int getDaysByYearMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weeks start on Monday, and week 1 is the first week whose seven days all lie in the year, so
     * 31 December always falls in the year's last week (52 or 53).
     */
    private static Calendar weekCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        cal.setMinimalDaysInFirstWeek(7);
        return cal;
    }

    public static int getWeekOfYear(Date date) {
        Calendar cal = weekCalendar();
        cal.setTime(date);
        return cal.get(Calendar.WEEK_OF_YEAR);
    }

    /** Monday to Sunday of the week as "M/d~M/d", e.g. 2023 week 19 is "5/8~5/14". */
    public static String getWeekDate(int year, int week) {
        Calendar cal = weekCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.WEEK_OF_YEAR, week);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String start = (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
        cal.add(Calendar.DAY_OF_MONTH, 6);
        return start + "~" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
    }
}
