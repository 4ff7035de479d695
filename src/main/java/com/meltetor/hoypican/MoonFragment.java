/*
 * Draws a night scene for one date: three copies of that date's moon-phase picture along an arc
 * over a night sky, a ground picture laid over them, and the phase name, moonrise and moonset
 * times and weekday with date written onto the same bitmap. The date label is the shared state.
 * The buttons and the date picker write a date there, and drawMoonImage parses it back, asks
 * Principal to fill AppState for it and then draws only from AppState. The send button passes the
 * finished image view to Principal to save and share.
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

public class MoonFragment extends Fragment implements View.OnClickListener {
    private TextView dateText, weekdayText;
    private Button sendButton;
    private ImageButton previousButton, nextButton;
    private ImageView moonImage;

    private void reloadFromDateText() {
        drawMoonImage(dateText.getText().toString());
    }

    private void drawMoonImage(String fecha) {

        // All three day settings come before computeCalendarData and computeMoonTimes, whose
        // results the drawing below reads from AppState.
        Principal.setPreviousDayInfo(fecha);
        Principal.setCurrentDayInfo(fecha);
        Principal.setTwoDaysLaterInfo(fecha);
        Principal.computeCalendarData();

        Principal.computeMoonTimes();
        String lblHoraSalida = getString(R.string.lbl_lunasalida);
        String lblHoraPuesta = getString(R.string.lbl_lunapuesta);

        int nimgid = getResources().getIdentifier("@mipmap/cielonoche", null, AppState.packageName);
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), nimgid);
        // Canvas can only draw on a mutable bitmap and decoded resources are immutable, so a
        // mutable ARGB_8888 copy is taken and all drawing goes into it.
        bMap = bMap.copy(Bitmap.Config.ARGB_8888, true);
        int simgid = getResources().getIdentifier("@mipmap/suelo_noche", null, AppState.packageName);
        Bitmap sMap = BitmapFactory.decodeResource(getResources(), simgid);
        sMap = sMap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bMap);

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Converts 15 dp to pixels rounded to the nearest whole: density 2.0 gives 30.5, cast to
        // 30.
        int moonSize = (int) (15.0f * AppState.density + 0.5f);
        // colgando
        String fotoluna = "@mipmap/fl" + AppState.lunarCalendar.lunarPhase(AppState.day, AppState.month, AppState.year);
        int moonId = getResources().getIdentifier(fotoluna, null, AppState.packageName);
        Bitmap bMapLuna = BitmapFactory.decodeResource(getResources(), moonId);
        // Each moon is three moonSize units square, 90 by 90 pixels at density 2.0; the unscaled
        // source is freed once the scaled copy exists.
        Bitmap scaledMoon = Bitmap.createScaledBitmap(bMapLuna, moonSize * 3, moonSize * 3, true);
        bMapLuna.recycle();
        int auxobj_width = scaledMoon.getWidth();
        int auxcanvas_width = canvas.getWidth();
        // Side moons are centred at 15% and 85% of the width: with a 720-pixel canvas and a
        // 90-pixel moon, x_center is 315, x_left 63 and x_right 567.
        int x_center = (auxcanvas_width - auxobj_width) / 2;
        int x_left = (int) (((auxcanvas_width * 0.15) - (auxobj_width / 2)));
        int x_right = (int) (((auxcanvas_width * 0.85) - (auxobj_width / 2)));

        // Side moons sit at y = 4 moonSize and the middle one at y = moonSize, so the three form a
        // low-high-low arc.
        canvas.drawBitmap(scaledMoon, x_left, moonSize * 4, paint);
        canvas.drawBitmap(scaledMoon, x_right, moonSize * 4, paint);
        canvas.drawBitmap(scaledMoon, x_center, moonSize, paint);

        // Drawn after the moons, so the ground covers any part of them it overlaps.
        canvas.drawBitmap(sMap, 0, 0, paint);

        int auxwidth = canvas.getWidth();
        int auxheight = canvas.getHeight();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize((int) (16.0f * AppState.density + 0.5f));
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth((int) (2.0f * AppState.density + 0.5f));
        paint.setShadowLayer((int) (4.0f * AppState.density + 0.5f), 0.0f, 0.0f, Color.BLACK);
        String phaseName = AppState.lunarCalendar.lunarPhaseName(getActivity(), AppState.lunarPhase);
        // The phase name is centred on the middle of the width, 40 dp above the bottom edge.
        canvas.drawText(phaseName, auxwidth / 2, auxheight - (int) (40.0f * AppState.density + 0.5f), paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize((int) (20.0f * AppState.density + 0.5f));
        paint.setStrokeWidth((int) (2.0f * AppState.density + 0.5f));
        paint.setShadowLayer((int) (4.0f * AppState.density + 0.5f), 0.0f, 0.0f, Color.BLACK);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // With left alignment, subtracting half the measured width centres each label on the 15%
        // and 85% columns; the times and the later note use the same rule.
        x_left = (int) (((auxwidth * 0.15) - ((int) paint.measureText(lblHoraSalida) / 2)));
        x_right = (int) (((auxwidth * 0.85) - ((int) paint.measureText(lblHoraPuesta) / 2)));
        canvas.drawText(lblHoraSalida, x_left, auxheight - (int) (130.0f * AppState.density + 0.5f), paint);
        canvas.drawText(lblHoraPuesta, x_right, auxheight - (int) (130.0f * AppState.density + 0.5f), paint);

        // Minutes since midnight become HH:MM, so 1085 gives 18:05 and 65 gives 01:05.
        lblHoraSalida = String.format("%02d", AppState.moonriseMinutes / 60) + ":" + String.format("%02d", AppState.moonriseMinutes % 60);
        lblHoraPuesta = String.format("%02d", AppState.moonsetMinutes / 60) + ":" + String.format("%02d", AppState.moonsetMinutes % 60);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        x_left = (int) (((auxwidth * 0.15) - ((int) paint.measureText(lblHoraSalida) / 2)));
        x_right = (int) (((auxwidth * 0.85) - ((int) paint.measureText(lblHoraPuesta) / 2)));
        canvas.drawText(lblHoraSalida, x_left, auxheight - (int) (110.0f * AppState.density + 0.5f), paint);
        canvas.drawText(lblHoraPuesta, x_right, auxheight - (110.0f * AppState.density + 0.5f), paint);

        // Para el dia de la semana
        Calendar c = Calendar.getInstance();
        // AppState.month counts from 1 and Calendar months from 0, and Calendar numbers weekdays
        // from 1 for Sunday to 7 for Saturday.
        c.set(AppState.year, AppState.month - 1, AppState.day);
        int dotw = c.get(Calendar.DAY_OF_WEEK);
        String weekday = "";
        if (2 == dotw) weekday = getString(R.string.fechlunes);
        else if (3 == dotw) weekday = getString(R.string.fechmartes);
        else if (4 == dotw) weekday = getString(R.string.fechmiercoles);
        else if (5 == dotw) weekday = getString(R.string.fechjueves);
        else if (6 == dotw) weekday = getString(R.string.fechviernes);
        else if (7 == dotw) weekday = getString(R.string.fechsabado);
        else if (1 == dotw) weekday = getString(R.string.fechdomingo);

        paint.setTextSize((int) (16.0f * AppState.density + 0.5f));
        // Day, month and year appear without padding; the line keeps the normal face set for the
        // times and is centred by measuring, since alignment is still left.
        String lblfecha = weekday + " " + AppState.day + "/" + AppState.month + "/" + AppState.year;
        x_center = (auxwidth - (int) paint.measureText(lblfecha)) / 2;
        canvas.drawText(lblfecha, x_center, auxheight - (int) (14.0f * AppState.density + 0.5f), paint);

        // Si la salida es posterior a la puesta, es para anyadir "(Manyana)" o "(mañana)"
        if (AppState.moonriseMinutes > AppState.moonsetMinutes) {
            // The note sits 90 dp above the bottom, under the set time, centred on the 85% column
            // by the same half-width rule.
            paint.setTextSize((int) (14.0f * AppState.density + 0.5f));
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            lblHoraPuesta = "(" + getString(R.string.lbl_manana) + ")";
            x_right = (int) (((auxwidth * 0.85) - ((int) paint.measureText(lblHoraPuesta) / 2)));
            canvas.drawText(lblHoraPuesta, x_right, auxheight - (int) (90.0f * AppState.density + 0.5f), paint);
        }

        // A new bitmap is built on each call and replaces the image view's drawable.
        moonImage.setImageDrawable(new BitmapDrawable(getResources(), bMap));
        weekdayText.setText(weekday);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = null;
        if (container == null) {
            return null;
        } else {
            // You have a container; recommended approach (to attach below layout params):
            rootView = inflater.inflate(R.layout.fragment_luna, container, false);

            // Referencias a los diferentes componentes
            moonImage = rootView.findViewById(R.id.paseoluna);
            previousButton = rootView.findViewById(R.id.btn_anterior);
            nextButton = rootView.findViewById(R.id.btn_siguiente);
            sendButton = rootView.findViewById(R.id.btn_enviar_luna);
            dateText = rootView.findViewById(R.id.tv_fecha);
            weekdayText = rootView.findViewById(R.id.tv_fecha2);
            dateText.setText(AppState.todayDate);
            // Label and picture start on the same date, and later clicks read the label as their
            // base.
            drawMoonImage(AppState.todayDate);

            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            dateText.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == previousButton.getId()) {
            // The step starts from the label's date; the label is then set from AppState.todayDate
            // and parsed again by reloadFromDateText.
            Principal.setPreviousDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            reloadFromDateText();
        }

        if (view.getId() == nextButton.getId()) {
            Principal.setNextDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            reloadFromDateText();
        }

        if (view.getId() == sendButton.getId()) {
            // Shares what the image view shows, which is the scene for the date drawn last.
            Principal.saveAndShareScreenshot(getActivity(), moonImage);
        }

        if (view.getId() == dateText.getId()) {
            // The picker starts on the device's current date, not the label's date; the chosen
            // month is shifted from 0-based to 1-based when written to the label.
            Calendar mcurrentDate = Calendar.getInstance();
            int year = mcurrentDate.get(Calendar.YEAR);
            int month = mcurrentDate.get(Calendar.MONTH);
            int day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                    dateText.setText(String.format("%s/%s/%s", selectedday, selectedmonth + 1, selectedyear));
                    reloadFromDateText();
                }
            }, year, month, day);
            mDatePicker.setTitle(R.string.lbl_fecha);
            mDatePicker.show();
        }
    }
}
