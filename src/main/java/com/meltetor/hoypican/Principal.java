/*
 * An activity that shows a row of menu buttons which swap sections in a fragment container, plus
 * static helpers that compute sun, moon, tide and activity times into the shared static AppState.
 * onCreate checks the fine-location permission. Only when AppState.permissionsGranted is true does
 * it fill AppState with a Spanish date format, today's date and time, the time-zone offset, a
 * lunar factor table and a LunarCalendar, show the first section and start initLocation. Location
 * fixes go through storeLocation into AppState coordinates, SharedPreferences and geocodeLocation.
 * The calculators need a set order: day fields first, setPreviousDayInfo and setTwoDaysLaterInfo
 * before computeMoonTimes, and computeCalendarData before computeDayTimes, which reads its epact
 * and lunar factor. Time strings pass through applyTimeZoneOffset and parseTimeString, which
 * return part of their results through AppState fields.
 */
package com.meltetor.hoypican;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Implements View.OnClickListener so that one onClick method serves all eight menu buttons,
 * telling them apart by view id.
 */
public class Principal extends AppCompatActivity implements View.OnClickListener {
    /**
     * The eight menu buttons are looked up and given listeners only in the permitted branch of
     * onCreate, so onClick and resetButtonBackgrounds run only after that lookup.
     */
    private ImageButton activityButton;
    private ImageButton sunButton;
    private ImageButton moonButton;
    private ImageButton tideButton;
    private ImageButton configButton;
    private ImageButton contactButton;
    private ImageButton infoButton;
    private ImageButton exitButton;

    /**
     * Each lifecycle method pauses, resumes or destroys the ad view only after checking it for
     * null.
     */
    private AdView adView;


	/**
	 * Weak references keep this list from holding removed fragments alive; clearFragments skips
	 * entries whose fragment has already been collected.
	 */
	private List<WeakReference<Fragment>> fragmentRefs = new ArrayList<>();

    /**
     * Each fix from this listener overwrites the pair AppState.fineLongitude and fineLatitude; the
     * provider callbacks do nothing.
     */
    private final LocationListener fineLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppState.fineLongitude = location.getLongitude();
            AppState.fineLatitude = location.getLatitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Works like the fine listener, but each fix overwrites AppState.coarseLongitude and
     * coarseLatitude.
     */
    private final LocationListener coarseLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppState.coarseLongitude = location.getLongitude();
            AppState.coarseLatitude = location.getLatitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Works like the other two, but each fix overwrites AppState.passiveLongitude and
     * passiveLatitude.
     */
    private final LocationListener passiveLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppState.passiveLongitude = location.getLongitude();
            AppState.passiveLatitude = location.getLatitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };


    /* calcula el porcentaje/fracción de iluminación lunar en un día determinado lunación */
    static double moonIllumination(double age) {
        // The age is first rounded to a whole day, and 14.7652944265 is half of 29.530588853. Age
        // 0 gives cos(π) = -1, so 0 percent. Age 15 gives cos(2π × 29.7653 / 29.5306), which is
        // about 0.9988, so about 99.9 percent. Math.round on a double rounds halves upward, so an
        // age of 14.5 counts as 15.
        return 0.5 * (1 + Math.cos((Math.round(age) + 14.7652944265) / 29.530588853 * 2.0 * Math.PI)) * 100;
    }

    /* redondea un valor como double en el número de decimales pasado como parámetro int */
    public static double roundTo(double value, int decimals) {
        // Scales, rounds to the nearest long and scales back. roundTo(3.14159, 2) gives
        // round(314.159) = 314, then 314 / 100 = 3.14. Halves round upward, so roundTo(-2.5, 0) is
        // -2.0. Very large value × 10^decimals saturates at Long.MAX_VALUE before the division.
        return Math.round(value * Math.pow(10, decimals)) / Math.pow(10, decimals);
    }

    /* calcula la distancia en kilometros entre dos puntos geográficos dados */
    private static float distanceKm(float startLatitude, float startLongitude, float endLatitude, float endLongitude) {
        // The great-circle distance is taken on a sphere of this radius, so the result is in
        // kilometres.
        double R = 6378.137; //Datum WGS84 -km
        // Uses the haversine form: a is the squared sine of half the central angle, and c =
        // 2·atan2(√a, √(1−a)) is that angle in radians. For two points on the equator one degree
        // of longitude apart, c = π/180 and the result is about 111.32 km.
        double deltaLatitude = Math.toRadians(endLatitude - startLatitude);
        double deltaLongitude = Math.toRadians(endLongitude - startLongitude);
        double a = Math.sin(deltaLatitude / 2) * Math.sin(deltaLatitude / 2) +
                Math.cos(Math.toRadians(startLatitude)) * Math.cos(Math.toRadians(endLatitude)) *
                        Math.sin(deltaLongitude / 2) * Math.sin(deltaLongitude / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return (float) (R * c);
    }

    /* calcula la hora de del nacimiento del Sol (amanecer) de un día en una localización concreta */
    public static String computeSunrise(double latitude, double longitude, int year, int month, int day) {
        String sunTime;
        try {
            // SunTimes takes longitude before latitude, the reverse of this method's parameters.
            // The zenith passed is 90 + 50/60 = 90.8333 degrees. The decimal-hour result is
            // rebuilt as a TimeOfDay to get an hours:minutes string.
            TimeOfDay sunrise = SunTimes.sunrise(year, month, day, longitude, latitude, 90 + (50.0 / 60.0));
            sunTime = new TimeOfDay(sunrise.toDecimalHours()).toHoursMinutesString();
        } catch (SunTimesException ex) {
            // On failure the exception message itself becomes the result string. Callers pass it
            // on to applyTimeZoneOffset, which reads any text without a colon as hour 00 and
            // minute 00.
            sunTime = ex.getMessage();
        }
        return sunTime;
    }

    /* inicia el LocationManager para obtener la posición del dispositivo con Android
      en primer lugar, se tiene en cuenta el gps (si hay señal) con resolver rápidamente un valor real
      posteriormente, se pide la última posición conocida por cualquier app en Android
      por último, establece un servicio para entregar en un intervalo las coordenadas donde se encuentre
      el dispositivo (mientras la app esté activa) */
    public static void initLocation(final Context context) {
        // The manager is kept in AppState so that stopLocationUpdates and onResume work on the
        // same instance; a null manager there means updates are stopped.
        AppState.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // One Criteria object is reused: it asks for fine accuracy, then coarse. With enabledOnly
        // set to true, getBestProvider returns only an enabled provider, or null when none is
        // enabled.
        final Criteria criteria       = new Criteria();
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        AppState.fineProvider = AppState.locationManager.getBestProvider(criteria, true);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        AppState.coarseProvider = AppState.locationManager.getBestProvider(criteria, true);

        /* obtiene la última localización conocida en el teléfono y suelta la latitud y longitud para ser aprovechadas por la app */
        try {
            logDebug("Proveedor: " + AppState.fineProvider);
            // With no enabled fine provider, hasProvider stays false, and geocodeLocation then
            // leaves city and country empty even when an address is found.
            if (AppState.fineProvider == null) {
                AppState.hasProvider = false;
                AppState.lastLocation = null;
                logDebug("Los servicios de posicionamiento estan desactivados");
            } else {
                AppState.hasProvider = true;
                // The network and gps flags come only from the fine provider's name, so at most
                // one of them is true.
                if (AppState.fineProvider.equals("network")) {
                    AppState.networkProvider = true;
                } else {
                    AppState.networkProvider = false;
                }
                if (AppState.fineProvider.equals("gps")) {
                    AppState.gpsProvider = true;
		        } else {
		        AppState.gpsProvider = false;
                }

                // getLastKnownLocation may return null. The next line then throws a
                // NullPointerException, which is caught below, leaving lastLocation null so that
                // the default-coordinates branch runs.
                AppState.lastLocation = AppState.locationManager.getLastKnownLocation(AppState.fineProvider);
                AppState.latitude = AppState.lastLocation.getLatitude();
                AppState.longitude = AppState.lastLocation.getLongitude();
                logDebug("Latitud: " + AppState.latitude);
                logDebug("Longitud: " + AppState.longitude);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The listener is stored in AppState so that stopLocationUpdates can remove it and
        // onResume can register it again. Every fix goes through storeLocation, which saves it and
        // geocodes it.
        AppState.locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                storeLocation(location, context);
            }
            public void onProviderDisabled(String provider) { }
            public void onProviderEnabled(String provider) { }
            public void onStatusChanged(String provider, int status, Bundle extras) { }
        };

        // Updates are always requested from the GPS provider, whichever provider was chosen above.
        // A minimum time and distance of 0 asks for every update.
        AppState.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, AppState.locationListener);

        /* si hay una última localización conocida se guarda; si no, se usan unas coordenadas por defecto */
        logDebug("loc: " + AppState.lastLocation);
        // When a last fix exists it is saved at once. Otherwise the hard-coded pair is set and
        // storeLocation runs with null, so a pair saved in preferences replaces it and an empty
        // preference is filled with it. The toast appears whenever there was no last fix, even if
        // a provider was enabled.
        if (AppState.lastLocation != null) {
            AppState.latitude = AppState.lastLocation.getLatitude();
            AppState.longitude = AppState.lastLocation.getLongitude();
            storeLocation(AppState.lastLocation, context);
        } else {
            AppState.latitude = 37.8354703;
            AppState.longitude = -0.7910156;
            storeLocation(AppState.lastLocation, context);
            Toast.makeText(context, "No hay un servicio de localizacion activo", Toast.LENGTH_LONG).show();
        }
    }

    /* notifica al explorador de imágenes la creación de una imagen */
    public static void notifyMediaScanner(Context context, Uri uri) {
        // The broadcast carries the file URI so that the media scanner indexes the new image.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        context.sendBroadcast(mediaScanIntent);
    }

    /* captura la salida de la app en forma de imagen para compartirla vía WhatsApp */
    public static void saveAndShareScreenshot(Context context, View view) {
        SimpleDateFormat dateformat;
        // The name is "hoypican", then a timestamp with the pattern yyyy-MM-dd-HH_mm_ss, then
        // ".jpg". Two captures within the same second get the same name and write to the same
        // file.
        String nameapp = "hoypican";
        // Reads AppState.locale, which onCreate sets, so this needs onCreate to have run.
        dateformat = new SimpleDateFormat("yyyy-MM-dd-HH_mm_ss", AppState.locale);
        String date = dateformat.format(new Date());
        String imgname = nameapp + date + ".jpg";
        File pictureFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File pictureFile = new File(pictureFolder + "/" + imgname);
        try {
            // The drawing cache must be on before getDrawingCache can return a bitmap of the
            // view's current content; it is switched off again after the file is written.
            view.setDrawingCacheEnabled(true);
            FileOutputStream outputStream = new FileOutputStream(new File("" + pictureFile));
            Bitmap bitmap = view.getDrawingCache();
            // Writes JPEG at quality 80; flush and close must both run before the media scanner
            // and the share intent point at the file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
            notifyMediaScanner(context, Uri.fromFile(pictureFile));
            AppState.shareUri = Uri.fromFile(pictureFile);
            view.setDrawingCacheEnabled(false);
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            // setPackage limits the send to WhatsApp. If it is not installed, the
            // ActivityNotFoundException is swallowed, nothing is shown, and the saved image stays
            // in the pictures folder.
            sharingIntent.setPackage("com.whatsapp");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Enviado desde HoyPican?");
            sharingIntent.putExtra(Intent.EXTRA_STREAM, AppState.shareUri);
            sharingIntent.setType("image/jpeg");
            // Grants the receiving app read access to the attached stream URI.
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(sharingIntent);
            } catch (ActivityNotFoundException ex) {
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /* asigna la imagen correspondiente según el método utilizado */
    public static void setImageFromResourceName(Context context, ImageView imageView, String imageName) {
        // With a null defType, imageName must carry its resource type, as in "drawable/name", to
        // be found in AppState.packageName. An unknown name yields id 0, which names no resource.
        int id = context.getResources().getIdentifier(imageName, null, AppState.packageName);
        imageView.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), id, null));
    }

    /* guarda la localización final obtenida (puede ser la capturada vía GPS o la almacenada en preferencias si GPS falla al iniciar) */
    public static void storeLocation(Location location, Context context) {
        // A non-null location becomes AppState.latitude and longitude, which are saved. Doubles
        // are stored as strings, and an empty string means nothing has been saved yet. Both
        // branches end with geocodeLocation.
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        // The location can be null when initLocation had no last fix.
        if (location != null) {
            AppState.latitude = location.getLatitude();
            AppState.longitude = location.getLongitude();
            preferences = context.getSharedPreferences("localizacion", Context.MODE_PRIVATE);
            editor = preferences.edit();
            // "" + double writes Double.toString, which Double.parseDouble reads back to the same
            // value; for example -0.5 is saved as "-0.5".
            editor.putString("posicion_latitud", "" + AppState.latitude);
            editor.putString("posicion_longitud", "" + AppState.longitude);
            editor.apply();
        } else {
            preferences = context.getSharedPreferences("localizacion", Context.MODE_PRIVATE);
            String posicion_latitud = preferences.getString("posicion_latitud", "");
            String posicion_longitud = preferences.getString("posicion_longitud", "");
            if (!posicion_latitud.equals("")) {
                AppState.latitude = Double.parseDouble(posicion_latitud);
            } else {
                // With nothing saved yet, the coordinates already in AppState are saved, so the
                // next start reads them back. Latitude and longitude are checked and saved
                // separately.
                preferences.edit().putString("posicion_latitud", "" + AppState.latitude).apply();
            }
            if (!posicion_longitud.equals("")) {
                AppState.longitude = Double.parseDouble(posicion_longitud);
            } else {
                preferences.edit().putString("posicion_longitud", "" + AppState.longitude).apply();
            }
            // Every pass through the null branch logs the analytics event, dated with
            // AppState.todayDate, which onCreate sets before initLocation.
            sendNoGpsEvent();
        }
        // Both branches end in the geocoding lookup, so city and country follow every saved or
        // restored position.
        geocodeLocation(context);
    }

    /* establece el día pasado como tipo string como fecha del día anterior */
    static void setPreviousDay(String day) {
        // The parse needs dd/MM/yyyy. On a ParseException the calendar keeps the current moment,
        // so the result is the day before today. Calendar.add crosses month and year boundaries,
        // so the first of a month becomes the last day of the previous month. setCurrentDayInfo
        // then makes the shifted day the current one.
        AppState.calendar = Calendar.getInstance();
        try { AppState.calendar.setTime(AppState.dateFormat.parse(day)); } catch (ParseException ex) { }
        AppState.calendar.add(Calendar.DATE, -1);
        setCurrentDayInfo(AppState.dateFormat.format(AppState.calendar.getTime()));
    }


    /* calcula la hora de del ocaso del Sol (anochecer) de un día en una localización concreta */
    public static String computeSunset(double latitude, double longitude, int year, int month, int day) {
        String sunTime;
        try {
            // Uses the same 90.8333-degree zenith and the same longitude-before-latitude order as
            // computeSunrise.
            TimeOfDay sunset = SunTimes.sunset(year, month, day, longitude, latitude, 90 + (50.0 / 60.0));
            sunTime = new TimeOfDay(sunset.toDecimalHours()).toHoursMinutesString();
        } catch (SunTimesException ex) {
            sunTime = ex.getMessage();
        }

        return sunTime;
    }

    /* detiene la actualización de la localización vía gps */
    public static void stopLocationUpdates(Context context) {
        // Nulling the manager is the signal onResume looks for before it registers again; a second
        // call finds it null and does nothing.
        if (AppState.locationManager != null) {
            AppState.locationManager.removeUpdates(AppState.locationListener);
            AppState.locationManager = null;
        }
    }

    /* establece el día pasado como tipo string como fecha del día posterior */
    static void setNextDay(String day) {
        // Same as setPreviousDay but one day forward; the last day of a month becomes the first of
        // the next.
        AppState.calendar = Calendar.getInstance();
        try { AppState.calendar.setTime(AppState.dateFormat.parse(day)); } catch (ParseException ex) { }
        AppState.calendar.add(Calendar.DATE, 1);
        setCurrentDayInfo(AppState.dateFormat.format(AppState.calendar.getTime()));
    }

    /* calcula la hora de del nacimiento del Luna de un día en una localización concreta */
    public static String computeMoonrise(double latitude, double longitude, int year, int month, int day) {
        String moonTime;
        try {
            // MoonCalculator takes latitude before longitude, unlike SunTimes. The failure message
            // becomes the result exactly as in the sun methods.
            TimeOfDay moonrise = MoonCalculator.moonrise(latitude, longitude, year, month, day);
            moonTime = new TimeOfDay(moonrise.toDecimalHours()).toHoursMinutesString();
        } catch (MoonTimesException ex) {
            moonTime = ex.getMessage();
        }

        return moonTime;
    }

    /* obtiene la información geográfica relativa a la localización: nombre de la ciudad y del país */
    public static void geocodeLocation(Context context) {
        // Place names come in the device's default locale.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // When offline or without coordinates, city and country keep whatever values they had
        // before.
        if (isOnline(context) && AppState.latitude != null && AppState.longitude != null) {
            try {
                List<Address> addressList = geocoder.getFromLocation(AppState.latitude, AppState.longitude, 1);
                // Both are cleared only once the lookup has returned. An exception thrown by
                // getFromLocation leaves the earlier values, while an empty result leaves empty
                // strings.
                AppState.city = "";
                AppState.country = "";
                if (AppState.hasProvider && addressList != null && addressList.size() > 0) {
                    Address address = addressList.get(0);
                    String city = "";
                    String country = "";
                    // Each pass reads the first address's locality and country, so any number of
                    // passes yields the same values. With no address lines the index is -1, the
                    // loop body never runs, and both stay empty. getLocality can return null,
                    // which is then stored.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        city = (addressList.get(0).getLocality());
                        country = (addressList.get(0).getCountryName());
                    }
                    AppState.city = city;
                    AppState.country = country;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /* información sobre el día anterior al tomado como referencia para los cáculos de salida y puesta: fecha, año, mes y día */
    static void setPreviousDayInfo(String day) {
        // Unlike setPreviousDay, this fills only the previous* fields and leaves the current day
        // untouched; computeMoonTimes reads them. The month is stored in the range 1 to 12.
        AppState.calendar = Calendar.getInstance();
        try { AppState.calendar.setTime(AppState.dateFormat.parse(day)); } catch (ParseException ex) { }
        AppState.calendar.add(Calendar.DATE, -1);
        AppState.previousDate = AppState.dateFormat.format(AppState.calendar.getTime());
        AppState.previousYear = AppState.calendar.get(Calendar.YEAR);
        AppState.previousMonth = AppState.calendar.get(Calendar.MONTH);
        AppState.previousMonth = AppState.previousMonth + 1; /* Months are indexed from 0 in JAVA */
        AppState.previousDay = AppState.calendar.get(Calendar.DAY_OF_MONTH);
    }

    /* calcula la hora del ocaso de la Luna de un día en una localización concreta */
    public static String computeMoonset(double latitude, double longitude, int year, int month, int day) {
        String moonTime;
        try {
            TimeOfDay moonset = MoonCalculator.moonset(latitude, longitude, year, month, day);
            moonTime = new TimeOfDay(moonset.toDecimalHours()).toHoursMinutesString();
        } catch (MoonTimesException ex) {
            moonTime = ex.getMessage();
        }

        return moonTime;
    }

    /* información sobre el día actual: fecha, año, mes y día */
    static void setCurrentDayInfo(String todayDate) {
        // Parsing and then formatting again normalises the string. SimpleDateFormat is lenient by
        // default, so a day past the end of its month rolls into the next month, and the rolled
        // date is what gets stored. A failed parse falls back to today. AppState.calendar is
        // shared and is replaced here, by the other day methods and by parseTimeString.
        AppState.calendar = Calendar.getInstance();
        try { AppState.calendar.setTime(AppState.dateFormat.parse(todayDate)); } catch (ParseException ex) { }
        AppState.todayDate = AppState.dateFormat.format(AppState.calendar.getTime());
        AppState.year = AppState.calendar.get(Calendar.YEAR);
        AppState.month = AppState.calendar.get(Calendar.MONTH);
        AppState.month = AppState.month + 1; /* Months are indexed from 0 in JAVA */
        AppState.day = AppState.calendar.get(Calendar.DAY_OF_MONTH);
    }

    /* determina si el dispositivo con Android está conectado a Internet */
    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        ConnectivityManager connectivityManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /* información sobre los dos días posteriores al tomado como referencia actual para los cáculos de salida y puesta: año, mes y día */
    static void setTwoDaysLaterInfo(String day) {
        // Fills only the twoDaysLater* fields, which computeMoonTimes uses for the moonset two
        // days ahead; adding two days crosses month and year ends.
        AppState.calendar = Calendar.getInstance();
        try { AppState.calendar.setTime(AppState.dateFormat.parse(day)); } catch (ParseException ex) { }
        AppState.calendar.add(Calendar.DATE, 2);
        AppState.twoDaysLaterDate = AppState.dateFormat.format(AppState.calendar.getTime());
        AppState.twoDaysLaterYear = AppState.calendar.get(Calendar.YEAR);
        AppState.twoDaysLaterMonth = AppState.calendar.get(Calendar.MONTH);
        AppState.twoDaysLaterMonth = AppState.twoDaysLaterMonth + 1; /* Months are indexed from 0 in JAVA */
        AppState.twoDaysLaterDay = AppState.calendar.get(Calendar.DAY_OF_MONTH);
    }

    /* escribe un mensaje de depuración en el log */
    public static void logDebug(String message) {
        // All debug and error output uses the single tag "HoyPican".
        Log.d("HoyPican", message);
    }

    /* escribe un mensaje de error en el log */
    public static void logError(String message) {
        Log.e("HoyPican", message);
    }


    /**
     * ActivityFragment is the fallback, so a section name matched by no case still shows it.
     */
    private void showSection(String section) {
        Fragment fragment = new ActivityFragment();

        switch (section) {
            case "actividad":
                fragment = new ActivityFragment();
                break;
            case "sol":
                fragment = new SunFragment();
                break;
            case "luna":
                fragment = new MoonFragment();
                break;
            case "marea":
                fragment = new MareaFragment();
                break;
            case "config":
                fragment = new ConfigFragment();
                break;
            case "contacto":
                fragment = new EmailFragment();
                break;
            case "info":
                fragment = new InfoFragment();
                break;
        }

        // Tracked fragments are removed in their own transaction first. The replace then swaps
        // whatever sits in the container, including the initial fragment added in onCreate.
        clearFragments();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // No back-stack entry is made, so Back does not step through earlier sections.
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.replace(R.id.container, fragment);
        /* transición de apertura de fragment */
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }

    /**
     * A public static nested class with no constructor of its own, so the framework can recreate
     * it through the no-argument constructor.
     */
    public static class AdFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.banner, container, false);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // By onActivityCreated the view from onCreateView exists, so getView() returns the
            // inflated banner containing the ad view.
            AdView adView = getView().findViewById(R.id.adMob);
            // The emulator is registered as a test device, and the request is tagged for
            // child-directed treatment.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).tagForChildDirectedTreatment(true).build();
            adView.loadAd(adRequest);
        }
    }

    /* obtiene la diferencia horaria en horas (sin horario de verano) de la zona horaria del dispositivo */
    public static float getTimeZoneOffsetHours() {
        // getRawOffset excludes daylight saving time. toHours truncates toward zero, so a +5:30
        // zone (19,800,000 ms) gives 5.0 and a -3:30 zone gives -3.0; the float is always a whole
        // number.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        int timeDifferenceMilliseconds = timeZone.getRawOffset();
        float timeDifferenceHours = TimeUnit.MILLISECONDS.toHours(timeDifferenceMilliseconds);

        return timeDifferenceHours;
    }

    public static boolean isDaylightSavingTime() {
        // True when the default zone applies a daylight-saving offset at the current moment;
        // onCreate adds one hour to the offset for it.
        Calendar currentTime = Calendar.getInstance(TimeZone.getDefault());
        return currentTime.get(Calendar.DST_OFFSET) != 0;
    }

	/* aplica la diferencia horaria local a una hora en formato hh:mm; si no hay valor válido se usa 00:00 */
    private static String applyTimeZoneOffset(String timeString) {
        // Returns hour plus AppState.utcOffsetHours, wrapped once into 0 to 23, joined to the
        // untouched minute text; it also leaves hourText and minuteText in AppState. The hour is
        // not zero-padded: "05:42" with offset 2 gives "7:42", "23:10" with +2 gives "1:10", and
        // "00:30" with -3 gives "21:30". Null, "None", "" or text without a colon gives the offset
        // hour with minutes "00", such as "2:00". A non-numeric hour part throws
        // NumberFormatException.
        int oldHour, sumUtcTimeZone;
        String timeStringFinal;
        if (timeString == null || timeString.equals("None") || timeString.equals("")) {
            AppState.hourText = "00";
            AppState.minuteText = "00";
        } else if (!timeString.contains(":")) {
            AppState.hourText = "00";
            AppState.minuteText = "00";
        } else {
            String[] rawTime = timeString.split(":");
            AppState.hourText = rawTime[0];
            AppState.minuteText = rawTime[1];
        }
        oldHour = Integer.parseInt(AppState.hourText);
        sumUtcTimeZone = oldHour + AppState.utcOffsetHours;
        if (sumUtcTimeZone < 0) {
            sumUtcTimeZone = sumUtcTimeZone + 24;
        }
        if (sumUtcTimeZone > 23) {
            sumUtcTimeZone = sumUtcTimeZone - 24;
        }
        AppState.hourText = String.valueOf(sumUtcTimeZone);
        timeStringFinal = AppState.hourText + ":" + AppState.minuteText;

        return timeStringFinal;
    }



    /* calcula datos de la lunación en curso */
    static void computeCalendarData() {
        /* calcula la edad de la luna, el factor lunar equivalente/corresponiente y el día del año (dayOfYear) */
        AppState.moonAge = AppState.lunarCalendar.moonAge(AppState.day, AppState.month, AppState.year);
        // The moon age indexes the 31-entry epactTable, so it must lie between 0 and 30.
        AppState.lunarAgeFactor = AppState.epactTable.get(AppState.moonAge);
        // Integer division. For example, golden number 6 and century 21 go into the epact formula
        // below.
        AppState.century = (AppState.year / 100) + 1;
        AppState.goldenNumber = (AppState.year % 19) + 1;
        AppState.dayOfYear = AppState.lunarCalendar.dayOfYear(AppState.day, AppState.month);
        // Adds the leap day for months after February.
        if (AppState.month > 2 && AppState.lunarCalendar.isLeapYear(AppState.year)) {
            AppState.dayOfYear += 1;
        }
        /* calcula la epacta a partir del número áureo y el siglo */
        AppState.epact = (AppState.goldenNumber *11 + 20 + (AppState.century * 8 + 5) / 25 - 5 - (((AppState.century * 3) / 4) - 12)) % 30;
        // Java's % keeps the sign of the dividend, so a zero or negative remainder is moved into 1
        // to 30; 0 becomes 30. Trace with golden number 6 and century 21: 66 + 20 + 173/25 (6) − 5
        // − (63/4 (15) − 12) = 84, and 84 % 30 = 24.
        if (AppState.epact <= 0) {
            AppState.epact = AppState.epact + 30;
        }
        // Epact 24, or 25 with a golden number above 11, moves up by one; the trace above ends at
        // 25.
        if (((AppState.epact == 25) && (AppState.goldenNumber > 11)) || (AppState.epact == 24)) {
            AppState.epact = AppState.epact + 1;
        }
        /* calcula la fase lunar de acuerdo al día, mes y año */
        AppState.lunarPhase = AppState.lunarCalendar.lunarPhase(AppState.day, AppState.month, AppState.year);
    }

    /* separa la hora y los minutos de una hora en formato hh:mm */
    /* comprueba el formato del parámetro, si no hay valor se le otorga valor 0 */
    private static void parseTimeString(String timeString) {
        // Null, "None", "" or text without a colon all become 0:00. Callers read parsedHour and
        // parsedMinute right after the call.
        if (timeString == null || timeString.equals("None") || timeString.equals("")) {
            AppState.hourText = "00";
            AppState.minuteText = "00";
            /*formatea valores parseados */
            AppState.parsedHour = 0;
            AppState.parsedMinute = 0;
        } else if (!timeString.contains(":")) {
            AppState.hourText = "00";
            AppState.minuteText = "00";
            /* formatea valores parseados */
            AppState.parsedHour = 0;
            AppState.parsedMinute = 0;
        } else {
            // Text after a second colon is ignored; an hour or minute that is not a number throws
            // NumberFormatException.
            String[] rawTime = timeString.split(":");
            AppState.hourText = rawTime[0];
            AppState.minuteText = rawTime[1];
            /* formatea valores parseados */
            AppState.calendar = Calendar.getInstance();
            AppState.calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(AppState.hourText));
            AppState.calendar.set(Calendar.MINUTE, Integer.parseInt(AppState.minuteText));
            AppState.hourText = String.valueOf(AppState.calendar.get(Calendar.HOUR_OF_DAY));
            AppState.parsedHour = AppState.calendar.get(Calendar.HOUR_OF_DAY);
            AppState.parsedMinute = AppState.calendar.get(Calendar.MINUTE);
        }
    }

    /* calcula las horas de salida y puesta del sol del día actual y sus minutos desde medianoche */
    public static void computeSunTimes() {
        // Needs AppState.latitude, longitude, year, month, day and utcOffsetHours set. Each time
        // runs compute, then fallback, then offset, then parse, then minutes since midnight.
        // "6:05" with offset 2 becomes "8:05", which is 485 minutes.
        AppState.sunriseString = computeSunrise(AppState.latitude, AppState.longitude, AppState.year, AppState.month, AppState.day);
        // Only lowercase "none" is caught here; other text without a colon, such as an exception
        // message, becomes hour 00 inside applyTimeZoneOffset.
        if (AppState.sunriseString == null || AppState.sunriseString.equals("") || AppState.sunriseString.equals("none")) {
            AppState.sunriseString = "00:00";
        }
        AppState.sunriseString = applyTimeZoneOffset(AppState.sunriseString);
        parseTimeString(AppState.sunriseString);
        AppState.sunriseMinutes = (AppState.parsedHour * 60) + AppState.parsedMinute;
        AppState.sunsetString = computeSunset(AppState.latitude, AppState.longitude, AppState.year, AppState.month, AppState.day);
        if (AppState.sunsetString == null || AppState.sunsetString.equals("") || AppState.sunsetString.equals("none")) {
            AppState.sunsetString = "00:00";
        }
        AppState.sunsetString = applyTimeZoneOffset(AppState.sunsetString);
        parseTimeString(AppState.sunsetString);
        AppState.sunsetMinutes = (AppState.parsedHour * 60) + AppState.parsedMinute;
    }

    /* calcula las horas de salida y puesta de la luna (día anterior, actual y dos días después) y sus minutos desde medianoche */
    public static void computeMoonTimes() {
        // setPreviousDayInfo must have run first, or this uses whatever previous* values AppState
        // holds.
        AppState.previousMoonriseString = computeMoonrise(AppState.latitude, AppState.longitude, AppState.previousYear, AppState.previousMonth, AppState.previousDay);
        if (AppState.previousMoonriseString == null || AppState.previousMoonriseString.equals("") || AppState.previousMoonriseString.equals("none")) {
            AppState.previousMoonriseString = "00:00";
        }
        AppState.previousMoonriseString = applyTimeZoneOffset(AppState.previousMoonriseString);
        parseTimeString(AppState.previousMoonriseString);
        // Each conversion reuses the shared parsedHour and parsedMinute, so the minutes must be
        // read before the next parseTimeString call.
        AppState.previousMoonriseMinutes = (AppState.parsedHour * 60) + AppState.parsedMinute;
        AppState.moonriseString = computeMoonrise(AppState.latitude, AppState.longitude, AppState.year, AppState.month, AppState.day);
        if (AppState.moonriseString == null || AppState.moonriseString.equals("") || AppState.moonriseString.equals("none")) {
            AppState.moonriseString = "00:00";
        }
        AppState.moonriseString = applyTimeZoneOffset(AppState.moonriseString);
        parseTimeString(AppState.moonriseString);
        AppState.moonriseMinutes = (AppState.parsedHour * 60) + AppState.parsedMinute;
        AppState.moonsetString = computeMoonset(AppState.latitude, AppState.longitude, AppState.year, AppState.month, AppState.day);
        if (AppState.moonsetString == null || AppState.moonsetString.equals("") || AppState.moonsetString.equals("none")) {
            AppState.moonsetString = "00:00";
        }
        AppState.moonsetString = applyTimeZoneOffset(AppState.moonsetString);
        parseTimeString(AppState.moonsetString);
        AppState.moonsetMinutes = (AppState.parsedHour * 60) + AppState.parsedMinute;

        // setTwoDaysLaterInfo must have run first to supply the date two days ahead.
        AppState.moonsetTwoDaysLaterString = computeMoonset(AppState.latitude, AppState.longitude, AppState.twoDaysLaterYear, AppState.twoDaysLaterMonth, AppState.twoDaysLaterDay);
        if (AppState.moonsetTwoDaysLaterString == null || AppState.moonsetTwoDaysLaterString.equals("") || AppState.moonsetTwoDaysLaterString.equals("none")) {
            AppState.moonsetTwoDaysLaterString = "00:00";
        }
        AppState.moonsetTwoDaysLaterString = applyTimeZoneOffset(AppState.moonsetTwoDaysLaterString);
        parseTimeString(AppState.moonsetTwoDaysLaterString);
        AppState.moonsetTwoDaysLaterMinutes = (AppState.parsedHour * 60) + AppState.parsedMinute;
    }

    /* calcula las marcas de tiempo asociadas a las fases de la marea y las ventanas de actividad de cada una */
    public static void computeDayTimes() {
        // The sum is epact plus day plus a month term. For epact 1 to 30, day 1 to 31 and month 1
        // to 12 it lies between 3 and 71, and the three folds bring it into 1 to 15. Example:
        // epact 25, day 20, month 5 gives 25 + 20 + 3 = 48, which folds to 3.
        AppState.baseHour = AppState.epact + AppState.day;
        if (AppState.month > 2) {
            AppState.baseHour += (AppState.month - 2);
        } else {
            AppState.baseHour += AppState.month;
        }
        if (AppState.baseHour > 45) {
            AppState.baseHour -= 45;
        }
        if (AppState.baseHour > 30) {
            AppState.baseHour -= 30;
        }
        if (AppState.baseHour > 15) {
            AppState.baseHour -= 15;
        }
        // So mainTideMinutes = 48·baseHour + 180, between 228 and 900. baseHour 3 gives minute 144
        // and a main tide at 324 minutes, which is 05:24.
        AppState.baseMinute = (15 - AppState.baseHour) * 12;
        int mainTideMinutes = (AppState.baseHour * 60) + AppState.baseMinute;

        // The other tides are 372 minutes (6 × 62) before and after, and 744 after. With main at
        // 324 they are -48, 696 and 1068.
        int tideBeforeMinutes = mainTideMinutes - (6 * 62);
        int tideAfterMinutes = mainTideMinutes + (6 * 62);
        int tideAfterNextMinutes = mainTideMinutes + (12 * 62);
        /* se guardan los minutos de cada marea antes de ajustarlos al rango del día */
        AppState.tideBeforeMinutes = tideBeforeMinutes;
        AppState.mainTideMinutes = mainTideMinutes;
        AppState.tideAfterMinutes = tideAfterMinutes;
        AppState.tideAfterNextMinutes = tideAfterNextMinutes;
        AppState.mainTideHour = mainTideMinutes / 60;
        AppState.mainTideMinute = mainTideMinutes % 60;
        AppState.mainTideTime = String.format("%02d", AppState.mainTideHour) + ":" + String.format("%02d", AppState.mainTideMinute);

        // A negative earlier tide moves to the previous day's clock time: -48 becomes 1392, which
        // is 23:12. The values stored in AppState just above keep the unwrapped -48.
        if (tideBeforeMinutes < 0 ) {
            tideBeforeMinutes += 1440;
        }
        // Both branches format tideBeforeMinutes as zero-padded HH:MM and add a day when it is
        // still below range.
        if (mainTideMinutes < (6 * 62)) {
            if (tideBeforeMinutes > 0) {
                AppState.tideBeforeHour = tideBeforeMinutes / 60;
                AppState.tideBeforeMinute = tideBeforeMinutes % 60;
                AppState.tideBeforeTime = String.format("%02d", AppState.tideBeforeHour) + ":" + String.format("%02d", AppState.tideBeforeMinute);
            } else {
                tideBeforeMinutes = tideBeforeMinutes + 1440;
                AppState.tideBeforeHour = tideBeforeMinutes / 60;
                AppState.tideBeforeMinute = tideBeforeMinutes % 60;
                AppState.tideBeforeTime = String.format("%02d", AppState.tideBeforeHour) + ":" + String.format("%02d", AppState.tideBeforeMinute);
            }
        } else {
            if (tideBeforeMinutes >= 0) {
                AppState.tideBeforeHour = tideBeforeMinutes / 60;
                AppState.tideBeforeMinute = tideBeforeMinutes % 60;
                AppState.tideBeforeTime = String.format("%02d", AppState.tideBeforeHour) + ":" + String.format("%02d", AppState.tideBeforeMinute);
            } else {
                tideBeforeMinutes = tideBeforeMinutes + 1440;
                AppState.tideBeforeHour = tideBeforeMinutes / 60;
                AppState.tideBeforeMinute = tideBeforeMinutes % 60;
                AppState.tideBeforeTime = String.format("%02d", AppState.tideBeforeHour) + ":" + String.format("%02d", AppState.tideBeforeMinute);
            }
        }
        // From the main range of 228 to 900, the next tide falls between 600 and 1272 minutes,
        // within the day, so it needs no wrap; 696 is 11:36.
        AppState.tideAfterHour = tideAfterMinutes / 60;
        AppState.tideAfterMinute = tideAfterMinutes % 60;
        AppState.tideAfterTime = String.format("%02d", AppState.tideAfterHour) + ":" + String.format("%02d", AppState.tideAfterMinute);

        // The after-next tide is wrapped when the main tide is past minute 696 (1440 - 744) and the
        // sum exceeds 1440.
        if (mainTideMinutes > 1440 - (12 * 62)) {
            if (tideAfterNextMinutes > 1440) {
                tideAfterNextMinutes -= 1440;
            }
        }
        // With main 324 the after-next tide stays at 1068, which is 17:48. With main 900 it is
        // 1644, which wraps to 204, or 03:24.
        AppState.tideAfterNextHour = tideAfterNextMinutes / 60;
        AppState.tideAfterNextMinute = tideAfterNextMinutes % 60;
        AppState.tideAfterNextTime = String.format("%02d", AppState.tideAfterNextHour) + ":" + String.format("%02d", AppState.tideAfterNextMinute);

	/* calcula las ventanas de actividad alrededor de cada marea según la longitud y el factor lunar */
		float latitudeVal = AppState.latitude.floatValue();
		// Both points share a latitude, and the start point is at longitude 0, so this is the
		// distance along the parallel to longitude 0.
		AppState.distanceToMeridianKm = distanceKm(latitudeVal, 0, latitudeVal, AppState.longitude.floatValue());
		AppState.longitudeKm = AppState.longitude * 111.31944;
		// The kilometre factor cancels, so this is longitude × 240. The cast applies before the
		// division: longitude -1.3 gives -312, longitudeHours -5 (truncated toward zero) and
		// longitudeMinutes -12.
		AppState.longitudeTimeMinutes = AppState.longitudeKm * 240.0 / 111.31944;
		AppState.longitudeHours = (int) AppState.longitudeTimeMinutes / 60;
		AppState.longitudeMinutes = (int) AppState.longitudeTimeMinutes % 60;
		int activity1StartMinute, activity1EndMinute, activity2StartMinute, activity2EndMinute, activity3StartMinute, activity3EndMinute, activity4StartMinute, activity4EndMinute;
		// Each window is the tide minute plus longitudeHours plus twice the lunar factor, minus or
		// plus 62 minutes, wrapped once by a day. With tide 324, longitudeHours -3 and factor 5,
		// this window runs from 269 to 393, hours 4 to 6.
		activity1StartMinute = tideBeforeMinutes + AppState.longitudeHours - (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity1StartMinute < 0) {
			activity1StartMinute += 1440;
		}
		if (activity1StartMinute > 1440) {
			activity1StartMinute -= 1440;
		}
		activity1EndMinute = tideBeforeMinutes + AppState.longitudeHours + (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity1EndMinute < 0) {
			activity1EndMinute += 1440;
		}
		if (activity1EndMinute > 1440) {
			activity1EndMinute -= 1440;
		}
		activity2StartMinute = mainTideMinutes + AppState.longitudeHours - (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity2StartMinute < 0) {
			activity2StartMinute += 1440;
		}
		if (activity2StartMinute > 1440) {
			activity2StartMinute -= 1440;
		}
		activity2EndMinute = mainTideMinutes + AppState.longitudeHours + (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity2EndMinute < 0) {
			activity2EndMinute += 1440;
		}
		if (activity2EndMinute > 1440) {
			activity2EndMinute -= 1440;
		}
		activity3StartMinute = tideAfterMinutes + AppState.longitudeHours - (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity3StartMinute < 0) {
			activity3StartMinute += 1440;
		}
		if (activity3StartMinute > 1440) {
			activity3StartMinute -= 1440;
		}
		activity3EndMinute = tideAfterMinutes + AppState.longitudeHours + (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity3EndMinute < 0) {
			activity3EndMinute += 1440;
		}
		if (activity3EndMinute > 1440) {
			activity3EndMinute -= 1440;
		}
		activity4StartMinute = tideAfterNextMinutes + AppState.longitudeHours - (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity4StartMinute < 0) {
			activity4StartMinute += 1440;
		}
		if (activity4StartMinute > 1440) {
			activity4StartMinute -= 1440;
		}
		activity4EndMinute = tideAfterNextMinutes + AppState.longitudeHours + (2 * 31) + (AppState.lunarAgeFactor * 2);
		if (activity4EndMinute < 0) {
			activity4EndMinute += 1440;
		}
		if (activity4EndMinute > 1440) {
			activity4EndMinute -= 1440;
		}
        AppState.activity1StartHour = activity1StartMinute / 60;
        AppState.activity1EndHour = activity1EndMinute / 60;
        AppState.activity2StartHour = activity2StartMinute / 60;
        AppState.activity2EndHour = activity2EndMinute / 60;
        AppState.activity3StartHour = activity3StartMinute / 60;
        AppState.activity3EndHour = activity3EndMinute / 60;
        AppState.activity4StartHour = activity4StartMinute / 60;
        AppState.activity4EndHour = activity4EndMinute / 60;
        // When a window's start hour equals its tide's hour, it moves one hour earlier; an equal
        // end hour moves one hour later. The example window keeps 4 and 6, since the tide hour is
        // 5.
        if (AppState.activity1StartHour == AppState.tideBeforeHour) {
            AppState.activity1StartHour = AppState.tideBeforeHour - 1;
        }
        if (AppState.activity1EndHour == AppState.tideBeforeHour) {
            AppState.activity1EndHour = AppState.tideBeforeHour + 1;
        }
        if (AppState.activity2StartHour == AppState.mainTideHour) {
            AppState.activity2StartHour = AppState.mainTideHour - 1;
        }
        if (AppState.activity2EndHour == AppState.mainTideHour) {
            AppState.activity2EndHour = AppState.mainTideHour + 1;
        }
        if (AppState.activity3StartHour == AppState.tideAfterHour) {
            AppState.activity3StartHour = AppState.tideAfterHour - 1;
        }
        if (AppState.activity3EndHour == AppState.tideAfterHour) {
            AppState.activity3EndHour = AppState.tideAfterHour + 1;
        }
        if (AppState.activity4StartHour == AppState.tideAfterNextHour) {
            AppState.activity4StartHour = AppState.tideAfterNextHour - 1;
        }
        if (AppState.activity4EndHour == AppState.tideAfterNextHour) {
            AppState.activity4EndHour = AppState.tideAfterNextHour + 1;
        }
        // Shifts each tide minute by longitudeHours and wraps once into 0 to 59, with no carry
        // into the hour: minute 12 with -5 gives 7, and minute 2 with -5 gives 57.
        AppState.tideBeforeMinuteShift = AppState.tideBeforeMinute + AppState.longitudeHours;
        AppState.mainTideMinuteShift = AppState.mainTideMinute + AppState.longitudeHours;
        AppState.tideAfterMinuteShift = AppState.tideAfterMinute + AppState.longitudeHours;
        AppState.tideAfterNextMinuteShift = AppState.tideAfterNextMinute + AppState.longitudeHours;
        if (AppState.tideBeforeMinuteShift < 0) {
            AppState.tideBeforeMinuteShift = AppState.tideBeforeMinuteShift + 60;
        }
        if (AppState.tideBeforeMinuteShift > 59) {
            AppState.tideBeforeMinuteShift = AppState.tideBeforeMinuteShift - 60;
        }
        if (AppState.mainTideMinuteShift < 0) {
            AppState.mainTideMinuteShift = AppState.mainTideMinuteShift + 60;
        }
        if (AppState.mainTideMinuteShift > 59) {
            AppState.mainTideMinuteShift = AppState.mainTideMinuteShift - 60;
        }
        if (AppState.tideAfterMinuteShift < 0) {
            AppState.tideAfterMinuteShift = AppState.tideAfterMinuteShift + 60;
        }
        if (AppState.tideAfterMinuteShift > 59) {
            AppState.tideAfterMinuteShift = AppState.tideAfterMinuteShift - 60;
        }
        if (AppState.tideAfterNextMinuteShift < 0) {
            AppState.tideAfterNextMinuteShift = AppState.tideAfterNextMinuteShift + 60;
        }
        if (AppState.tideAfterNextMinuteShift > 59) {
            AppState.tideAfterNextMinuteShift = AppState.tideAfterNextMinuteShift - 60;
        }
    }

    /* informa de un evento de analítica exclusivo: app cargada sin acceso GPS
       incluye la fecha actual (AppState.todayDate) */
    public static void sendNoGpsEvent() {
        // Sends an Answers custom event named for a start without GPS, carrying the app name and
        // AppState.todayDate.
        Answers.getInstance().logCustom(new CustomEvent("HoyPican sin GPS").putCustomAttribute("Aplicacion", "HoyPican").putCustomAttribute("Fecha", AppState.todayDate));
    }

    private void clearFragments() {
        // All reachable tracked fragments are removed in one transaction, which is committed even
        // when the list is empty.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (WeakReference<Fragment> ref : fragmentRefs) {
            Fragment fragment = ref.get();
            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }
        }
        fragmentTransaction.commit();
    }

    /* quita el fondo de todos los botones del menú */
    private void resetButtonBackgrounds() {
        // Clearing every background removes the highlight colour that onClick sets on the selected
        // button.
        activityButton.setBackgroundDrawable(null);
        sunButton.setBackgroundDrawable(null);
        moonButton.setBackgroundDrawable(null);
        tideButton.setBackgroundDrawable(null);
        configButton.setBackgroundDrawable(null);
        contactButton.setBackgroundDrawable(null);
        infoButton.setBackgroundDrawable(null);
        exitButton.setBackgroundDrawable(null);
    }

    /* crea una excepción por error para pruebas de usuario del crash informe */
    public void forceCrash(View view) {
        // Has the public void method(View) signature that a layout's android:onClick attribute
        // needs; it always throws.
        throw new RuntimeException("This is a crash");
    }

    /* muestra la sección del botón pulsado y lo resalta para dar feedback de navegación al usuario */
    @Override
    public void onClick(View view) {
        // The checks are independent ifs, but each view id matches at most one button. A match
        // clears all highlights, shows the section and highlights that button; the exit button
        // just finishes the activity.
        if (view.getId() == activityButton.getId()) {
            resetButtonBackgrounds();
            showSection("actividad");
            activityButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
        }
        if (view.getId() == sunButton.getId()) {
            resetButtonBackgrounds();
            showSection("sol");
            sunButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
        }
        if (view.getId() == moonButton.getId()) {
            resetButtonBackgrounds();
            showSection("luna");
            moonButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
        }
        if (view.getId() == tideButton.getId()) {
            resetButtonBackgrounds();
            showSection("marea");
            tideButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
        }
        if (view.getId() == configButton.getId()) {
            resetButtonBackgrounds();
            showSection("config");
            configButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
        }
        if (view.getId() == contactButton.getId()) {
            resetButtonBackgrounds();
            showSection("contacto");
            contactButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
        }
        if (view.getId() == infoButton.getId()) {
            resetButtonBackgrounds();
            showSection("info");
            infoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
        }
        if (view.getId() == exitButton.getId()) {
            this.finish();
        }
    }

    @Override
      protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById lookups below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestPermissions is asynchronous, so the check further down sees
            // AppState.permissionsGranted as it was before the dialog.
            if (ContextCompat.checkSelfPermission(Principal.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // With or without a rationale due, the permission is asked for, and permissionsGranted
                // keeps its earlier value. When it stays false, the activity finishes below.
                if (ActivityCompat.shouldShowRequestPermissionRationale(Principal.this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
                else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    logDebug("Solicito los permisos");
                }
            } else {
                // The permission is already held, so the flag is set.
                AppState.permissionsGranted = true;
                logDebug("Todos los permisos correctos");
            }
        }
        else {
            logDebug("No pido ningún permiso porque es una version vieja");
            // Before Android M, permissions are granted at install time, so the flag is set at
            // once.
            AppState.permissionsGranted = true;
        }

        if (AppState.permissionsGranted) {
            logError("Está todo correcto y muestro los fragments");
            // setImageFromResourceName resolves names in this package.
            AppState.packageName = getApplicationContext().getPackageName();
            // The Spanish locale fixes the date format and the screenshot timestamp; it must be
            // set before initLocation and any use of dateFormat.
            AppState.locale = new Locale("es", "ES");
            AppState.dateFormat = new SimpleDateFormat("dd/MM/yyyy", AppState.locale);
            AppState.degreesPerHour = 15.0; // 360 grados en 24 horas
            /* obtiene la densidad de pantalla del dispositivo para la conversión de tamaños */
            AppState.density = getResources().getDisplayMetrics().density;
            /* inicia la variables que almacenan fecha y hora de este día */
            /* utiliza la clase Gregorian calendar para obtener fecha y hora locales */
            GregorianCalendar gregorianCalendar = new GregorianCalendar();
            AppState.year = gregorianCalendar.get(Calendar.YEAR);
            AppState.month = gregorianCalendar.get(Calendar.MONTH);
            AppState.month = AppState.month + 1; // Months are indexed from 0 in JAVA
            AppState.day = gregorianCalendar.get(Calendar.DAY_OF_MONTH);
            AppState.nowHour = gregorianCalendar.get(Calendar.HOUR_OF_DAY);
            AppState.nowMinute = gregorianCalendar.get(Calendar.MINUTE);
            // Minutes since midnight; 14:30 gives 870.
            AppState.nowMinutes = (AppState.nowHour * 60) + AppState.nowMinute;
            AppState.todayDate = AppState.dateFormat.format(gregorianCalendar.getTime());
            // Rounds the whole-hour raw offset and adds an hour under daylight saving: a +1 zone
            // in summer gives 2, and utcOffsetMinutes 120.
            AppState.utcOffsetHours = Math.round(getTimeZoneOffsetHours());
            if (isDaylightSavingTime()) {
                ++AppState.utcOffsetHours;
            }
            AppState.utcOffsetMinutes = (AppState.utcOffsetHours * 60);

            // computeCalendarData looks this list up by moon age, so its 31 entries cover ages 0
            // to 30.
            AppState.epactTable = new ArrayList<>();
            /* tabla de factores lunares según la edad de la luna (índices 0 a 30) */
            AppState.epactTable.add(7);
            AppState.epactTable.add(8);
            AppState.epactTable.add(9);
            AppState.epactTable.add(8);
            AppState.epactTable.add(7);
            AppState.epactTable.add(1);
            AppState.epactTable.add(7);
            AppState.epactTable.add(6);
            AppState.epactTable.add(5);
            AppState.epactTable.add(4);
            AppState.epactTable.add(4);
            AppState.epactTable.add(5);
            AppState.epactTable.add(8);
            AppState.epactTable.add(10);
            AppState.epactTable.add(5);
            AppState.epactTable.add(3);
            AppState.epactTable.add(1);
            AppState.epactTable.add(2);
            AppState.epactTable.add(5);
            AppState.epactTable.add(6);
            AppState.epactTable.add(7);
            AppState.epactTable.add(6);
            AppState.epactTable.add(7);
            AppState.epactTable.add(10);
            AppState.epactTable.add(7);
            AppState.epactTable.add(6);
            AppState.epactTable.add(10);
            AppState.epactTable.add(4);
            AppState.epactTable.add(5);
            AppState.epactTable.add(6);
            AppState.epactTable.add(6);

            // computeCalendarData uses this for moon age, day of year, leap years and lunar phase.
            AppState.lunarCalendar = new LunarCalendar();

            // The first section is added directly and not tracked in fragmentRefs; the replace in
            // showSection swaps it out later.
            ActivityFragment activityFragment = new ActivityFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.container, activityFragment);
            fragmentTransaction.commit();

            /* añade los listeners de acción para los botones del menú principal */
            activityButton = findViewById(R.id.boton_actividad);
            sunButton = findViewById(R.id.boton_sol);
            moonButton = findViewById(R.id.boton_luna);
            tideButton = findViewById(R.id.boton_marea);
            configButton = findViewById(R.id.boton_config);
            contactButton = findViewById(R.id.boton_contacto);
            infoButton = findViewById(R.id.boton_info);
            exitButton = findViewById(R.id.boton_salir);
            
            // Every button shares this activity as its listener, which onClick then tells apart by
            // id.
            activityButton.setOnClickListener(this);
            sunButton.setOnClickListener(this);
            moonButton.setOnClickListener(this);
            tideButton.setOnClickListener(this);
            configButton.setOnClickListener(this);
            contactButton.setOnClickListener(this);
            infoButton.setOnClickListener(this);
            exitButton.setOnClickListener(this);

            // The highlight matches the initial ActivityFragment shown above.
            activityButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.naranja));
			/* obtiene la localización del dispositivo para informar los datos astronómicos */
            initLocation(this);
            RatePrompt.showIfDue(this);
            // Sent after AppState.todayDate is set, since the event carries it.
            sendLaunchEvent();
        }

        else {
            logError("No hay permisos y cierro todo");
            // Without the permission the activity closes; no AppState setup or location request
            // has happened.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Removes the GPS listener and nulls the shared manager.
        stopLocationUpdates(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // Updates stop on every pause; onResume requests them again.
        stopLocationUpdates(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request code 1 matches the requests made in onCreate. The result changes no state here;
        // AppState.permissionsGranted is set only in onCreate.
        switch(requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
					/* no se permite el acceso a un servicio de localización  */
                }
            }
        } }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // onPause stopped the location updates; they start again with the same listener.
        if (AppState.locationManager == null && AppState.locationListener != null) {
            // The listener check keeps this from running before initLocation has created it, as
            // when onCreate finished for lack of permission.
            AppState.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            AppState.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, AppState.locationListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final String cookieMens = getString(R.string.cookieMens);
        final String cookieMensClickable = getString(R.string.cookieMensClickable);
        String cookieMensButton = getString(R.string.cookieMensButton);
        final SharedPreferences preferences = getSharedPreferences("localPreferences", Context.MODE_PRIVATE);

        // The first-start notice shows on every start until its button is pressed. Only that
        // button stores false, so closing the dialog any other way shows it again.
        if (preferences.getBoolean("esPrimerArranque", true)) {
            SpannableString ss = new SpannableString(cookieMens);
            ClickableSpan privacyLink = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com/policies/privacy/"));
                    startActivity(browserIntent);
                }
            };
            // The span covers the first occurrence of the clickable text. That text must occur in
            // the message, since a missing one gives indexOf -1 and setSpan rejects a negative
            // start.
            ss.setSpan(privacyLink, cookieMens.indexOf(cookieMensClickable), cookieMens.indexOf(cookieMensClickable) + cookieMensClickable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            TextView messageView = new AlertDialog.Builder(this).setTitle("Cookies").setMessage(ss).setNeutralButton(cookieMensButton, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                    preferences.edit().putBoolean("esPrimerArranque", false).apply();
                }
            }).show().findViewById(android.R.id.message);
            // The message view exists only after show(). Without LinkMovementMethod the clickable
            // span would not receive taps.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /* informa de un evento de analítica general de carga de la aplicación
       incluye la fecha actual (AppState.todayDate) */
    public void sendLaunchEvent() {
        // Sends an Answers custom event for each launch, carrying the app name and
        // AppState.todayDate; onCreate calls it after that date is set.
        Answers.getInstance().logCustom(new CustomEvent("Ejecucion de HoyPican").putCustomAttribute("Aplicacion", "HoyPican").putCustomAttribute("Fecha", AppState.todayDate));
    }
}
