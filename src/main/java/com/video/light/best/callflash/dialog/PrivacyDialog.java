/*
 * Shows a consent dialog that cannot be cancelled. Its body text carries two links that open the
 * terms and privacy pages through ACTION_VIEW intents, and its two buttons report the user's
 * choice to an optional listener before the dialog closes. showDialog builds the window and wires
 * the buttons and spans. It also stores the dialog in the field that the dismiss helpers use, so
 * it must run before any click can arrive.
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

public class PrivacyDialog {
	
	Activity activity;
	Dialog dialog;
	
	/**
	 * Optional; when it is null, the buttons only dismiss the dialog.
	 */
	private PrivacyDialogListener listener;
	private TextView contentText;
	private TextView disagreeText;
	private Button agreeButton;
	
	public PrivacyDialog(Activity activity) {
		this.activity = activity;
		
	}
	
	public interface PrivacyDialogListener{
		void onDisagree();
		
		void onAgree();
	}
	
	/**
	 * Any failure to launch, such as no app able to handle the link, is caught here, so the dialog
	 * stays open and nothing propagates.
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
	
	
	private void onDisagreeClicked(View v){
		dismissAndDisagree();
	}
	private void onAgreeClicked(View v){
		dismissAndAgree();
	}
	/**
	 * The listener runs while this dialog is still showing. A listener that opens another dialog
	 * here puts it on screen before this one closes.
	 */
	private void dismissAndDisagree(){
		if (listener != null){
			listener.onDisagree();
		}
		dialog.dismiss();
		
	}

	private void dismissAndAgree(){
		if (listener != null){
			listener.onAgree();
		}
		dialog.dismiss();
	}

	
	/**
	 * The context builds the dialog and colours the links. The activity given to the constructor
	 * starts the browser.
	 */
	public void showDialog(Context context, String appName){
		// Create the dialog
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// With cancel disabled, back presses and outside taps leave the dialog open. Only the two
		// buttons end it and reach the listener.
		dialog.setCancelable(false);
		Window mWindow = dialog.getWindow();

		// If there is no window, the dialog is still shown but nothing is wired, so neither button
		// callback can fire.
		if ( mWindow != null ) {
			mWindow.setContentView(R.layout.dialog_privacy_policy);
			mWindow.setGravity(Gravity.CENTER);
			mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			// This assignment replaces the window's flags with just the dim flag. A dimAmount of
			// 0.5 darkens the screen behind to half.
			lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			lp.dimAmount = 0.5f;
			mWindow.setAttributes(lp);
			TextView titleTextView = (TextView) mWindow.findViewById(R.id.dialog_pp_title);
			contentText = (TextView) mWindow.findViewById(R.id.dialog_pp__text);
			
			disagreeText = (TextView) mWindow.findViewById(R.id.dialog_pp_disagree);
			agreeButton = (Button) mWindow.findViewById(R.id.dialog_pp_agree);

			disagreeText.setOnClickListener((v) -> onDisagreeClicked(v));
			agreeButton.setOnClickListener((v) -> onAgreeClicked(v));
			// appName goes only into the title, so it never shifts the link offsets in the body.
			titleTextView.setText("Welcome to "+appName+"!\n");
			
			String allText = "We are committed to protecting your privacy and personal data. Please be sure to carefully read Terms of Service and " +
					"Privacy Policy which provide more details on " +
					"how we collect and use data.";
			
			
			allText = allText+" \n\nIf you agree to the content of the above agreement, please click \"agree\" below, to start to use our product and services.";
			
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
			ssb.setSpan(span, 96, 112, 0);
			// Worked example: "We are committed ... carefully read " is 96 characters, so "Terms
			// of Service" covers 96 to 112 (16 characters). " and " fills 112 to 117, and "Privacy
			// Policy" covers 117 to 131. Editing the first sentence moves these offsets, and an
			// end past the text length makes setSpan throw.
			ssb.setSpan(span1, 117, 131, 0);
			
			// Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
			contentText.setMovementMethod(LinkMovementMethod.getInstance());
			contentText.setText(ssb, TextView.BufferType.SPANNABLE);
			
		}
	}
	public void setOnDialogClickListener(PrivacyDialogListener listener){
		this.listener = listener;
	}
	
	
	
}
