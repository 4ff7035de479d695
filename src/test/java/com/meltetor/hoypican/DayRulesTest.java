/*
 * Drives Principal's static day steps directly under Robolectric and reads their results from
 * AppState: stepping dates across month and year ends, the fallback for unparsable text, sun times
 * shifted by the UTC offset, the lunar calendar figures, and the tide and activity times. Each
 * test starts from a fresh process with Principal already started in Madrid, so AppState's formats
 * exist before the steps run. The last tests seed the "valoraciones" preferences and check when
 * RatePrompt shows its dialog and what its buttons store.
 */
package com.meltetor.hoypican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Principal's day, time-zone, calendar and tide rules, and the rate prompt's thresholds. */
@RunWith(RobolectricTestRunner.class)
public class DayRulesTest {
    private Principal principal;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Starting Principal fills AppState's formats, such as dateFormat, which the static steps
        // below read.
        app = Device.fresh();
        principal = Device.principal(app);
    }

    @Test
    public void steppingDaysCrossesMonthAndYearEnds() {
        // Stepping forward from 31/12/2024 rolls the month and the year together.
        Principal.setNextDay("31/12/2024");
        assertEquals("01/01/2025", AppState.todayDate);
        assertEquals(2025, AppState.year.intValue());
        assertEquals(1, AppState.month.intValue());
        assertEquals(1, AppState.day.intValue());
        // 2024 is a leap year, so the day before 01/03 is 29/02.
        Principal.setPreviousDay("01/03/2024");
        assertEquals("29/02/2024", AppState.todayDate);
        Principal.setPreviousDayInfo("01/01/2025");
        assertEquals("31/12/2024", AppState.previousDate);
        assertEquals(12, AppState.previousMonth);
        // Two days after 30/12/2024 crosses into the next year: 31/12, then 01/01/2025.
        Principal.setTwoDaysLaterInfo("30/12/2024");
        assertEquals("01/01/2025", AppState.twoDaysLaterDate);
        assertEquals(2025, AppState.twoDaysLaterYear);
    }

    @Test
    public void aDateTextThatDoesNotParseStepsFromToday() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Text that does not parse is treated as today, so the next day is tomorrow.
        Principal.setNextDay("mañana");
        assertEquals(AppState.dateFormat.format(tomorrow.getTime()), AppState.todayDate);
    }

    @Test
    public void timeZoneShiftWrapsAcrossMidnight() {
        Principal.setCurrentDayInfo("21/06/2024");
        AppState.utcOffsetHours = 5;
        // With the date set to 21/06/2024, 19:48 UT plus 5 hours gives 24:48, which wraps to 0:48.
        // Hours in these strings are not zero-padded.
        Principal.computeSunTimes();
        assertEquals("0:48", AppState.sunsetString); // 19:48 UT
        assertEquals(48, AppState.sunsetMinutes);
        AppState.utcOffsetHours = -5;
        Principal.computeSunTimes();
        // 04:44 UT minus 5 hours gives -0:16, which wraps to 23:44, or 1424 minutes.
        assertEquals("23:44", AppState.sunriseString); // 04:44 UT
        assertEquals(23 * 60 + 44, AppState.sunriseMinutes);
        // no sunrise in a polar night counts as 00:00 UT
        AppState.latitude = 69.65;
        AppState.longitude = 18.96;
        Principal.setCurrentDayInfo("21/12/2024");
        AppState.utcOffsetHours = 2;
        Principal.computeSunTimes();
        assertEquals("2:00", AppState.sunriseString);
    }

    @Test
    public void calendarDataGivesEpactAgeFactorAndPhase() {
        Principal.setCurrentDayInfo("25/01/2024");
        Principal.computeCalendarData();
        // Day 25 of January 2024 gives epact 19 and moon age 14. These are the figures the tide
        // steps below take as input.
        assertEquals(19, AppState.epact);
        assertEquals(14, AppState.moonAge);
        assertEquals(5, AppState.lunarAgeFactor.intValue());
        assertEquals(4, AppState.lunarPhase);
        // dayOfYear counts the days before the date: 24 for 25 January, 31 + 29 = 60 for 1 March
        // in a leap year, and 244 for 1 September.
        assertEquals(24, AppState.dayOfYear);
        Principal.setCurrentDayInfo("01/03/2024");
        Principal.computeCalendarData();
        assertEquals(60, AppState.dayOfYear);
        Principal.setCurrentDayInfo("01/09/2024");
        Principal.computeCalendarData();
        assertEquals(244, AppState.dayOfYear);
    }

    /**
     * Sets the epact, date, longitude and age factor in AppState and recomputes the day's times
     * from them. Other state stays as setUp left it.
     */
    private static void dayTimes(int epact, int day, int month, double longitude, int factor) {
        AppState.epact = epact;
        AppState.day = day;
        AppState.month = month;
        AppState.longitude = longitude;
        AppState.lunarAgeFactor = factor;
        Principal.computeDayTimes();
    }

    @Test
    public void dayTimesPlaceTidesAndActivityWindows() {
        dayTimes(19, 20, 5, 0, 7);
        // The tides are 6 h 12 min apart: 06:24 + 6:12 = 12:36, then 18:48, then 25:00, which
        // wraps to 01:00.
        assertEquals("06:24 12:36 18:48 01:00",
                AppState.tideBeforeTime + " " + AppState.mainTideTime + " " + AppState.tideAfterTime + " " + AppState.tideAfterNextTime);
        // Each activity window contains the hour of its tide, including the one after midnight
        // (0-2 for 01:00).
        assertEquals("5-7 11-13 17-20 0-2",
                AppState.activity1StartHour + "-" + AppState.activity1EndHour + " " + AppState.activity2StartHour + "-" + AppState.activity2EndHour + " "
                        + AppState.activity3StartHour + "-" + AppState.activity3EndHour + " " + AppState.activity4StartHour + "-" + AppState.activity4EndHour);
        assertEquals(1128, AppState.tideAfterMinutes);

        // main tide early in the day: the tide before comes from the day before
        dayTimes(19, 11, 1, -1, 7);
        // These tides are again 6 h 12 min apart; the first comes from the previous evening
        // because the main tide falls at 03:48.
        assertEquals("21:36 03:48 10:00 16:12",
                AppState.tideBeforeTime + " " + AppState.mainTideTime + " " + AppState.tideAfterTime + " " + AppState.tideAfterNextTime);
        // one degree west: 4 minutes earlier, wrapped within the hour
        assertEquals(-4, AppState.longitudeHours);
        // A main-tide minute of 48 minus 4 gives 44. The next tide's minute, 00, minus 4 wraps to
        // 56.
        assertEquals(44, AppState.mainTideMinuteShift);
        assertEquals(56, AppState.tideAfterMinuteShift);

        // a tide at midnight is 00:00 of this day, not 24:00, and so is one past it
        dayTimes(19, 12, 5, 0, 7);
        assertEquals("00:00 06:12", AppState.tideBeforeTime + " " + AppState.mainTideTime);
        dayTimes(19, 19, 5, 0, 7);
        // 11:48 plus two steps of 6:12 is 24:12, which is shown as 00:12.
        assertEquals("11:48 00:12", AppState.mainTideTime + " " + AppState.tideAfterNextTime);
    }

    /**
     * Seeds the launch count and first-launch time, calls showIfDue once and reports whether that
     * call added a shown dialog, by comparing the dialog count before and after.
     */
    private boolean promptShownAt(long launchesBefore, Duration sinceFirst) {
        SharedPreferences prefs = app.getSharedPreferences("valoraciones", Context.MODE_PRIVATE);
        prefs.edit().putLong("contador_ejecuciones", launchesBefore)
                .putLong("fecha_primeraejecucion", System.currentTimeMillis() - sinceFirst.toMillis()).commit();
        int shown = ShadowDialog.getShownDialogs().size();
        RatePrompt.showIfDue(principal);
        return ShadowDialog.getShownDialogs().size() > shown;
    }

    @Test
    public void ratePromptWaitsForSevenLaunchesAndThreeDaysAndNoStopsIt() {
        // Five earlier launches are too few even after four days; six launches after two days are
        // too early.
        assertFalse(promptShownAt(5, Duration.ofDays(4)));
        assertFalse(promptShownAt(6, Duration.ofDays(2)));
        // Six earlier launches and just over three days since the first launch are enough, so this
        // is the seventh launch.
        assertTrue(promptShownAt(6, Duration.ofDays(3).plusMinutes(1)));

        Dialog prompt = ShadowDialog.getLatestDialog();
        // The dialog's content holds one layout whose children are the prompt's text and buttons;
        // child 3 is the button that stops the prompt.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(3).performClick();
        SharedPreferences prefs = app.getSharedPreferences("valoraciones", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("nomostrardenuevo", false));
        assertFalse(promptShownAt(20, Duration.ofDays(30)));
        // Once the stop flag is set, showIfDue neither shows the prompt nor counts the launch, so
        // the seeded 20 stays.
        assertEquals(20, prefs.getLong("contador_ejecuciones", 0));
    }

    @Test
    public void rateOnADeviceWithoutAStoreClosesThePrompt() {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // resolves an intent, as on a device with no store app; the rate button (child 1) must
        // still close the prompt.
        shadowOf(app).checkActivities(true);
        assertTrue(promptShownAt(6, Duration.ofDays(4)));
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertFalse(prompt.isShowing());
    }
}
