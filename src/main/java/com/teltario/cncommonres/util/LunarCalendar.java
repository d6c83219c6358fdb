package com.teltario.cncommonres.util;

/**
 * Chinese lunar dates for 1900-2099, worked out from the sun and the moon: a month starts on the
 * day (China time, UTC+8) of a new moon; the month that holds the winter solstice is the 11th;
 * when 13 months lie between one 11th month and the next, the first of them without a principal
 * solar term (solar longitude a multiple of 30 degrees) is a leap month, repeating the number of
 * the month before it. New moons follow Meeus, Astronomical Algorithms ch. 49, and the sun's
 * longitude his ch. 25.
 */
public final class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] TENS = {"初", "十", "廿", "三"};
    private static final double CHINA_OFFSET = 8 / 24.0; // UTC+8, in days

    private LunarCalendar() {
    }

    /**
     * Label of the lunar month and day for a Gregorian date (month 1-12), e.g. 2024-02-10 gives
     * "正月初一" and 2023-03-22 "闰二月初一".
     */
    public static String getLunarDate(int year, int month, int day) {
        int date = dayNumber(year, month, day);
        int k11 = month11(year - 1);
        int kNext = month11(year);
        if (date >= newMoonDay(kNext)) {
            k11 = kNext;
            kNext = month11(year + 1);
        }
        boolean leapYear = kNext - k11 == 13;
        boolean leapFound = false;
        int lunarMonth = 11;
        int end = newMoonDay(k11);
        for (int k = k11; ; k++) {
            int start = end;
            end = newMoonDay(k + 1);
            boolean leap = false;
            if (k > k11) {
                leap = leapYear && !leapFound && !hasPrincipalTerm(start, end);
                if (leap) {
                    leapFound = true;
                } else {
                    lunarMonth = lunarMonth % 12 + 1;
                }
            }
            if (date < end) {
                return (leap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + dayName(date - start + 1);
            }
        }
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        return TENS[day / 10] + DIGITS[day % 10];
    }

    /** Lunation number k of the new moon on or before the winter solstice of this year. */
    private static int month11(int year) {
        int solstice = toDay(winterSolsticeJde(year));
        int k = (int) Math.floor((solstice - 2451550.1) / 29.530588861);
        while (newMoonDay(k + 1) <= solstice) {
            k++;
        }
        while (newMoonDay(k) > solstice) {
            k--;
        }
        return k;
    }

    /** Whether the solar longitude passes a multiple of 30 degrees between the two days' starts. */
    private static boolean hasPrincipalTerm(int startDay, int endDay) {
        return (int) (sunLongitude(midnightJde(startDay)) / 30) != (int) (sunLongitude(midnightJde(endDay)) / 30);
    }

    /** JDE at which the sun's apparent longitude reaches 270 degrees in December of the year. */
    private static double winterSolsticeJde(int year) {
        double jde = dayNumber(year, 12, 21);
        for (int i = 0; i < 6; i++) {
            jde += 58 * Math.sin(Math.toRadians(270 - sunLongitude(jde)));
        }
        return jde;
    }

    /** Julian day number of a Gregorian date. */
    private static int dayNumber(int year, int month, int day) {
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /** Day number, in China time, of an instant given in dynamical time. */
    private static int toDay(double jde) {
        return (int) Math.floor(jde - deltaT(jde) + CHINA_OFFSET + 0.5);
    }

    /** Dynamical time of the start (China time) of a day. */
    private static double midnightJde(int day) {
        double jd = day - 0.5 - CHINA_OFFSET;
        return jd + deltaT(jd);
    }

    /** TT - UT in days (Espenak and Meeus' polynomials for 1900-2150). */
    private static double deltaT(double jd) {
        double y = 2000 + (jd - 2451545) / 365.25;
        double s;
        if (y < 1920) {
            double t = y - 1900;
            s = -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        } else if (y < 1941) {
            double t = y - 1920;
            s = 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (y < 1961) {
            double t = y - 1950;
            s = 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y < 1986) {
            double t = y - 1975;
            s = 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y < 2005) {
            double t = y - 2000;
            s = 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t + 0.000651814 * t * t * t * t
                    + 0.00002373599 * t * t * t * t * t;
        } else if (y < 2050) {
            double t = y - 2000;
            s = 62.92 + 0.32217 * t + 0.005589 * t * t;
        } else {
            double u = (y - 1820) / 100;
            s = -20 + 32 * u * u - 0.5628 * (2150 - y);
        }
        return s / 86400;
    }

    /** Apparent longitude of the sun in degrees, 0 to 360 (about 0.01 degree). */
    private static double sunLongitude(double jde) {
        double t = (jde - 2451545) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return ((lambda % 360) + 360) % 360;
    }

    /** Day number, in China time, of new moon k (k = 0 is the new moon of 6 January 2000). */
    private static int newMoonDay(int k) {
        double t = k / 1236.85;
        double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * t * t - 0.000000150 * t * t * t
                + 0.00000000073 * t * t * t * t;
        double e = 1 - 0.002516 * t - 0.0000074 * t * t;
        double m = Math.toRadians(2.5534 + 29.10535670 * k - 0.0000014 * t * t - 0.00000011 * t * t * t);
        double mp = Math.toRadians(201.5643 + 385.81693528 * k + 0.0107582 * t * t + 0.00001238 * t * t * t
                - 0.000000058 * t * t * t * t);
        double f = Math.toRadians(160.7108 + 390.67050284 * k - 0.0016118 * t * t - 0.00000227 * t * t * t
                + 0.000000011 * t * t * t * t);
        double om = Math.toRadians(124.7746 - 1.56375588 * k + 0.0020672 * t * t + 0.00000215 * t * t * t);
        jde += -0.40720 * Math.sin(mp) + 0.17241 * e * Math.sin(m) + 0.01608 * Math.sin(2 * mp)
                + 0.01039 * Math.sin(2 * f) + 0.00739 * e * Math.sin(mp - m) - 0.00514 * e * Math.sin(mp + m)
                + 0.00208 * e * e * Math.sin(2 * m) - 0.00111 * Math.sin(mp - 2 * f)
                - 0.00057 * Math.sin(mp + 2 * f) + 0.00056 * e * Math.sin(2 * mp + m)
                - 0.00042 * Math.sin(3 * mp) + 0.00042 * e * Math.sin(m + 2 * f)
                + 0.00038 * e * Math.sin(m - 2 * f) - 0.00024 * e * Math.sin(2 * mp - m)
                - 0.00017 * Math.sin(om) - 0.00007 * Math.sin(mp + 2 * m) + 0.00004 * Math.sin(2 * mp - 2 * f)
                + 0.00004 * Math.sin(3 * m) + 0.00003 * Math.sin(mp + m - 2 * f)
                + 0.00003 * Math.sin(2 * mp + 2 * f) - 0.00003 * Math.sin(mp + m + 2 * f)
                + 0.00003 * Math.sin(mp - m + 2 * f) - 0.00002 * Math.sin(mp - m - 2 * f)
                - 0.00002 * Math.sin(3 * mp + m) + 0.00002 * Math.sin(4 * mp);
        // Planetary arguments A1..A14 and their coefficients.
        double[][] planets = {
                {299.77, 0.107408, 0.000325}, {251.88, 0.016321, 0.000165}, {251.83, 26.651886, 0.000164},
                {349.42, 36.412478, 0.000126}, {84.66, 18.206239, 0.000110}, {141.74, 53.303771, 0.000062},
                {207.14, 2.453732, 0.000060}, {154.84, 7.306860, 0.000056}, {34.52, 27.261239, 0.000047},
                {207.19, 0.121824, 0.000042}, {291.34, 1.844379, 0.000040}, {161.72, 24.198154, 0.000037},
                {239.56, 25.513099, 0.000035}, {331.55, 3.592518, 0.000023}};
        for (int i = 0; i < planets.length; i++) {
            double a = planets[i][0] + planets[i][1] * k - (i == 0 ? 0.009173 * t * t : 0);
            jde += planets[i][2] * Math.sin(Math.toRadians(a));
        }
        return toDay(jde);
    }
}
