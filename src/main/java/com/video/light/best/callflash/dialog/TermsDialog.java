/*
 * Shows the follow-up consent dialog. It uses the same window setup and linked terms and privacy
 * spans as the privacy dialog, but its body ends with the app name and its buttons report decline
 * or accept. Each button dismisses the dialog first and then calls the optional listener.
 * showDialog must run before any click, because the dismiss helpers use the dialog field it sets.
 */
package com.video.light.best.callflash.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.video.light.best.callflash.R;

public class TermsDialog {
	
	Activity activity;
	Dialog dialog;
	
	private TermsDialogListener listener;
	public TermsDialog(Activity activity) {
		this.activity = activity;
	}
	public interface TermsDialogListener{
		void onDecline();
		
		void onAccept();
		
	}
	
	/**
	 * A failure to launch, such as no app for the link, is caught, and the dialog stays open.
	 */
	private void openTermsOfService(Activity activity){
		try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);    
			Uri content_url = Uri.parse("http://terms-site.example/TermsofService/");   
			intent.setData(content_url);  
			activity.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}catch (Throwable e){
		}
	}
	private void openPrivacyPolicy(Activity activity){
		try{
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);    
			Uri content_url = Uri.parse("http://privacy-site.example/PrivacyPolicy/");   
			intent.setData(content_url);  
			activity.startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}catch (Throwable e){
		}
	}
	
	
	private void onDeclineClicked(View v){
		dismissAndDecline();
	}
	private void onAcceptClicked(View v){
		dismissAndAccept();
	}
	/**
	 * Dismissing before notifying means the listener runs after this dialog has closed, even if it
	 * finishes the activity.
	 */
	private void dismissAndDecline(){
		dialog.dismiss();
		if (listener != null){
			listener.onDecline();
		}
	}
	
	private void dismissAndAccept(){
		dialog.dismiss();
		if (listener != null){
			listener.onAccept();
		}
	}
	
	public void showDialog(final Context context, String appName){
		// Create the dialog
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// The dialog cannot be cancelled, so only the two buttons close it.
		dialog.setCancelable(false);
		Window mWindow = dialog.getWindow();

		if ( mWindow != null ) {
			mWindow.setContentView(R.layout.dialog_terms);
			mWindow.setGravity(Gravity.CENTER);
			mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			// This replaces the window's flags with just the dim flag; a value of 0.5 darkens the
			// screen behind to half.
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.dimAmount = 0.5f;
			mWindow.setAttributes(lp);
			TextView contentText = (TextView) mWindow.findViewById(R.id.dialog_terms_text) ;
			TextView disagreeText = (TextView) mWindow.findViewById(R.id.dialog_terms_disagree);
			Button agreeButton = (Button) mWindow.findViewById(R.id.dialog_terms_agree);
			disagreeText.setOnClickListener((v) -> onDeclineClicked(v));
			agreeButton.setOnClickListener((v) -> onAcceptClicked(v));
			
			// appName is appended after both link phrases, so the span offsets below hold for any
			// app name.
			String allText = "In order to use our product and services, you need to agree to Terms of Service " +
					"and Privacy Policy to continue using.\n\nWe hope you enjoy " + appName;

			
			contentText.setText(allText);
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			ssb.append(allText);

			ClickableSpan span = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openTermsOfService(activity);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
					ds.setUnderlineText(true);
				}
			};


			ClickableSpan span1 = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					openPrivacyPolicy(activity);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(context.getResources().getColor(R.color.colorPrimaryDark));
					ds.setUnderlineText(true);
				}

			};
			// Character ranges of "Terms of Service" and "Privacy Policy" in allText
			ssb.setSpan(span, 63, 79, 0);
			// Worked example: "In order to ... agree to " is 63 characters, so "Terms of Service"
			// covers 63 to 79. " and " fills 79 to 84, and "Privacy Policy" covers 84 to 98.
			// Rewording the text before them moves these numbers.
			ssb.setSpan(span1, 84, 98, 0);

			// This is needed so that taps on the text reach the spans' onClick.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentText.setText(ssb, TextView.BufferType.SPANNABLE);
			
		
		}
	}
	public void setOnDialogClickListener(TermsDialogListener listener){
		this.listener = listener;
	}
	
	
	

}
