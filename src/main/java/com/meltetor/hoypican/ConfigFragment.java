/*
 * Shows the current time with the UTC offset and the location state, and offers either to open the
 * system location settings or to refresh the position. Which controls are visible is chosen once
 * in onCreateView from AppState.gpsProvider. A refresh restarts location updates through Principal
 * and then rewrites the place and coordinate texts from AppState.
 */
package com.meltetor.hoypican;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class ConfigFragment extends Fragment implements View.OnClickListener {
    private Button gpsButton, refreshPositionButton;
    private TextView scheduleText, providerText, refreshText, coordinatesText, gpsText, defaultPositionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView;
        if (container == null) {
            // Currently in a layout without a container, so no reason to create our view.
            return null;
        } else {
            // You have a container; recommended approach (to attach below layout params):
            rootView = inflater.inflate(R.layout.fragment_config, container, false);

            // Referencias a los diferentes componentes
            scheduleText = rootView.findViewById(R.id.tv_modificadorHorario);
            providerText = rootView.findViewById(R.id.tv_proveedor);
            refreshText = rootView.findViewById(R.id.refresca);
            coordinatesText = rootView.findViewById(R.id.tv_coordenadas);
            gpsText = rootView.findViewById(R.id.tv_gps);
            defaultPositionText = rootView.findViewById(R.id.tv_posdefecto);

            gpsButton = rootView.findViewById(R.id.btn_activaGPS);
            refreshPositionButton = rootView.findViewById(R.id.btn_refrescaPosicion);

            gpsButton.setOnClickListener(this);
            refreshPositionButton.setOnClickListener(this);

            // The layout's own text for scheduleText is kept as the middle part, so each newly
            // inflated view starts from it rather than from an earlier result; hour and minute are
            // joined as they stand, so ints 9 and 5 read "9:5".
            String modificadorHorario = getString(R.string.lbl_horaActual) + ": " + AppState.nowHour + ":" + AppState.nowMinute
                    + '\n' + scheduleText.getText().toString() + " GTM + [" + AppState.utcOffsetHours + "]";
            scheduleText.setText(modificadorHorario);
            // With GPS on, only the refresh button and the place text show; with it off, only the
            // provider note and the settings button show.
            if (AppState.gpsProvider) {
                refreshPositionButton.setVisibility(View.VISIBLE);
                refreshText.setVisibility(View.VISIBLE);
                providerText.setVisibility(View.GONE);
                gpsButton.setVisibility(View.GONE);
                gpsText.setText("GPS is ON");
                coordinatesText.setText("Lat: " + AppState.latitude + ", Lon: " + AppState.longitude);
            } else {
                refreshPositionButton.setVisibility(View.GONE);
                refreshText.setVisibility(View.GONE);
                providerText.setVisibility(View.VISIBLE);
                gpsButton.setVisibility(View.VISIBLE);
                gpsText.setText("GPS is OFF");
                coordinatesText.setText("Lat: ..., Lon: ...");
            }
        }

        return rootView;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == refreshPositionButton.getId()) {
            // AppState is read right after initLocation returns, so the texts below show whatever
            // position and place it holds at that moment.
            Principal.stopLocationUpdates(getActivity());
            Principal.initLocation(getActivity());
            // With a null country the place text is left as it was; an empty country shows the
            // city alone, and otherwise city Lugo with country ES gives "Lugo (ES)".
            if (AppState.country != null) {
                if (!AppState.country.equals("")) {
                    String textoubi = AppState.city + " (" + AppState.country + ")";
                    refreshText.setText(textoubi);
                } else {
                    refreshText.setText(AppState.city);
                }
            }
            // Only texts change here; the visibility chosen in onCreateView stays even if
            // gpsProvider has changed since.
            if (AppState.gpsProvider) {
                gpsText.setText("GPS is ON");
                coordinatesText.setText("Lat: " + AppState.latitude + ", Lon: " + AppState.longitude);
            } else {
                gpsText.setText("GPS is OFF");
                coordinatesText.setText("Lat: ..., Lon: ...");
            }
        }

        if (v.getId() == gpsButton.getId()) {
            // Opens the system location settings. This screen reads gpsProvider again only when its
            // view is recreated or refresh is pressed.
            Intent gpsOptionsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(gpsOptionsIntent);
        }
    }
}
