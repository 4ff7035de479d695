/*
 * Covers the app's start from the splash to Principal: the splash delay, the location permission
 * request, the position from a fix or from the saved preferences, the cookie notice, the rate
 * prompt opening the market, the menu swapping sections, the banner's ad request and later
 * location updates. Each test starts from Device.fresh and, where it needs one, grants the
 * permission or seeds preferences before starting Principal. Events from the analytics, crash and
 * ad kits are checked through ShadowLog under each kit's tag.
 */
package com.meltetor.hoypican;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** Splash, Principal's start, its dialogs, the menu, the banner, analytics and location updates. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Geocoding.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Device.fresh();
    }

    /**
     * Joins the messages logged under a tag, one per line, so a test can search the kits' reported
     * events.
     */
    private String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void splashStartsTheKitAndOpensPrincipalAfter1500ms() {
        // Only create runs first, so the splash exists before start, resume and visible run.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create();
        Splash splash = controller.get();
        controller.start().resume().visible();
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals("HoyPican", ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString());
        assertTrue(log("Fabric").contains("Crashlytics"));

        // Nothing is started after 1400 ms; 100 ms more reaches the 1500 ms delay, when Principal
        // is started and the splash finishes.
        ShadowLooper.idleMainLooper(1400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Principal.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothing() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).create().start().resume();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Destroyed at 500 ms, the splash starts nothing even after a further 2000 ms.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionPrincipalAsksForItAndCloses() {
        Principal principal = Device.start().get();
        assertTrue(principal.isFinishing());
        // Without the permission, Principal requests it and finishes at once, so no date is ever
        // computed.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(principal).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(AppState.todayDate);

        // denied before: the system would explain first, and the permission is still missing
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        principal = Device.start().get();
        assertTrue(principal.isFinishing());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(principal).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(AppState.todayDate);
    }

    @Test
    public void withoutAFixPrincipalUsesTheSavedPositionAndReportsNoGps() {
        Device.grantLocation(app);
        // The saved position is stored as strings in "localizacion"; with no fix, Principal uses
        // these values and logs the "sin GPS" event.
        app.getSharedPreferences("localizacion", Context.MODE_PRIVATE).edit()
                .putString("posicion_latitud", "43.36").putString("posicion_longitud", "-8.41").commit();
        Principal principal = Device.start().get();

        assertFalse(principal.isFinishing());
        assertEquals(43.36, AppState.latitude, 0);
        assertEquals(-8.41, AppState.longitude, 0);
        Fragment shown = principal.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof ActivityFragment);
        ImageButton activityButton = principal.findViewById(R.id.boton_actividad);
        // The start section's button is highlighted with the naranja colour.
        assertEquals(app.getResources().getColor(R.color.naranja), ((ColorDrawable) activityButton.getBackground()).getColor());
        String events = log("Answers");
        assertTrue(events, events.contains("HoyPican sin GPS {Aplicacion=HoyPican, Fecha=" + AppState.todayDate + "}"));
        assertTrue(events, events.contains("Ejecucion de HoyPican {Aplicacion=HoyPican, Fecha=" + AppState.todayDate + "}"));
    }

    @Test
    public void aFixIsUsedStoredAndGeocodedAndSoIsEachUpdate() throws Exception {
        Device.Geocoding.answer("Madrid", "España");
        Device.grantLocation(app);
        Device.lastFix(app, Device.MADRID_LAT, Device.MADRID_LON);
        ActivityController<Principal> controller = Device.start();
        Principal principal = controller.get();
        SharedPreferences saved = app.getSharedPreferences("localizacion", Context.MODE_PRIVATE);
        // The fix's latitude is saved as the text "40.4168".
        assertEquals("40.4168", saved.getString("posicion_latitud", ""));
        assertEquals("Madrid", AppState.city);
        assertFalse(log("Answers").contains("sin GPS"));

        Device.Geocoding.addresses.clear();
        Device.Geocoding.answer("Vigo", "España");
        // updates stop while the app is in the background and start again on its return
        controller.pause().resume();
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(Device.fix(42.24, -8.72));
        Device.idle();
        assertEquals("42.24", saved.getString("posicion_latitud", ""));
        assertEquals("-8.72", saved.getString("posicion_longitud", ""));
        assertEquals("Vigo", AppState.city);
        assertEquals("España", AppState.country);
        assertFalse(principal.isFinishing());
    }

    @Test
    public void cookieNoticeLinksThePolicyUntilItsButtonIsPressed() {
        Device.grantLocation(app);
        SharedPreferences preferences = app.getSharedPreferences("localPreferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("esPrimerArranque", true).commit();
        ActivityController<Principal> first = Device.start();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        Spanned message = (Spanned) ((TextView) notice.findViewById(android.R.id.message)).getText();
        // The notice's message holds a clickable span over the cookieMensClickable text; tapping
        // it opens the policy with ACTION_VIEW.
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        assertEquals(app.getString(R.string.cookieMensClickable),
                message.subSequence(message.getSpanStart(links[0]), message.getSpanEnd(links[0])).toString());
        links[0].onClick(notice.findViewById(android.R.id.message));
        assertEquals(Intent.ACTION_VIEW, shadowOf(first.get()).getNextStartedActivity().getAction());

        // Dismissing without the neutral button leaves esPrimerArranque true, so the next start
        // shows the notice again.
        notice.dismiss();
        Device.start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Only the neutral button clears esPrimerArranque.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Device.idle();
        assertFalse(preferences.getBoolean("esPrimerArranque", true));

        // The recorded dialog is cleared, so a null latest dialog shows that the third start
        // showed none.
        ShadowAlertDialog.reset();
        Device.start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void ratePromptOnTheSeventhLaunchOpensTheMarket() {
        Device.grantLocation(app);
        // Six earlier launches and four days since the first launch make this start the seventh,
        // so the prompt is due.
        app.getSharedPreferences("valoraciones", Context.MODE_PRIVATE).edit().putLong("contador_ejecuciones", 6)
                .putLong("fecha_primeraejecucion", System.currentTimeMillis() - Duration.ofDays(4).toMillis()).commit();
        Principal principal = Device.start().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        LinearLayout buttons = (LinearLayout) ((ViewGroup) prompt.findViewById(android.R.id.content)).getChildAt(0);
        // Child 1 is the rate button: it opens the market page for the package, closes the prompt
        // and sets nomostrardenuevo.
        buttons.getChildAt(1).performClick();
        assertEquals("market://details?id=com.meltetor.hoypican", shadowOf(principal).getNextStartedActivity().getDataString());
        assertFalse(prompt.isShowing());
        assertTrue(app.getSharedPreferences("valoraciones", Context.MODE_PRIVATE).getBoolean("nomostrardenuevo", false));
    }

    @Test
    public void menuSwapsSectionsHighlightsThePressedButtonAndExits() throws Exception {
        Principal principal = Device.principal(app);
        // buttons[i] opens sections[i].
        int[] buttons = {R.id.boton_sol, R.id.boton_luna, R.id.boton_marea, R.id.boton_config, R.id.boton_contacto, R.id.boton_info, R.id.boton_actividad};
        Class<?>[] sections = {SunFragment.class, MoonFragment.class, MareaFragment.class, ConfigFragment.class, EmailFragment.class, InfoFragment.class, ActivityFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            Device.click(principal.getWindow().getDecorView(), buttons[i]);
            List<Fragment> inContainer = principal.getSupportFragmentManager().getFragments();
            assertEquals(sections[i], principal.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            for (int other : buttons) {
                // Only the pressed menu button has a background.
                assertEquals(other == buttons[i], principal.findViewById(other).getBackground() != null);
            }
            // The fragment count stays at two after every press, so each section replaces the last
            // rather than being added on top.
            assertEquals(2, inContainer.size());
        }
        Device.click(principal.getWindow().getDecorView(), R.id.boton_salir);
        assertTrue(principal.isFinishing());
    }

    @Test
    public void bannerLoadsAnAdRequest() throws Exception {
        Principal principal = Device.principal(app);
        assertNotNull(principal.findViewById(R.id.adMob));
        // The banner's request is logged with the emulator as a test device and childDirected set.
        assertTrue(log("AdView").contains("loadAd AdRequest{testDevices=[EMULATOR], childDirected=true}"));
    }
}
