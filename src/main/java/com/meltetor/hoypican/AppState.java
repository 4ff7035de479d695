/*
 * Holds, in public static fields, every value the app's screens share: formats and device figures,
 * the date shown with the day before and two days later, the clock and UTC offset, the position
 * and its providers, and the moon, sun, tide and activity figures computed for that date and
 * place. There are no instances or methods, so a value set by one step is seen by every reader and
 * stays until a later step recomputes it. The tests reset every field to zero, false or null
 * before each run.
 */
package com.meltetor.hoypican;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * State shared by the activity and its sections: the date shown, the position and everything
 * computed for them.
 */
public class AppState {
    /* app and formats */
    public static String packageName;
    public static Locale locale;
    public static SimpleDateFormat dateFormat;
    public static Calendar calendar;
    public static float density;
    public static double degreesPerHour;
    public static boolean permissionsGranted;
    public static Uri shareUri;

    /* date shown and the days around it (months 1..12) */
    public static String todayDate, previousDate, twoDaysLaterDate;
    /**
     * Boxed, so they hold null until a date has been set; unboxing them before that throws a
     * NullPointerException.
     */
    public static Integer year, month, day;
    public static int previousYear, previousMonth, previousDay;
    public static int twoDaysLaterYear, twoDaysLaterMonth, twoDaysLaterDay;

    /* clock and time zone */
    public static int nowHour, nowMinute, nowMinutes;
    public static int utcOffsetHours, utcOffsetMinutes;
    public static String hourText, minuteText;
    public static int parsedHour, parsedMinute;

    /* position */
    public static Double latitude, longitude;
    public static double fineLatitude, fineLongitude, coarseLatitude, coarseLongitude, passiveLatitude, passiveLongitude;
    public static LocationManager locationManager;
    public static LocationListener locationListener;
    public static Location lastLocation;
    public static String fineProvider, coarseProvider;
    public static boolean hasProvider, networkProvider, gpsProvider;
    public static String city, country;

    /* moon calendar */
    public static LunarCalendar lunarCalendar;
    public static List<Integer> epactTable;
    public static int moonAge, lunarPhase, century, goldenNumber, epact, dayOfYear;
    /**
     * Boxed, so it is null until the calendar data has been computed.
     */
    public static Integer lunarAgeFactor;

    /* sun and moon times, as text and in minutes since midnight */
    public static String sunriseString, sunsetString, previousMoonriseString, moonriseString, moonsetString, moonsetTwoDaysLaterString;
    /**
     * Minutes since local midnight, after the UTC offset is applied and wrapped into the day. For
     * example, a sunset at 19:48 UT with offset +5 gives 48, not 1488.
     */
    public static int sunriseMinutes, sunsetMinutes, previousMoonriseMinutes, moonriseMinutes, moonsetMinutes, moonsetTwoDaysLaterMinutes;

    /* tides and activity windows */
    public static int baseHour, baseMinute;
    /**
     * Tide times in minutes since midnight. For example, a tide at 18:48 is stored as 18 * 60 + 48
     * = 1128.
     */
    public static int tideBeforeMinutes, mainTideMinutes, tideAfterMinutes, tideAfterNextMinutes;
    public static int tideBeforeHour, mainTideHour, tideAfterHour, tideAfterNextHour;
    public static int tideBeforeMinute, mainTideMinute, tideAfterMinute, tideAfterNextMinute;
    public static int tideBeforeMinuteShift, mainTideMinuteShift, tideAfterMinuteShift, tideAfterNextMinuteShift;
    public static String tideBeforeTime, mainTideTime, tideAfterTime, tideAfterNextTime;
    public static float distanceToMeridianKm;
    public static double longitudeKm, longitudeTimeMinutes;
    public static int longitudeHours, longitudeMinutes;
    public static int activity1StartHour, activity1EndHour, activity2StartHour, activity2EndHour;
    public static int activity3StartHour, activity3EndHour, activity4StartHour, activity4EndHour;
}
