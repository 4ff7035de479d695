package com.meltetor.hoypican;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatePrompt {


    /**
     * Counts launches and stores the first-launch time. The prompt appears once there are at least
     * 7 launches and 3 days have passed, and stops once the app is rated or "No" is chosen.
     */
    public static void showIfDue(final Context context) {
        SharedPreferences prefs;
        SharedPreferences.Editor editor;

        prefs = context.getSharedPreferences("valoraciones", Context.MODE_PRIVATE);

        // Si no se ha pedido puntuar previamente (completa o definitivamente)...
        if (!prefs.getBoolean("nomostrardenuevo", false)) {
            editor = prefs.edit();

            // ... incrementar y obtener el contador de ejecuciones
            long ejecuciones = prefs.getLong("contador_ejecuciones", 0) + 1;
            editor.putLong("contador_ejecuciones", ejecuciones);

            // ... obtener la fecha de la primera ejecucion
            Long date_firstLaunch = prefs.getLong("fecha_primeraejecucion", 0);
            // A stored 0 means no first launch was recorded yet, so the current time is saved once
            // and kept from then on.
            if (date_firstLaunch == 0) {
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("fecha_primeraejecucion", date_firstLaunch);
            }

            // ... si la aplicación se ha ejecutado al menos 7 veces y al menos durante 3 dias...
            if (ejecuciones >= 7 && System.currentTimeMillis() >= date_firstLaunch + (3 * 24 * 60 * 60 * 1000)) {
                // The dialog is shown before apply(), but its buttons only act later, after the
                // counter has been written.
                showRateDialog(context, editor);
            }

            editor.apply();
        }
    }

    /**
     * The editor may be null; then rating and "No" only close the dialog and nothing is stored.
     */
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.setTitle(R.string.lbl_rate);

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(context);
        tv.setText(R.string.lbl_rate_Text);
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        tv.setTextColor(Color.WHITE);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText(R.string.lbl_rate);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.meltetor.hoypican")));
                    // Once rated, the prompt is not shown again, as after "No".
                    if (editor != null) {
                        editor.putBoolean("nomostrardenuevo", true);
                        editor.commit();
                    }
                } catch (ActivityNotFoundException ex) {
                }
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(context);
        b2.setText(R.string.lbl_rate_Remember);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog. Both conditions stay true, so the prompt returns on
                // every later launch.
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(context);
        b3.setText(R.string.lbl_rate_No);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    // This flag is the only thing that stops showIfDue from counting and prompting
                    // again.
                    editor.putBoolean("nomostrardenuevo", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }
}
