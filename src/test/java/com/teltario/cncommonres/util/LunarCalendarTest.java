/*
 * Checks LunarCalendar.getLunarDate against known lunar dates, with the Gregorian month counted
 * from 1: the lunar new year of 1900, the eve and first day of the 2024 new year, mid-autumn 2024,
 * and the first day of two leap months.
 */
package com.teltario.cncommonres.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LunarCalendarTest {
    @Test
    public void knownDates() {
        assertEquals("正月初一", LunarCalendar.getLunarDate(1900, 1, 31));
        assertEquals("腊月三十", LunarCalendar.getLunarDate(2024, 2, 9));
        assertEquals("正月初一", LunarCalendar.getLunarDate(2024, 2, 10));
        assertEquals("八月十五", LunarCalendar.getLunarDate(2024, 9, 17));
        // 2023 repeats its second month; 2033's leap month follows the 11th (冬月).
        assertEquals("闰二月初一", LunarCalendar.getLunarDate(2023, 3, 22));
        // The leap second month does not shift the count, so the month after it is still the third
        // month.
        assertEquals("三月初一", LunarCalendar.getLunarDate(2023, 4, 20));
        assertEquals("闰冬月初一", LunarCalendar.getLunarDate(2033, 12, 22));
    }
}
