/*
 * Sends the user's message by mail. A click on the send button builds a plain-text send intent
 * addressed to one fixed recipient and appends device build fields plus the stored position and
 * place from AppState to the typed text. The user then picks a mail app through a chooser.
 */
package com.meltetor.hoypican;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class EmailFragment extends Fragment implements View.OnClickListener {
    private Button sendButton;
    private EditText messageField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View rootView;
        if (container == null) {
            // Currently in a layout without a container, so no reason to create our view.
            return null;
        } else {
            // You have a container; recommended approach (to attach below layout params):
            rootView = inflater.inflate(R.layout.fragment_email, container, false);

            // Referencias a los diferentes componentes
            messageField = rootView.findViewById(R.id.correotext);

            sendButton = rootView.findViewById(R.id.emailsendbutton);

            sendButton.setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == sendButton.getId()) {

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            String strExtraInfo = " VERSION.RELEASE : " + Build.VERSION.RELEASE
                    + " /*/ VERSION.INCREMENTAL : " + Build.VERSION.CODENAME
                    + " /*/ VERSION.INCREMENTAL : " + Build.VERSION.INCREMENTAL
                    + " /*/ VERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT
                    + " /*/ BOARD : " + Build.BOARD
                    + " /*/ BOOTLOADER : " + Build.BOOTLOADER
                    + " /*/ BRAND : " + Build.BRAND
                    + " /*/ DEVICE : " + Build.DEVICE
                    + " /*/ DISPLAY : " + Build.DISPLAY
                    + " /*/ FINGERPRINT : " + Build.FINGERPRINT
                    + " /*/ HARDWARE : " + Build.HARDWARE
                    + " /*/ HOST : " + Build.HOST
                    + " /*/ ID : " + Build.ID
                    + " /*/ MANUFACTURER : " + Build.MANUFACTURER
                    + " /*/ MODEL : " + Build.MODEL
                    + " /*/ PRODUCT : " + Build.PRODUCT
                    + " /*/ SERIAL : " + Build.SERIAL
                    + " /*/ TAGS : " + Build.TAGS
                    + " /*/ TIME : " + Build.TIME
                    + " /*/ TYPE : " + Build.TYPE
                    + " /*/ UNKNOWN : " + Build.UNKNOWN
                    + " /*/ USER : " + Build.USER
                    + " /*/ LAT : " + AppState.latitude
                    + " /*/ LON : " + AppState.longitude
                    + " /*/ LOC : " + AppState.city
                    + " /*/ COU : " + AppState.country;

            // EXTRA_EMAIL takes an array of addresses, even for a single recipient.
            String aEmailList[] = {"contact@mail.example"};
            // The text/plain type lets any app that handles plain-text sends appear in the
            // chooser, not only mail apps.
            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Enviado desde HoyPican?");
            // The typed text comes first, then a blank line, then the device details inside square
            // brackets after "[Informacion adicional:"; an empty field still sends the details.
            emailIntent.putExtra(Intent.EXTRA_TEXT, messageField.getText() + "\n\n[Informacion adicional:" + strExtraInfo + "]");
            // The chooser is shown each time instead of a remembered default app.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
    }
}
