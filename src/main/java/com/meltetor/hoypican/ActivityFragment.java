/*
 * Shows the lunar outlook for one date: a moon-phase picture, a gauge picture with a percentage
 * from the lunar age factor, the weekday, and an illumination line. Every date change, whether
 * from the previous/next buttons or the date picker, goes through the date label: a date is
 * written there and then parsed back by loadDate. loadDate asks Principal to fill the shared
 * AppState fields and then redraws from them, so the label holds the current date between clicks.
 */
package com.meltetor.hoypican;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class ActivityFragment extends Fragment implements View.OnClickListener {
    /**
     * Views are found in onCreateView; the click handler and the redraw methods assume they are
     * already set.
     */
    private TextView dateText, weekdayText, percentText, fishText;
    private ImageButton previousButton, nextButton;
    private ImageView fishImage, moonImage;

    /**
     * Reads only AppState, so it shows whatever date the latest Principal calls left there; the
     * moon picture name ends in that date's phase number and the gauge picture name ends in the
     * lunar age factor.
     */
    private void updateDisplay() {
        String moonImageId = "@mipmap/fl" + AppState.lunarCalendar.lunarPhase(AppState.day, AppState.month, AppState.year);
        Principal.setImageFromResourceName(getActivity(), moonImage, moonImageId);
        String fishImageId = "@mipmap/vertguage" + AppState.lunarAgeFactor;
        Principal.setImageFromResourceName(getActivity(), fishImage, fishImageId);
        // For an integer factor of 7 the text is 70%.
        String valoracion = (AppState.lunarAgeFactor * 10) + "%";
        percentText.setText(valoracion);
        Calendar c = Calendar.getInstance();
        // AppState.month counts from 1 and Calendar months from 0, so March is 3 here and 2 inside
        // Calendar.
        c.set(AppState.year, AppState.month - 1, AppState.day);
        int dotw = c.get(Calendar.DAY_OF_WEEK);
        String weekday = "";
        // Calendar numbers weekdays from 1 for Sunday to 7 for Saturday, so 2 is Monday.
        if (2 == dotw) weekday = getString(R.string.fechlunes);
        else if (3 == dotw) weekday = getString(R.string.fechmartes);
        else if (4 == dotw) weekday = getString(R.string.fechmiercoles);
        else if (5 == dotw) weekday = getString(R.string.fechjueves);
        else if (6 == dotw) weekday = getString(R.string.fechviernes);
        else if (7 == dotw) weekday = getString(R.string.fechsabado);
        else if (1 == dotw) weekday = getString(R.string.fechdomingo);
        weekdayText.setText(weekday);
    }

    private void reloadFromDateText() {
        loadDate(dateText.getText().toString());
    }

    /**
     * Order matters: the day is set, calendar data is computed for it, and only then are the
     * images and texts redrawn, since updateDisplay and the illumination line both read AppState.
     */
    private void loadDate(String fechaColoquial) {
        Principal.setCurrentDayInfo(fechaColoquial);
        Principal.computeCalendarData();
        updateDisplay();
        // Illumination for the current moon age, rounded to two decimals, giving a line such as
        // the label followed by ": 87.35%".
        String strLuminosidad = getString(R.string.lbl_luminosidad) + ": " + String.valueOf(Principal.roundTo(Principal.moonIllumination(AppState.moonAge), 2)) + "%";
        fishText.setText(strLuminosidad);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView = null;
        if (container == null) {
            // Currently in a layout without a container, so no reason to create our view.
            return null;
        } else {
            // You have a container; recommended approach (to attach below layout params):
            rootView = inflater.inflate(R.layout.fragment_actividad, container, false);

            // Referencias a los diferentes componentes
            moonImage = rootView.findViewById(R.id.pescado_luna_foto);
            fishImage = rootView.findViewById(R.id.pescado_pescado_foto);
            fishText = rootView.findViewById(R.id.pescado_texto);
            percentText = rootView.findViewById(R.id.porcentaje_texto);

            previousButton = rootView.findViewById(R.id.btn_anterior);
            nextButton = rootView.findViewById(R.id.btn_siguiente);

            dateText = rootView.findViewById(R.id.tv_fecha);
            weekdayText = rootView.findViewById(R.id.tv_fecha2);
            // Label and display start on the same date, and later clicks read the label as their
            // base date.
            dateText.setText(AppState.todayDate);
            loadDate(AppState.todayDate);

            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            dateText.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {

        // The label is refreshed from AppState.todayDate before reloading, because
        // reloadFromDateText parses the label text.
        if (view.getId() == previousButton.getId()) {
            // The one-day step starts from the date in the label, not from AppState.
            Principal.setPreviousDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            reloadFromDateText();
        }

        if (view.getId() == nextButton.getId()) {
            Principal.setNextDay(dateText.getText().toString());
            dateText.setText(AppState.todayDate);
            reloadFromDateText();
        }

        if (view.getId() == dateText.getId()) {
            // The picker opens on the device's current date rather than on the date shown in the
            // label.
            Calendar mcurrentDate = Calendar.getInstance();
            int year = mcurrentDate.get(Calendar.YEAR);
            int month = mcurrentDate.get(Calendar.MONTH);
            int day = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                    // DatePicker months count from 0, so one is added: selectedday 5,
                    // selectedmonth 2 and selectedyear Y give "5/3/Y", day first and without zero
                    // padding.
                    dateText.setText(String.format("%s/%s/%s", selectedday, selectedmonth + 1, selectedyear));
                    reloadFromDateText();
                }
            }, year, month, day);
            mDatePicker.setTitle(R.string.lbl_fecha);
            mDatePicker.show();
        }
    }
}
