/*
 * Inflates a two-button layout and forwards each button's click to one OnButtonClickListener that
 * the host supplies through setOnClickListener. onCreateView stores the two button views, and
 * onActivityCreated, which the fragment lifecycle runs after it, attaches the click handlers to
 * them. The listener is read at click time, so it can be set or replaced before or after the view
 * exists, and a click does nothing while it is null.
 */
package com.video.light.best.callflash.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.video.light.best.callflash.R;

public class ButtonsFragment extends Fragment {
    private android.view.View firstButton, secondButton;
    private OnButtonClickListener listener;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firstButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) listener.onFirstButtonClick();
            }
        });
        secondButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (listener != null) listener.onSecondButtonClick();
            }
        });
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.flash_alert_buttons, container, false);
        firstButton = view.findViewById(R.id.button1);
        secondButton = view.findViewById(R.id.button2);
        return view;
    }

    public void setOnClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public interface OnButtonClickListener {
        void onFirstButtonClick();

        void onSecondButtonClick();
    }

}
