/*
 * Confirmation screen shown on leaving the app. The yes button and the back key both go through
 * exitToHome: it logs sure_exit_yes, brings the launcher to the front and finishes this screen
 * with a fade. The no button logs sure_exit_no and starts Main2Activity before finishing. Every
 * path logs through EventLogger before it navigates.
 */
package com.video.light.best.callflash.ad;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ui.Main2Activity;

/**
 退出页面
 */

public class AdCleanComponentTwo extends AppCompatActivity {

	private View yesButton;
	private View noButton;
	private boolean adShown = false;
	private ImageView adImageView;

	/**
	 * The home screen is started before finish, so the user lands on the launcher rather than on
	 * whatever activity sits beneath this one in the task. The fade transition is set after finish
	 * so that it applies to this screen's exit.
	 */
	private void exitToHome() {
		EventLogger.getInstance(AdCleanComponentTwo.this).logEventWithParam("exit_nov","exit_nov","sure_exit_yes");
		goHome();//去主屏幕
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void goHome() {
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// If no home activity can be resolved, the exception is swallowed and exitToHome still
		// finishes the screen.
		try {
			startActivity(homeIntent);
		} catch (Exception ex) {
			// No Home app found?!
		}
	}

	/**
	 * 返回键  回到home页面
	 */
	@Override
	public void onBackPressed() {
		//返回键  回到home页面
		exitToHome();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("tag", "oncreate");
		setContentView(R.layout.ad_activity_clean_component);


		adImageView = (ImageView) findViewById(R.id.ad_image);

		yesButton = findViewById(R.id.layout_yes);
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitToHome();
			}
		});
		noButton = findViewById(R.id.layout_no);
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventLogger.getInstance(AdCleanComponentTwo.this).logEventWithParam("exit_nov","exit_nov","sure_exit_no");
				// This screen finishes right after starting Main2Activity, so pressing back on the
				// main screen does not return here.
				Intent intent = new Intent(AdCleanComponentTwo.this, Main2Activity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adShown = false;

		HomeKeyAdUtil.getInstance().release();
	}
}
