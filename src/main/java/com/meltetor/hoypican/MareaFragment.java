/*
 * Renders a chart for one date and shows it in this fragment. The chart plots sunrise and sunset,
 * moonrise and moonset, a wave image, a marker for the current time and up to four activity bars,
 * all drawn onto a mutable copy of a background bitmap. onCreateView binds the views and draws the
 * chart for AppState.todayDate. onClick changes the date with the previous, next or date-picker
 * controls and redraws from the text in dateText, or hands photoView to Principal for sharing.
 * drawTides first runs Principal's per-day setup and calculations, then reads only static AppState
 * values to draw and to fill the two tide text views.
 */
package com.meltetor.hoypican;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class MareaFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the rendered chart; the send button also passes it to
     * Principal.saveAndShareScreenshot.
     */
    private ImageView photoView;
    private TextView tidesText1;
    private TextView tidesText2;
    private ImageButton previousButton;
    private ImageButton nextButton;
    /**
     * Its text is the date that redraw passes to drawTides, so whatever is written here is what
     * gets drawn.
     */
    private TextView dateText;
    private TextView dayNameText;
    private Button sendButton;

    /**
     * All view fields are assigned here before any listener is attached, because onClick and
     * drawTides dereference them without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // Without a container there is no view to build
            return null;
        }

        // Inflate the layout containing a photo view and a text view
        View view = inflater.inflate(R.layout.fragment_marea,
                container, false);

        photoView = view.findViewById(R.id.marea_foto);

        tidesText1 = view.findViewById(R.id.textodetodo);
        tidesText2 = view.findViewById(R.id.textodetodo2);

        previousButton = view.findViewById(R.id.btn_anterior);
        nextButton = view.findViewById(R.id.btn_siguiente);
        sendButton = view.findViewById(R.id.btn_enviar_marea);

        dateText = view.findViewById(R.id.tv_fecha);
        dayNameText = view.findViewById(R.id.tv_fecha2);

        // Shows the same value that drawTides receives just below, so the label and the first
        // chart agree.
        dateText.setText(AppState.todayDate);

        drawTides(AppState.todayDate);

        // The fragment itself is the listener for all four clickable views; onClick tells them
        // apart by comparing view ids.
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        dateText.setOnClickListener(this);

        return view;
    }

    /**
     * Each branch is a separate if rather than an else-if, so one click runs every branch whose id
     * matches; with distinct ids that is exactly one.
     */
    @Override
    public void onClick(View v){
        if(v.getId() == previousButton.getId()){
            // The text must be set from AppState.todayDate before redraw, because redraw reads
            // the date back from dateText and not from AppState.
            Principal.setPreviousDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            this.redraw();
        }
        if(v.getId() == nextButton.getId()){
            // Mirrors the previous-day branch: Principal gets the displayed date, and the label is
            // then reset from AppState.todayDate before redrawing.
            Principal.setNextDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            this.redraw();
        }
        if(v.getId() == sendButton.getId()){
            // getActivity() supplies the context for sharing, and photoView supplies the image
            // that was last set by drawTides.
            Principal.saveAndShareScreenshot(getActivity(), photoView);
        }
        if (v.getId() == dateText.getId()){
            //Selector de fecha
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months are zero-based, hence the +1, and %s adds no zero
                            // padding: day 5 of picker month 2 is written as "5/3/" followed by
                            // the year.
                            dateText.setText(String.format("%s/%s/%s",dayOfMonth,(monthOfYear + 1),year));
                            redraw();
                        }
                    },year, month, day);
            // The title comes from a string resource, so it follows the app's locale.
            datePicker.setTitle(R.string.lbl_fecha);
            datePicker.show();
        }
    }

    /**
     * Draws from the label text rather than from AppState, so every date change must update
     * dateText first.
     */
    private void redraw(){
        drawTides(dateText.getText().toString());
    }

    /**
     * currentDay is the day/month/year string shown in dateText; it is passed unchanged to the
     * three Principal day-info setters.
     */
    private void drawTides(String currentDay){
        // Location updates are stopped before initLocation restarts them, so each redraw begins a
        // fresh location setup.
        Principal.stopLocationUpdates(getActivity());
        Principal.initLocation(getActivity());

        // The previous, current and two-days-later info are set for currentDay before the compute
        // calls, and the drawing below reads only AppState fields.
        Principal.setPreviousDayInfo(currentDay);
        Principal.setCurrentDayInfo(currentDay);
        Principal.setTwoDaysLaterInfo(currentDay);

        Principal.computeCalendarData();
        //Calculamos horas del Sol
        Principal.computeSunTimes();
        //Calculamos horas de la Luna
        Principal.computeMoonTimes();

        //Calculamos horas de las actividades
        Principal.computeDayTimes();

        // medioCirculo converts 360 dp to pixels with the usual +0.5 rounding; at density 2 it is
        // 720 px.
        float anguloDadoEnGrados = 360;
        int medioCirculo = (int) (anguloDadoEnGrados * AppState.density + 0.5f);
        // WidthBar is 15 dp in pixels, 30 at density 2, and it is the unit for the vertical layout
        // and for one hour in the activity bars.
        int WidthBar = (int) (15 * AppState.density + 0.5f);
        // Activity bars stand on this baseline and grow upward from it; at density 2 it is 480 px.
        int maxBarHeight = WidthBar * 16;

        //Imagen de fondo sobre la que dibujamos todo
        int idFondo = getResources().getIdentifier("@mipmap/marea_foto", null, AppState.packageName);
        // Canvas can only draw into a mutable bitmap, so the decoded resource is copied as a
        // mutable ARGB_8888 bitmap.
        Bitmap fondoTendal = BitmapFactory.decodeResource(getResources(), idFondo).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(fondoTendal);
        Paint pincel = new Paint(Paint.FILTER_BITMAP_FLAG);
        int alto = canvas.getHeight();
        // ancho is the width that the minute-based positions below are scaled to.
        int ancho = canvas.getWidth();

        //Salida y puesta del sol (los minutos del día se escalan al ancho de la imagen)
        int idSol = getResources().getIdentifier("@mipmap/sol", null, AppState.packageName);
        Bitmap sunBitmap = BitmapFactory.decodeResource(getResources(), idSol).copy(Bitmap.Config.ARGB_8888, true);
        int anchoSol = sunBitmap.getWidth();
        int idDuracionSol = getResources().getIdentifier("@mipmap/mareaduracionsol", null, AppState.packageName);
        Bitmap puestaSolBack = BitmapFactory.decodeResource(getResources(), idDuracionSol);
        // Minutes of the day become x positions by minutes * ancho / 1440; multiplying before
        // dividing keeps the integer precision, e.g. 420 minutes on a 720 px image gives 210.
        int coordenadaPlaneta = AppState.sunriseMinutes * ancho / 1440;
        // anchoSol is subtracted so the sunset icon ends, rather than starts, at the sunset
        // position: 1200 minutes on 720 px gives 600 minus the icon width.
        int coordenadaPuesta = AppState.sunsetMinutes * ancho / 1440 - anchoSol;
        // The daylight band spans from the sunrise x to the sunset x, since coordenadaPuesta +
        // anchoSol - coordenadaPlaneta is that distance; createScaledBitmap rejects a width that
        // is not positive.
        canvas.drawBitmap(Bitmap.createScaledBitmap(puestaSolBack, coordenadaPuesta - coordenadaPlaneta + anchoSol, WidthBar * 16, true),
                coordenadaPlaneta, WidthBar * 3, pincel);

        //Sombra antes de salir el sol y después de ponerse
        int idNoche = getResources().getIdentifier("@mipmap/mareaduracionnoche", null, AppState.packageName);
        Bitmap retropuestaSolBack = BitmapFactory.decodeResource(getResources(), idNoche);
        // Each night shade is 24 WidthBar units wide, far wider than the daylight gaps it needs to
        // cover on either side.
        int anchoNoche = WidthBar * 24;
        Bitmap sombraNoche = Bitmap.createScaledBitmap(retropuestaSolBack, anchoNoche, WidthBar * 16, true);
        // The first shade ends exactly at the sunrise x; the second starts at the sunset x because
        // anchoSol + coordenadaPuesta undoes the earlier subtraction.
        canvas.drawBitmap(sombraNoche, coordenadaPlaneta - anchoNoche, WidthBar * 3, pincel);
        canvas.drawBitmap(sombraNoche, anchoSol + coordenadaPuesta, WidthBar * 3, pincel);

        // The icons are drawn after the bands so they sit on top of them.
        canvas.drawBitmap(sunBitmap, coordenadaPlaneta, WidthBar * 4, pincel);
        canvas.drawBitmap(sunBitmap, coordenadaPuesta, WidthBar * 4, pincel);

        // Minutes are split into zero-padded hours and minutes, e.g. 425 becomes "07:05".
        String riseTime = String.format("%02d", AppState.sunriseMinutes / 60) + ":" + String.format("%02d", AppState.sunriseMinutes % 60);
        String sunsetTime = String.format("%02d", AppState.sunsetMinutes / 60) + ":" + String.format("%02d", AppState.sunsetMinutes % 60);
        pincel.setAntiAlias(true);
        pincel.setColor(Color.BLACK);
        pincel.setTextSize((int) (13 * AppState.density + 0.5f));
        pincel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        pincel.setTextAlign(Paint.Align.LEFT);
        // Both times use a baseline 60 dp from the top, left-aligned at each icon's x.
        canvas.drawText(riseTime, coordenadaPlaneta, (int) (60 * AppState.density + 0.5f), pincel);
        canvas.drawText(sunsetTime, coordenadaPuesta, (int) (60 * AppState.density + 0.5f), pincel);

        //Dibujamos el area de la luna
        String nombreLuna = "@mipmap/marealuna" + AppState.lunarCalendar.lunarPhase(AppState.day, AppState.month, AppState.year);
        int idLuna = getResources().getIdentifier(nombreLuna, null, AppState.packageName);
        Bitmap moonBitmap = BitmapFactory.decodeResource(getResources(), idLuna).copy(Bitmap.Config.ARGB_8888, true);
        int anchoLuna = moonBitmap.getWidth();
        int idDuracionLuna = getResources().getIdentifier("@mipmap/mareaduracionluna", null, AppState.packageName);
        Bitmap puestaLunaBack = BitmapFactory.decodeResource(getResources(), idDuracionLuna);
        int coordenadaLuna = AppState.moonriseMinutes * ancho / 1440;
        // As with the sun, the moonset icon is shifted left by its own width so it ends at the
        // moonset position.
        int coordenadaPuestaLuna = AppState.moonsetMinutes * ancho / 1440 - anchoLuna;
        //Dibujamos la barra de duración de la luna
        canvas.drawBitmap(Bitmap.createScaledBitmap(puestaLunaBack, coordenadaPuestaLuna - coordenadaLuna, WidthBar * 2, true),
                anchoLuna / 2 + coordenadaLuna, WidthBar * 7, pincel);
        // When the moon rises later than it sets, its visible time wraps across midnight, so an
        // extra band medioCirculo wide is drawn whose right edge lies half an icon past the
        // moonset x.
        if (AppState.moonriseMinutes > AppState.moonsetMinutes) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(puestaLunaBack, medioCirculo, WidthBar * 2, true),
                    anchoLuna / 2 + (coordenadaPuestaLuna - medioCirculo), WidthBar * 7, pincel);
        }

        //Salida y puesta de la luna
        canvas.drawBitmap(moonBitmap, coordenadaLuna, WidthBar * 7, pincel);
        canvas.drawBitmap(moonBitmap, coordenadaPuestaLuna, WidthBar * 7, pincel);
        //Ponemos los textos de salida y puesta de luna
        riseTime = String.format("%02d", AppState.moonriseMinutes / 60) + ":" + String.format("%02d", AppState.moonriseMinutes % 60);
        String moonsetTime = String.format("%02d", AppState.moonsetMinutes / 60) + ":" + String.format("%02d", AppState.moonsetMinutes % 60);
        pincel.setAntiAlias(true);
        pincel.setColor(Color.BLACK);
        pincel.setTextSize((int) (13 * AppState.density + 0.5f));
        pincel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        pincel.setTextAlign(Paint.Align.LEFT);
        // Moon times go on a baseline 104 dp from the top, below the sun labels at 60 dp.
        canvas.drawText(riseTime, coordenadaLuna, (int) (104 * AppState.density + 0.5f), pincel);
        canvas.drawText(moonsetTime, coordenadaPuestaLuna, (int) (104 * AppState.density + 0.5f), pincel);

        //Dibujamos la onda del tendal
        int idOnda = getResources().getIdentifier("@mipmap/mareaonda", null, AppState.packageName);
        Bitmap ondaBack = BitmapFactory.decodeResource(getResources(), idOnda);
        // Only the mutable copy is drawn, so the decoded original can be recycled right away to
        // free its pixels.
        Bitmap ondaBack2 = ondaBack.copy(Bitmap.Config.ARGB_8888, true);
        ondaBack.recycle();
        // The wave image is placed at the mainTideMinutes position, shifted left by medioCirculo.
        canvas.drawBitmap(ondaBack2, AppState.mainTideMinutes * ancho / 1440 - medioCirculo, (int) (WidthBar * 9.5), pincel);

        //Dibujamos la barrita del NOW
        int curXposDraw = (AppState.nowMinutes - 60) * ancho / 1440;
        if (curXposDraw < 0) {
            curXposDraw = 0;
        }
        int idHoy = getResources().getIdentifier("@mipmap/mareahoy", null, AppState.packageName);
        canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), idHoy).copy(Bitmap.Config.ARGB_8888, true),
                curXposDraw, (int) (44 * AppState.density + 0.5f), pincel);

        pincel.setAntiAlias(true);
        pincel.setColor(Color.BLACK);
        // The text size drops to 12 dp here and stays at that size for the activity labels, the
        // place subtitle and the date line drawn later.
        pincel.setTextSize((int) (12 * AppState.density + 0.5f));
        pincel.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        pincel.setTextAlign(Paint.Align.LEFT);

        //Barra de actividad principal
        int idActividad1 = getResources().getIdentifier("@mipmap/mareaactividad", null, AppState.packageName);
        Bitmap fishBitmap1 = BitmapFactory.decodeResource(getResources(), idActividad1);
        // Activity bars use WidthBar pixels per hour, not the ancho/1440 scale used above: hour 6
        // with a 30-minute shift at WidthBar 30 gives 180 + 15 = 195.
        int coordenadaActividad1 = AppState.activity1StartHour * WidthBar + AppState.tideBeforeMinuteShift * WidthBar / 60;
        // The cast truncates before multiplying, so this height is always a whole number of
        // WidthBar units: a factor of 3 gives (int) 2.25 = 2, so 60 px at WidthBar 30.
        int AlturaActividad = (int) (AppState.lunarAgeFactor * 0.75) * WidthBar;
        // A zero height skips the whole activity, bar, labels and fish alike, because
        // createScaledBitmap needs a positive height.
        if (AlturaActividad >= 1) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(fishBitmap1, WidthBar * 2, AlturaActividad, true),
                    coordenadaActividad1, maxBarHeight - AlturaActividad, pincel);
            // The start and end labels both use the same minute shift, and they sit at 180 and 198
            // dp, stacked under the bar's x.
            canvas.drawText(String.format("%02d", AppState.activity1StartHour) + ":"
                    + String.format("%02d", AppState.tideBeforeMinuteShift), coordenadaActividad1, (int) (180 * AppState.density + 0.5f), pincel);
            canvas.drawText(String.format("%02d", AppState.activity1EndHour) + ":"
                    + String.format("%02d", AppState.tideBeforeMinuteShift), coordenadaActividad1, (int) (198 * AppState.density + 0.5f), pincel);
            int idPez1 = getResources().getIdentifier("@mipmap/pececito", null, AppState.packageName);
            Bitmap smallFish1 = BitmapFactory.decodeResource(getResources(), idPez1).copy(Bitmap.Config.ARGB_8888, true);
            // The fish marker is only drawn for a non-negative x, while the bar and labels are
            // drawn even when x is negative.
            if (coordenadaActividad1 >= 0) {
                canvas.drawBitmap(smallFish1, coordenadaActividad1, alto - (int) (20 * AppState.density + 0.5f), pincel);
            }
        }

        // horario segunda parte
        int idActividad2 = getResources().getIdentifier("@mipmap/mareaactividad", null, AppState.packageName);
        Bitmap fishBitmap2 = BitmapFactory.decodeResource(getResources(), idActividad2);
        int coordenadaActividad2 = AppState.activity2StartHour * WidthBar + AppState.mainTideMinuteShift * WidthBar / 60;
        // Here the scale is applied before truncating, so the height need not be a multiple of
        // WidthBar: factor 3 at WidthBar 30 gives 2.25 * 30 * 0.45 = 30.375, so 30 px.
        int AlturaActividad2 = (int) (AppState.lunarAgeFactor * 0.75 * WidthBar * 0.45);
        if (AlturaActividad2 >= 1) {
            Bitmap barraActividad2 = Bitmap.createScaledBitmap(fishBitmap2, WidthBar * 2, AlturaActividad2, true);
            if (AppState.activity2StartHour >= 0) {
                coordenadaActividad2 = AppState.activity2StartHour * WidthBar + AppState.mainTideMinuteShift * WidthBar / 60;
            }
            canvas.drawBitmap(barraActividad2, coordenadaActividad2, maxBarHeight - AlturaActividad2, pincel);
            int idPez2 = getResources().getIdentifier("@mipmap/pececito", null, AppState.packageName);
            Bitmap smallFish2 = BitmapFactory.decodeResource(getResources(), idPez2).copy(Bitmap.Config.ARGB_8888, true);
            if (coordenadaActividad2 >= 0) {
                canvas.drawBitmap(smallFish2, coordenadaActividad2, alto - (int) (20 * AppState.density + 0.5f), pincel);
            }
            // A negative start hour is shown as an hour of the previous day.
            if (AppState.activity2StartHour >= 0) {
                canvas.drawText(String.format("%02d", AppState.activity2StartHour) + ":"
                        + String.format("%02d", AppState.mainTideMinuteShift), coordenadaActividad2, (int) (180 * AppState.density + 0.5f), pincel);
                canvas.drawText(String.format("%02d", AppState.activity2EndHour) + ":"
                        + String.format("%02d", AppState.mainTideMinuteShift), coordenadaActividad2, (int) (198 * AppState.density + 0.5f), pincel);
            } else {
                //Horas negativas corresponden al día anterior
                canvas.drawText(String.format("%02d", AppState.activity2StartHour + 24) + ":"
                        + String.format("%02d", AppState.mainTideMinuteShift), coordenadaActividad2, (int) (180 * AppState.density + 0.5f), pincel);
                if (AppState.activity2EndHour >= 0) {
                    canvas.drawText(String.format("%02d", AppState.activity2EndHour) + ":"
                            + String.format("%02d", AppState.mainTideMinuteShift), coordenadaActividad2, (int) (198 * AppState.density + 0.5f), pincel);
                } else {
                    canvas.drawText(String.format("%02d", AppState.activity2EndHour + 24) + ":"
                            + String.format("%02d", AppState.mainTideMinuteShift), coordenadaActividad2, (int) (198 * AppState.density + 0.5f), pincel);
                }
            }
        }

        int idActividad3 = getResources().getIdentifier("@mipmap/mareaactividad", null, AppState.packageName);
        Bitmap fishBitmap3 = BitmapFactory.decodeResource(getResources(), idActividad3);
        int coordenadaActividad3 = AppState.activity3StartHour * WidthBar + AppState.tideAfterMinuteShift * WidthBar / 60;
        // The third bar is scaled by 0.3, so factor 3 at WidthBar 30 gives 20 px, the smallest of
        // the four bars.
        int AlturaActividad3 = (int) (AppState.lunarAgeFactor * 0.75 * WidthBar * 0.3);
        if (AlturaActividad3 >= 1) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(fishBitmap3, WidthBar * 2, AlturaActividad3, true),
                    coordenadaActividad3, maxBarHeight - AlturaActividad3, pincel);
            canvas.drawText(String.format("%02d", AppState.activity3StartHour) + ":"
                    + String.format("%02d", AppState.tideAfterMinuteShift), coordenadaActividad3, (int) (180 * AppState.density + 0.5f), pincel);
            canvas.drawText(String.format("%02d", AppState.activity3EndHour) + ":"
                    + String.format("%02d", AppState.tideAfterMinuteShift), coordenadaActividad3, (int) (198 * AppState.density + 0.5f), pincel);
            int idPez3 = getResources().getIdentifier("@mipmap/pececito", null, AppState.packageName);
            Bitmap smallFish3 = BitmapFactory.decodeResource(getResources(), idPez3).copy(Bitmap.Config.ARGB_8888, true);
            if (coordenadaActividad3 >= 0) {
                canvas.drawBitmap(smallFish3, coordenadaActividad3, alto - (int) (20 * AppState.density + 0.5f), pincel);
            }
        }

        int idActividad4 = getResources().getIdentifier("@mipmap/mareaactividad", null, AppState.packageName);
        Bitmap fishBitmap4 = BitmapFactory.decodeResource(getResources(), idActividad4);
        int coordenadaActividad4 = AppState.activity4StartHour * WidthBar + AppState.tideAfterNextMinuteShift * WidthBar / 60;
        // The fourth bar is scaled by 0.8, which gives 54 px for the same inputs.
        int AlturaActividad4 = (int) (AppState.lunarAgeFactor * 0.75 * WidthBar * 0.8);
        if (AlturaActividad4 >= 1) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(fishBitmap4, WidthBar * 2, AlturaActividad4, true),
                    coordenadaActividad4, maxBarHeight - AlturaActividad4, pincel);
            canvas.drawText(String.format("%02d", AppState.activity4StartHour) + ":"
                    + String.format("%02d", AppState.tideAfterNextMinuteShift), coordenadaActividad4, (int) (180 * AppState.density + 0.5f), pincel);
            canvas.drawText(String.format("%02d", AppState.activity4EndHour) + ":"
                    + String.format("%02d", AppState.tideAfterNextMinuteShift), coordenadaActividad4, (int) (198 * AppState.density + 0.5f), pincel);
            int idPez4 = getResources().getIdentifier("@mipmap/pececito", null, AppState.packageName);
            Bitmap smallFish4 = BitmapFactory.decodeResource(getResources(), idPez4).copy(Bitmap.Config.ARGB_8888, true);
            if (coordenadaActividad4 >= 0) {
                canvas.drawBitmap(smallFish4, coordenadaActividad4, alto - (int) (20 * AppState.density + 0.5f), pincel);
            }
        }

        Calendar cal = Calendar.getInstance();
        // AppState.month is treated as 1-based here, since Calendar months start at 0 and the date
        // line below prints the same value unchanged.
        cal.set(AppState.year, AppState.month - 1, AppState.day);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        String dayName = "";
        // The seven branches cover every DAY_OF_WEEK value, so dayName is always replaced by a
        // localized name.
        if (Calendar.MONDAY == dayOfWeek) {
            dayName = getString(R.string.fechlunes);
        } else if (Calendar.TUESDAY == dayOfWeek) {
            dayName = getString(R.string.fechmartes);
        } else if (Calendar.WEDNESDAY == dayOfWeek) {
            dayName = getString(R.string.fechmiercoles);
        } else if (Calendar.THURSDAY == dayOfWeek) {
            dayName = getString(R.string.fechjueves);
        } else if (Calendar.FRIDAY == dayOfWeek) {
            dayName = getString(R.string.fechviernes);
        } else if (Calendar.SATURDAY == dayOfWeek) {
            dayName = getString(R.string.fechsabado);
        } else if (Calendar.SUNDAY == dayOfWeek) {
            dayName = getString(R.string.fechdomingo);
        }

        //Colocamos textos en el tendal
        String nombreLugar = AppState.city;
        int ancsubtitulo;
        String subtitulo;
        // With no city the subtitle is empty and its width is 0, so drawText is still called, with
        // nothing to show, at the horizontal centre.
        if (nombreLugar != null) {
            subtitulo = nombreLugar + " - " + AppState.country;
            ancsubtitulo = (int) pincel.measureText(subtitulo);
        } else {
            ancsubtitulo = 0;
            subtitulo = "";
        }

        // (ancho - width) / 2 centres the left-aligned text: a 200 px subtitle on a 720 px image
        // starts at 260.
        canvas.drawText(subtitulo, (ancho - ancsubtitulo) / 2, (int) (14 * AppState.density + 0.5f), pincel);

        // The date line is not zero-padded and is centred the same way, 28 dp from the top, just
        // below the subtitle.
        String fecha = dayName + " " + AppState.day + "/" + AppState.month + "/" + AppState.year;
        canvas.drawText(fecha, (ancho - (int) pincel.measureText(fecha)) / 2, (int) (28 * AppState.density + 0.5f), pincel);

        // The finished bitmap is wrapped with the fragment's resources so the drawable uses their
        // density.
        photoView.setImageDrawable(new BitmapDrawable(getResources(), fondoTendal));

        //Ahora actualizamos los textos de los TextView para mostrar las bajamar y pleamar
        dayNameText.setText(dayName);
        // Both tide strings combine localized labels with time strings taken from AppState as they
        // are, with one entry per line.
        String bajamarTexto = getString(R.string.lbl_bajamar_primera) + ": " + AppState.tideBeforeTime + "\n" +
                getString(R.string.lbl_bajamar_segunda) + ": " + AppState.tideAfterTime;
        String pleamarTexto = getString(R.string.lbl_pleamar_primera) + ": " + AppState.mainTideTime + "\n" +
                getString(R.string.lbl_pleamar_segunda) + ": " + AppState.tideAfterNextTime;
        // The low tides go to the first text view and the high tides to the second.
        tidesText1.setText(bajamarTexto);
        tidesText2.setText(pleamarTexto);
    }

}
