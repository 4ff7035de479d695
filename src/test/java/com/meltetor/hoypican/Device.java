/*
 * Test helpers that play the device and its user: a fresh process with AppState cleared and a
 * fixed time zone, the location permission, a last GPS fix, starting Principal, pressing views,
 * picking a date, and a Geocoder shadow that answers with addresses the test sets. Each helper
 * that triggers app work idles the main looper afterwards, so posted tasks have run before a test
 * reads views or AppState.
 */
package com.meltetor.hoypican;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** What the device and its user do in the tests: a fresh process, a fix, a start, a pressed button. */
final class Device {
    static final double MADRID_LAT = 40.4168, MADRID_LON = -3.7038;

    /** A fresh process in a zone two hours ahead of UT all year, past the cookie notice. */
    static Application fresh() throws IllegalAccessException {
        // Static fields outlive a single test, so each field is reset: boolean, int, float and
        // double fields to false or zero, and any other type to null. A field of another primitive
        // type would get null, which Field.set rejects.
        for (Field f : AppState.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                Class<?> t = f.getType();
                f.set(null, t == boolean.class ? (Object) false : t == int.class ? (Object) 0 : t == float.class ? (Object) 0f
                        : t == double.class ? (Object) 0d : null);
            }
        }
        // A fixed GMT+02:00 has no daylight saving, so the offset is 2 on every date the tests
        // pick; for example, sunrise at 04:44 UT shows as 6:44.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        // Clears addresses left by an earlier test; the list is static.
        Geocoding.addresses.clear();
        Application app = RuntimeEnvironment.getApplication();
        // With esPrimerArranque false, Principal skips the cookie notice that StartTest shows on a
        // first launch.
        app.getSharedPreferences("localPreferences", Context.MODE_PRIVATE).edit().putBoolean("esPrimerArranque", false).commit();
        return app;
    }

    static void grantLocation(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The last GPS fix that the device knows. */
    static void lastFix(Application app, double latitude, double longitude) {
        // Becomes the last known location of the GPS provider, which Principal reads on start.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(latitude, longitude));
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** Principal started with the permission granted and a fix in Madrid. */
    static Principal principal(Application app) {
        grantLocation(app);
        lastFix(app, MADRID_LAT, MADRID_LON);
        // setup runs create, start, resume and visible; idling the looper afterwards lets work
        // posted during start finish.
        return start().get();
    }

    static ActivityController<Principal> start() {
        ActivityController<Principal> controller = Robolectric.buildActivity(Principal.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        // Runs every task already queued on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    /** Taps the date text and picks a date (month 1..12) in the date picker. */
    static void pickDate(View section, int day, int month, int year) {
        click(section, R.id.tv_fecha);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based, so month 1 is passed as 0.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The device's geocoder, answering every position with the addresses a test sets. */
    @Implements(Geocoder.class)
    public static class Geocoding {
        /**
         * Shared by every Geocoder in the test; Device.fresh clears it and answer adds to it.
         */
        static final List<Address> addresses = new ArrayList<>();

        static void answer(String place, String country) {
            Address address = new Address(new Locale("es", "ES"));
            address.setAddressLine(0, place + ", " + country);
            address.setLocality(place);
            address.setCountryName(country);
            addresses.add(address);
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }
}
