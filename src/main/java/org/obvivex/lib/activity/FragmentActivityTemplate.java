package org.obvivex.lib.activity;

import android.app.ProgressDialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the library screens: holds the screen's progress dialog and a click listener
 * that leaves the screen.
 */
public class FragmentActivityTemplate extends AppCompatActivity {
	private ProgressDialog processDialog;

	public void dismissProcessDialog() {
		if (processDialog != null && processDialog.isShowing()) {
			processDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProcessDialog();
		super.onDestroy();
	}

	/** Click listener of a "home" button: closes this screen. */
	public class HomeClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
