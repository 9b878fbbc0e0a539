/*
 * Base DialogFragment for the rate screens. It removes the dialog's title and background, ignores
 * outside taps, and routes the back key to an overridable hook. An optional dismiss listener is
 * told when the dialog is cancelled or dismissed. Subclasses receive a callback and a listener
 * through chained setters before showIn, and trackEvent adds a first-day or later suffix to
 * analytics event names.
 */
package com.video.light.best.callflash.rate;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.base.BaseApplication;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public abstract class RateConfig extends DialogFragment implements RateDialogHost {
    public static boolean pendingRateShow = false;
    public static boolean permissionRequested;
    protected RateCallback callback;
    protected RateDismissListener dismissListener;

    public interface RateDismissListener {
        void onDismiss();
    }

    /**
     * Back cancels the dialog without dismiss(), so the listener is told here.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
    }

    @Override
    public void dismiss() {
        // RateDialog is skipped here because it relays its children's dismissals through its own
        // onDismiss. The listener field is read when the timer fires, not when dismiss is called.
        if (!(this instanceof RateDialog) && this.dismissListener != null) {
            // Notify the listener 100 ms later on the main thread
            Observable.timer(100L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long l) throws Exception {
                    RateConfig.this.dismissListener.onDismiss();
                }
            });
        }
        super.dismiss();
        // The callback is cleared right after super.dismiss(), so it is already null when the 100
        // ms notification arrives and for any later handler.
        this.callback = null;
    }

    @Override
    public void showToast(final String text, final int duration) {
        // Skipped when the host activity is gone or finishing; the toast uses the application
        // context rather than the activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), text, duration).show();
                }
            });
        }
    }

    public RateConfig setDismissListener(RateDismissListener rateDismissListener) {
        this.dismissListener = rateDismissListener;
        return this;
    }

    @Override
    public void showIn(FragmentManager fragmentManager) {
        // The tag is the subclass's simple name, for example "StarRateFragment".
        show(fragmentManager, getClass().getSimpleName());
    }

    /**
     * Returns the host interface, so callers that need the concrete fragment cast the result back.
     */
    public RateDialogHost setCallback(RateCallback rateCallback) {
        this.callback = rateCallback;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // FEATURE_NO_TITLE must be requested before content is added, so it goes here before the
        // view is created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With outside taps ignored, only back and the screen's own buttons can close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // onKey fires for both the down and up events, so onBackPressed
                // may run twice per press. Returning false keeps default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return RateConfig.this.onBackPressed();
                }
                return false;
            }
        });
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    /**
     * Returning false lets back cancel the dialog, which leads to onCancel. An override that
     * returns true keeps the dialog open.
     */
    protected boolean onBackPressed() {
        return false;
    }

    protected void trackEvent(String eventName) {
        // For example, "rate_later" becomes "rate_later_new" within a day of the first open and
        // "rate_later_old" after that; params are null.
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent(eventName + RateUtil.getVariantSuffix(), null);
    }
}
