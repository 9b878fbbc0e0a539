/*
 * Builds an indeterminate spinner dialog whose message comes from the fragment arguments.
 */
package org.obvivex.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Spinner dialog showing the text passed in the arguments under "text".
 */
public class LoadingDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        Bundle args = getArguments();
        // Without arguments the spinner shows no message.
        if (args != null) {
            // A missing "text" key returns null, also leaving the message empty.
            dialog.setMessage(args.getString("text"));
        }
        return dialog;
    }
}
