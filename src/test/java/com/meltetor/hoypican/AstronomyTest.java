/*
 * Checks the plain calculation classes without any Android state: SunTimes for a rise and set in
 * Madrid and its exceptions beyond the polar circle, MoonCalculator for a moonrise crossing
 * midnight, LunarCalendar's phase, age, Julian day and leap years, and TimeOfDay's wrapping of
 * hours into one day. The helpers turn a thrown MoonTimesException or SunTimesException into its
 * message, so a missing rise or set can be compared as text alongside a real time.
 */
package com.meltetor.hoypican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Sun and moon times, the lunar calendar and time-of-day wrapping. */
public class AstronomyTest {
    /**
     * A zenith of 90° 50′ in degrees (about 90.833), the usual official sunrise zenith, which
     * allows for refraction and the sun's radius.
     */
    private static final double ZENITH = 90 + 50.0 / 60.0;

    /**
     * Returns the rise time as text or, when none falls in the day, the exception's message, such
     * as "None".
     */
    private static String moonrise(double latitude, double longitude, int year, int month, int day) {
        try {
            return MoonCalculator.moonrise(latitude, longitude, year, month, day).toString();
        } catch (MoonTimesException e) {
            return e.getMessage();
        }
    }

    @Test
    public void sunTimesMatchMadridAndFailWhereTheSunNeitherRisesNorSets() throws Exception {
        // Madrid, 21 June 2024: 04:44 and 19:48 UT
        assertEquals(4 + 44 / 60.0, SunTimes.sunrise(2024, 6, 21, -3.7038, 40.4168, ZENITH).toDecimalHours(), 2 / 60.0);
        assertEquals(19 + 48 / 60.0, SunTimes.sunset(2024, 6, 21, -3.7038, 40.4168, ZENITH).toDecimalHours(), 2 / 60.0);
        // Tromsø: neither rise nor set in the polar night or the midnight sun
        assertEquals("No sunrise No sunset", tromso(2024, 12, 21));
        assertEquals("No sunrise No sunset", tromso(2024, 6, 21));
    }

    /**
     * SunTimes takes longitude before latitude, the reverse of MoonCalculator's order.
     */
    private static String tromso(int year, int month, int day) {
        String times;
        try {
            times = SunTimes.sunrise(year, month, day, 18.96, 69.65, ZENITH).toString();
        } catch (SunTimesException e) {
            times = e.getMessage();
        }
        try {
            // String concatenation calls toString on the returned sunset time.
            return times + " " + SunTimes.sunset(year, month, day, 18.96, 69.65, ZENITH);
        } catch (SunTimesException e) {
            return times + " " + e.getMessage();
        }
    }

    @Test
    public void moonriseSlipsPastMidnightOnceAMonth() throws Exception {
        // latitude first; the rise moves about an hour a day
        assertTrue(moonrise(40.4168, -3.7038, 2024, 1, 2).startsWith("23:"));
        // The rise at 23:xx on the 2nd moves past midnight, so the 3rd has no rise and the 4th's
        // falls just after 00:00.
        assertEquals("None", moonrise(40.4168, -3.7038, 2024, 1, 3));
        assertTrue(moonrise(40.4168, -3.7038, 2024, 1, 4).startsWith("00:"));
        // rise and set in the day's last quarter hour
        assertTrue(moonrise(40.4168, -3.7038, 2025, 2, 18).startsWith("23:5"));
        assertTrue(MoonCalculator.moonset(40.4168, -3.7038, 2024, 3, 14).toString().startsWith("23:4"));
    }

    @Test
    public void lunarCalendarFindsNewAndFullMoonAndLeapYears() {
        LunarCalendar calendar = new LunarCalendar();
        // new moon 6 January 2000, full moon 21 January 2000
        assertEquals(0, calendar.lunarPhase(6, 1, 2000));
        // On the new-moon day the phase is 0 while the age is 29.
        assertEquals(29, calendar.moonAge(6, 1, 2000));
        assertEquals(4, calendar.lunarPhase(21, 1, 2000));
        assertEquals(15, calendar.moonAge(21, 1, 2000));
        // A whole-day number for 6 January 2000, that is, 2451545 for 1 January plus five days.
        assertEquals(2451550, calendar.julianDay(6, 1, 2000));
        // full moon 25 March 2024, after a leap day
        assertEquals(4, calendar.lunarPhase(25, 3, 2024));
        assertTrue(calendar.isLeapYear(2000));
        assertTrue(calendar.isLeapYear(2024));
        // 1900 is divisible by 100 but not by 400, so it is not a leap year; 2000 is divisible by
        // 400, so it is.
        assertFalse(calendar.isLeapYear(1900));
        assertFalse(calendar.isLeapYear(2023));
    }

    @Test
    public void timeOfDayWrapsIntoTheDay() {
        // -1.5 hours wraps by adding 24, giving 22.5, or 22:30:00; 24.25 wraps to 0.25, or 00:15.
        assertEquals("22:30:00", new TimeOfDay(-1.5).toString());
        assertEquals("00:15", new TimeOfDay(24.25).toHoursMinutesString());
        assertEquals("00:00", new TimeOfDay(0).toHoursMinutesString());
        assertEquals(6.5, new TimeOfDay(6.5).toDecimalHours(), 1e-9);
    }
}
