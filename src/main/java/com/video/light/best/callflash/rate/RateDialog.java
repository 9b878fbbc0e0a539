/*
 * Chooses which rate screen to show and hosts the like step, whose love and no-way buttons log an
 * event and pass to the callback. show picks a star fragment, this like dialog, or no dialog; when
 * it shows none, it calls the dismiss listener at once. As a factory, it builds star and feedback
 * fragments that report their dismissal back here, and onDismiss forwards that to the outer
 * listener once.
 */
package com.video.light.best.callflash.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;

public class RateDialog extends RateConfig implements RateDialogFactory, RateConfig.RateDismissListener {

    public RateDialog() {
        // The adapter gets this dialog as its host, whereas the star path in show passes null
        // instead.
        callback = new RateCallbackAdapter(this);
    }

    /**
     * rateDismissListener must be non-null, because paths that show nothing call onDismiss on it
     * directly.
     */
    public static void show(FragmentActivity fragmentActivity, RateDismissListener rateDismissListener) {
        // Example: with like disabled, new rate enabled and shouldShowRate true, the star fragment
        // appears. With like enabled and shouldShowRate false, nothing shows and the listener is
        // notified at once.
        if (!AppUtils.isLikeEnabled(fragmentActivity)) {
            if (AppUtils.isRateNewEnabled(fragmentActivity)) {
                if (AppUtils.shouldShowRate(fragmentActivity)) {
                    StarRateFragment rateStarFragment = new StarRateFragment();
                    FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_star_show" + RateUtil.getVariantSuffix(), null);
                    rateStarFragment
                            .setDismissListener(rateDismissListener)
                            .setCallback(new RateCallbackAdapter(null).setStarDialog(rateStarFragment)).showIn(fragmentActivity.getSupportFragmentManager());
                    return;
                }
                rateDismissListener.onDismiss();
            } else {
                rateDismissListener.onDismiss();
            }
        } else if (AppUtils.shouldShowRate(fragmentActivity)) {
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_show" + RateUtil.getVariantSuffix(), null);
            new RateDialog().setDismissListener(rateDismissListener).showIn(fragmentActivity.getSupportFragmentManager());
        } else {
            rateDismissListener.onDismiss();
        }
    }

    @Override
    public StarRateFragment createStarDialog(RateCallback rateCallback) {
        // The cast is needed because setCallback returns RateDialogHost. Using this dialog as the
        // dismiss listener routes the child's dismissal through onDismiss below.
        return (StarRateFragment) new StarRateFragment().setDismissListener(this).setCallback(rateCallback);
    }

    @Override
    public RateFeedbackDialog createFeedbackDialog(RateCallback rateCallback) {
        return (RateFeedbackDialog) new RateFeedbackFragment().setDismissListener(this).setCallback(rateCallback);
    }

    
    @Override
    protected boolean onBackPressed() {
        // Logged on each back key callback; returning false then lets the dialog cancel.
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_back" + RateUtil.getVariantSuffix(), null);
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Called for its window setup; its returned view is not used.
        super.onCreateView(layoutInflater, viewGroup, bundle);
        View inflate = layoutInflater.inflate(R.layout.fragment_rate, viewGroup);
        inflate.findViewById(R.id.btn_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.onLoveClicked();
            }
        });
        inflate.findViewById(R.id.btn_noway).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateDialog.this.onNoWayClicked();
            }
        });
        return inflate;
    }

    @Override
    public void onDismiss() {
        // Clearing after forwarding means the outer listener hears at most one dismissal, even if
        // several child dialogs close.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
        this.dismissListener = null;
    }

    public void onLoveClicked() {
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_love" + RateUtil.getVariantSuffix(), null);
        callback.onLove();
    }

    @Override
    public int show(FragmentTransaction fragmentTransaction, String tag) {
        return super.show(fragmentTransaction, tag);
    }

    
    public void onNoWayClicked() {
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_noway" + RateUtil.getVariantSuffix(), null);
        callback.onNoWay();
    }
}
