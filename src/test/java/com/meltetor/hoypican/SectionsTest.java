/*
 * Exercises each section through the user's path: a menu button replaces the fragment in the
 * container, the date picker or the next and previous buttons change the date, and the section's
 * views, drawings and share or send intents are checked. The Geocoding shadow answers "Madrid",
 * and Device.principal starts with a Madrid fix and a zone two hours ahead of UT, so the expected
 * times include that offset. Helpers read text, the resource behind an image, a drawn bitmap, or a
 * mipmap id by name.
 */
package com.meltetor.hoypican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each section as a user reaches it: menu button, date picker, previous and next day. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class SectionsTest {
    private Application app;
    private Principal principal;

    @Before
    public void setUp() throws Exception {
        app = Device.fresh();
        Device.Geocoding.answer("Madrid", "España");
        principal = Device.principal(app);
    }

    /**
     * 0 means no button press: the section already in the container is read, which after start is
     * ActivityFragment.
     */
    private View open(int button) {
        if (button != 0) {
            Device.click(principal.getWindow().getDecorView(), button);
        }
        return principal.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private static String text(View section, int id) {
        return ((TextView) section.findViewById(id)).getText().toString();
    }

    private int shownResource(View section, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so an image can
        // be compared with a mipmap by name.
        return shadowOf(((ImageView) section.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static Bitmap picture(View section, int id) {
        return ((BitmapDrawable) ((ImageView) section.findViewById(id)).getDrawable()).getBitmap();
    }

    private int mipmap(String name) {
        return app.getResources().getIdentifier(name, "mipmap", app.getPackageName());
    }

    @Test
    public void activityShowsPhaseGaugeAndIlluminationForTheDateChosen() {
        View section = open(0);
        Device.pickDate(section, 25, 1, 2024);
        // A date picked in the dialog is shown without zero padding, while stepping with the
        // buttons shows it padded (26/01/2024).
        assertEquals("25/1/2024", text(section, R.id.tv_fecha));
        assertEquals("Jueves", text(section, R.id.tv_fecha2));
        // fl4 matches lunar phase 4, the full moon that LunarCalendar gives for 25 January 2024.
        assertEquals(mipmap("fl4"), shownResource(section, R.id.pescado_luna_foto));
        assertEquals(mipmap("vertguage5"), shownResource(section, R.id.pescado_pescado_foto));
        assertEquals("50%", text(section, R.id.porcentaje_texto));
        assertEquals("Iluminación lunar: 99.34%", text(section, R.id.pescado_texto));

        Device.click(section, R.id.btn_siguiente);
        assertEquals("26/01/2024", text(section, R.id.tv_fecha));
        assertEquals("30%", text(section, R.id.porcentaje_texto));
        Device.click(section, R.id.btn_anterior);
        // Two presses back from the 26th land on the 24th.
        Device.click(section, R.id.btn_anterior);
        assertEquals("24/01/2024", text(section, R.id.tv_fecha));
        assertEquals("Miércoles", text(section, R.id.tv_fecha2));
        assertEquals("100%", text(section, R.id.porcentaje_texto));
    }

    @Test
    public void sunDrawsTheDaysTimesAndSharesThePicture() {
        View section = open(R.id.boton_sol);
        Device.pickDate(section, 21, 6, 2024);
        assertEquals("Viernes", text(section, R.id.tv_fecha2));
        // 04:44 and 19:48 UT in a zone two hours ahead
        assertEquals(6 * 60 + 44, AppState.sunriseMinutes);
        assertEquals(21 * 60 + 48, AppState.sunsetMinutes);
        Bitmap sky = picture(section, R.id.paseosol);
        assertEquals(360, sky.getWidth());
        // Column 180 is the middle of the 360-pixel-wide drawing.
        assertEquals(0xFFFFD21E, sky.getPixel(180, 37)); // the sun in the middle

        Device.click(section, R.id.btn_siguiente);
        assertEquals("22/06/2024", text(section, R.id.tv_fecha));
        assertEquals("Sábado", text(section, R.id.tv_fecha2));

        // Sharing writes the drawing as a JPEG in the public Pictures directory and sends it with
        // ACTION_SEND, addressed to the com.whatsapp package.
        Device.click(section, R.id.btn_enviar);
        Intent share = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        File jpeg = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), jpeg.getParentFile());
        assertTrue(jpeg.getName().endsWith(".jpg") && jpeg.length() > 0);
    }

    @Test
    public void moonDrawsPhaseAndTimesWithTheSetOnTheNextDay() {
        View section = open(R.id.boton_luna);
        Device.pickDate(section, 25, 1, 2024);
        assertEquals("Jueves", text(section, R.id.tv_fecha2));
        assertEquals("Luna llena", AppState.lunarCalendar.lunarPhaseName(app, AppState.lunarPhase));
        assertEquals(0xFFFFFFFF, picture(section, R.id.paseoluna).getPixel(180, 37)); // full moon image
        // A rise time larger than the set time means the set falls on the next day, which the
        // section marks "(mañana)".
        assertTrue("moonrise after moonset: (mañana)", AppState.moonriseMinutes > AppState.moonsetMinutes);

        Device.click(section, R.id.btn_anterior);
        assertEquals("24/01/2024", text(section, R.id.tv_fecha));
        // The day before the full moon is phase 3.
        assertEquals(3, AppState.lunarPhase);
        Device.click(section, R.id.btn_enviar_luna);
        assertEquals(Intent.ACTION_SEND, shadowOf(principal).getNextStartedActivity().getAction());
    }

    @Test
    public void tideShowsTidesAndActivityWindowsForTheDate() {
        View section = open(R.id.boton_marea);
        Device.pickDate(section, 20, 5, 2024);
        assertEquals("Lunes", text(section, R.id.tv_fecha2));
        // The low-tide lines hold the tide before and the tide after; the high-tide lines hold the
        // main tide and the one after next.
        assertEquals("Primera bajamar: 06:24\nSegunda bajamar: 18:48", text(section, R.id.textodetodo));
        assertEquals("Primera pleamar: 12:36\nSegunda pleamar: 01:00", text(section, R.id.textodetodo2));
        assertEquals(360, picture(section, R.id.marea_foto).getWidth());

        Device.click(section, R.id.btn_siguiente);
        assertEquals("21/05/2024", text(section, R.id.tv_fecha));
        // One day later each high tide comes 48 minutes later: 12:36 becomes 13:24, and 01:00
        // becomes 01:48.
        assertEquals("Primera pleamar: 13:24\nSegunda pleamar: 01:48", text(section, R.id.textodetodo2));
        Device.click(section, R.id.btn_enviar_marea);
        assertEquals(Intent.ACTION_SEND, shadowOf(principal).getNextStartedActivity().getAction());
    }

    @Test
    public void configShowsTimeZoneAndGpsAndRefreshesThePlace() {
        View section = open(R.id.boton_config);
        // The hour and minute are not zero-padded, and the offset 2 comes from the GMT+02:00
        // default zone.
        assertEquals("Hora actual: " + AppState.nowHour + ":" + AppState.nowMinute + "\nDiferencia horaria GTM + [2]",
                text(section, R.id.tv_modificadorHorario));
        assertEquals("GPS is ON", text(section, R.id.tv_gps));
        assertEquals("Lat: 40.4168, Lon: -3.7038", text(section, R.id.tv_coordenadas));

        Device.click(section, R.id.btn_refrescaPosicion);
        // Refreshing geocodes the position with the Geocoding shadow's answer and shows it as
        // place (country).
        assertEquals("Madrid (España)", text(section, R.id.refresca));

        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // The flag is set by hand as well as the provider, and the section is reopened, because
        // its GPS text follows AppState.gpsProvider when it opens.
        AppState.gpsProvider = false;
        section = open(R.id.boton_config);
        assertEquals("GPS is OFF", text(section, R.id.tv_gps));
        // With GPS off, the refresh button is hidden and the button for turning GPS on opens the
        // location settings.
        assertEquals(View.GONE, section.findViewById(R.id.btn_refrescaPosicion).getVisibility());
        Device.click(section, R.id.btn_activaGPS);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(principal).getNextStartedActivity().getAction());
    }

    @Test
    public void contactSendsTheMessageWithDeviceAndLocationDetails() {
        View section = open(R.id.boton_contacto);
        ((EditText) section.findViewById(R.id.correotext)).setText("Hoy no pican");
        Device.click(section, R.id.emailsendbutton);
        Intent chooser = shadowOf(principal).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail intent; its text is the message, a blank line, and a
        // bracketed block of details that ends with the coordinates, place and country.
        String mail = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(mail, mail.startsWith("Hoy no pican\n\n[Informacion adicional:"));
        assertTrue(mail, mail.endsWith(" /*/ LAT : 40.4168 /*/ LON : -3.7038 /*/ LOC : Madrid /*/ COU : España]"));
    }

    @Test
    public void infoShowsTheInformationText() {
        View section = open(R.id.boton_info);
        // The information layout's first child is the text view.
        assertEquals(app.getString(R.string.info_texto), ((TextView) ((android.view.ViewGroup) section).getChildAt(0)).getText().toString());
    }
}
