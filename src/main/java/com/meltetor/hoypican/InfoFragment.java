/*
 * Inflates the information-text layout for the activity's menu to show in its container.
 */
package com.meltetor.hoypican;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the app's information text.
 */
public class InfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Currently in a layout without a container, so no reason to create our view.
        if (container == null) {
            // With no container, the inflated view would be attached nowhere, so the fragment
            // exists without a UI.
            return null;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_info, container, false);
    }
}
