/*
 * Shows the sun screen for one date. Each redraw passes a day/month/year string to Principal, then
 * paints a sky bitmap with three suns, a ground layer, the rise and set labels and times, and the
 * weekday and date, all read from AppState. The date text view holds the shown date, and
 * reloadDate redraws from its text. The previous and next buttons and the date picker change that
 * text. The send button hands the current image to Principal.
 */
package com.meltetor.hoypican;

import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class SunFragment extends Fragment implements View.OnClickListener {
    private ImageView sunImage;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private Button sendButton;
    /**
     * Holds the date as day/month/year text; reloadDate reads it back, so whatever is set here is
     * what the next redraw shows.
     */
    private TextView dateText;
    private TextView weekdayText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container nothing is inflated and the view fields stay unset.
        if (container == null) {
            return null;
        }

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_sol, container, false);
        sunImage = rootView.findViewById(R.id.paseosol);
        previousButton = rootView.findViewById(R.id.btn_anterior);
        nextButton = rootView.findViewById(R.id.btn_siguiente);
        sendButton = rootView.findViewById(R.id.btn_enviar);
        dateText = rootView.findViewById(R.id.tv_fecha);
        weekdayText = rootView.findViewById(R.id.tv_fecha2);

        // The first draw uses AppState.todayDate directly, matching the text just set.
        dateText.setText(AppState.todayDate);

        drawSunImage(AppState.todayDate);

        // All clickable views share this fragment as listener; onClick tells them apart by view
        // id.
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        sendButton.setOnClickListener(this);

        dateText.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick (View it) {
        // User clicked on the Yesterday button
        if (it.getId() == previousButton.getId()) {
            // The new date is read back from AppState.todayDate into the text view before
            // reloadDate, because redrawing reads the text view.
            Principal.setPreviousDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            reloadDate();
        }

        // User clicked on the Tomorrow button
        if (it.getId() == nextButton.getId()) {
            Principal.setNextDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            reloadDate();
        }

        // User clicked on the Send button
        if (it.getId() == sendButton.getId()) {
            Principal.saveAndShareScreenshot(getActivity(), sunImage);
        }

        // User clicks on the date text view
        if (it.getId() == dateText.getId()) {
            // The picker opens on the device's current date, not on the date shown.
            Calendar cal = Calendar.getInstance();

            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, so it is shifted by one: day 5 and
                    // monthOfYear 2 become "5/3/" plus the year, without zero padding.
                    dateText.setText(String.format("%s/%s/%s", dayOfMonth, monthOfYear + 1, year));
                    reloadDate();
                }

            }, year, month, day);

            datePickerDialog.setTitle(R.string.lbl_fecha);
            datePickerDialog.show();
        }
    }

    private void reloadDate () {
        drawSunImage(dateText.getText().toString());
    }

    /**
     * Builds the whole image for the given day/month/year string and puts it into sunImage and the
     * weekday text view; new bitmaps are decoded on each call.
     */
    private void drawSunImage (String date) {
        // Compute sun times
        Principal.setCurrentDayInfo(date);
        // The sun times and the day, month and year drawn below are read from AppState after
        // setCurrentDayInfo and this call, so both must run first.
        Principal.computeSunTimes();

        String morningString = getString(R.string.lbl_solsalida);
        String eveningString = getString(R.string.lbl_solpuesta);

        int resourceId = getResources().getIdentifier("@mipmap/cielodia", null, AppState.packageName);
        // Decoded resources may be immutable and a Canvas needs a mutable bitmap, so drawing goes
        // onto a mutable ARGB_8888 copy.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId).copy(Bitmap.Config.ARGB_8888, true);

        int suelo = getResources().getIdentifier("@mipmap/suelo_dia", null, AppState.packageName);
        Bitmap suelobitmap = BitmapFactory.decodeResource(getResources(), suelo).copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas1 = new Canvas(bitmap);

        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);

        // Density-independent size rounded to pixels: at density 2, 15 × 2 + 0.5 truncates to 30,
        // and the sun is then scaled to 90 px square.
        int sunSize = (int)(15 * AppState.density +0.5f);

        // Draw the sun
        int sol = getResources().getIdentifier("@mipmap/sol3", null, AppState.packageName);
        Bitmap sunbitmap = BitmapFactory.decodeResource(getResources(), sol);
        Bitmap scaledSun = Bitmap.createScaledBitmap(sunbitmap, sunSize*3, sunSize*3, true);
        sunbitmap.recycle();

        int size = scaledSun.getWidth();
        int eje = canvas1.getHeight();
        int anchura = canvas1.getWidth();

        // The middle sun is centred; the other two are centred on 15% and 85% of the width, e.g.
        // width 1080 and size 90 give x 495, xmr 117 and xms 873.
        int x = (anchura-size)/2;
        int xmr = (int)(anchura*0.15-size/2);
        int xms = (int)(anchura*0.85-size/2);

        // The side suns sit lower than the middle one because y grows downward, and the ground
        // layer is painted last at the origin, over the suns.
        canvas1.drawBitmap(scaledSun, xmr, sunSize*4, p);
        canvas1.drawBitmap(scaledSun, xms, sunSize*4, p);
        canvas1.drawBitmap(scaledSun, x, sunSize, p);
        canvas1.drawBitmap(suelobitmap, 0, 0, p);

        // draw text
        p.setAntiAlias(true);
        p.setColor(0xFFFFFFFF);
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        p.setTextAlign(Paint.Align.LEFT);
        p.setTextSize((int) (20 * AppState.density + 0.5f));
        p.setStrokeWidth((int) (2 * AppState.density + 0.5f));
        p.setShadowLayer((int) (4 * AppState.density + 0.5f), 0, 0, 0xFF000000);

        // Labels are centred on the same 15% and 85% columns by subtracting half their width,
        // measured with the bold typeface set above.
        int xmr_ = (int)(anchura*0.15-(int)p.measureText(morningString)/2);
        int xms_ = (int)(anchura*0.85-(int)p.measureText(eveningString)/2);
        // Label baselines sit 130 dp above the bottom edge; the times go 20 dp lower, at 110 dp.
        canvas1.drawText(morningString, xmr_, eje-((int)(130 * AppState.density + 0.5f)), p);
        canvas1.drawText(eveningString, xms_, eje-((int)(130 * AppState.density + 0.5f)), p);

        // Set the right format for the sun times
        int mrhour = AppState.sunriseMinutes / 60;
        int mrminute = AppState.sunriseMinutes % 60;

        // Zero-padded hh:mm from minutes since midnight: 437 gives hour 7 and minute 17, shown as
        // 07:17.
        String morningHour = "" + String.format("%02d", mrhour) + ":" + String.format("%02d", mrminute);

        int mshour = AppState.sunsetMinutes / 60;
        int msminute = AppState.sunsetMinutes % 60;

        String eveningHour = "" + String.format("%02d", mshour) + ":" + String.format("%02d", msminute);

        // Widths are measured again after switching to the normal typeface, since the centring
        // depends on the current font.
        p.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        xmr_ = (int)(anchura*0.15-(int)p.measureText(morningHour)/2);
        xms_ = (int)(anchura*0.85-(int)p.measureText(eveningHour)/2);
        canvas1.drawText(morningHour, xmr_, eje-((int)(110 * AppState.density + 0.5f)), p);
        canvas1.drawText(eveningHour, xms_, eje-(110 * AppState.density + 0.5f), p);

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, while AppState.month is one-based.
        calendar.set(AppState.year, AppState.month - 1, AppState.day);
        int dayofWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String fechastr2 = "";

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; each value selects its weekday
        // string.
        if (2 == dayofWeek) {
            fechastr2 = getString(R.string.fechlunes);
        } else if (3 == dayofWeek) {
            fechastr2 = getString(R.string.fechmartes);
        } else if (4 == dayofWeek) {
            fechastr2 = getString(R.string.fechmiercoles);
        } else if (5 == dayofWeek) {
            fechastr2 = getString(R.string.fechjueves);
        } else if (6 == dayofWeek) {
            fechastr2 = getString(R.string.fechviernes);
        } else if (7 == dayofWeek) {
            fechastr2 = getString(R.string.fechsabado);
        } else if (1 == dayofWeek) {
            fechastr2 = getString(R.string.fechdomingo);
        }
        // The date line uses a smaller size, set before measuring so it is centred correctly, with
        // its baseline 14 dp above the bottom.
        p.setTextSize((int) (16 * AppState.density + 0.5f));

        String fechastr = fechastr2 + " " + AppState.day + "/" + AppState.month + "/" + AppState.year;
        int xfecha = (anchura - (int) p.measureText(fechastr)) / 2;
        canvas1.drawText(fechastr, xfecha, eje - ((int) (14 * AppState.density + 0.5f)), p);

        // The finished bitmap becomes the shown image, and the weekday name also goes into its own
        // text view.
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        sunImage.setImageDrawable(drawable);

        weekdayText.setText(fechastr2);

    }
}
