/*
 * Shows the star rating dialog: it inflates layout_star_rate, wires the five stars, a thanks
 * button and the background to the RatePresenter, and carries out the presenter's animation and
 * icon requests. Each click is forwarded only when ClickFilter.isValidClick accepts the view id,
 * and it is logged through trackEvent before it reaches the presenter. A presenter must be set
 * before the view is created, otherwise the dialog dismisses itself at once.
 */
package com.video.light.best.callflash.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.util.ClickFilter;

public class StarRateFragment extends RateConfig implements RateView {

    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;

    public ImageView ratingIcon;

    RatePresenter presenter;

    /**
     * Marks the star as selected and runs a 500 ms scale and fade together; AnimationSet(false)
     * lets each animation keep its own interpolator.
     */
    private void animateStar(View v) {
        v.setSelected(true);
        AnimationSet animSet = new AnimationSet(false);
        // 缩小：1.1——>1
        float scale = 1.1f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1, scale, 1);
        scaleAnimation.setDuration(500);
        animSet.addAnimation(scaleAnimation);
        // 渐显：0.2——>1
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1f);
        alphaAnimation.setDuration(500);
        animSet.addAnimation(alphaAnimation);
        // 设置中心点（中心点为图像的中心点）
        v.setPivotX(v.getWidth() / 2f);
        v.setPivotY(v.getHeight() / 2f);

        v.startAnimation(animSet);
    }

    @Override
    public void animateFiveStar() {
        animateStar(star5);
    }

    @Override
    public void showIcon(int id) {

        // Made visible on every frame because hideIcon uses GONE.
        ratingIcon.setVisibility(View.VISIBLE);
        ratingIcon.setImageResource(id);
    }

    @Override
    public void hideIcon() {
        ratingIcon.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Clears any star animations still running once the parent has handled the dismissal.
        star1.clearAnimation();
        star2.clearAnimation();
        star3.clearAnimation();
        star4.clearAnimation();
        star5.clearAnimation();
    }

    @Override
    public void clearSelection() {
        star1.setSelected(false);
        star2.setSelected(false);
        star3.setSelected(false);
        star4.setSelected(false);
        star5.setSelected(false);
    }

    @Override
    public void animateStar1() {
        animateStar(star1);
    }

    @Override
    public void animateStar2() {
        animateStar(star2);
    }

    @Override
    public void animateStar3() {
        animateStar(star3);
    }

    @Override
    public void animateStar4() {
        animateStar(star4);
    }

    @Override
    protected boolean onBackPressed() {
        // The back press is logged only when the filter accepts it, but the back handling always
        // goes to super.
        if (ClickFilter.isValidClick(getId())) {
            FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_star_back" + RateUtil.getVariantSuffix(), null);
        }

        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The view returned by super is replaced by the inflated rating layout.
        view = inflater.inflate(R.layout.layout_star_rate, container);

        star1 = view.findViewById(R.id.star1);
        star2 = view.findViewById(R.id.star2);
        star3 = view.findViewById(R.id.star3);
        star4 = view.findViewById(R.id.star4);

        star5 = view.findViewById(R.id.star5);
        ratingIcon = view.findViewById(R.id.ratingIcon);

        // A single listener serves all five stars; which star was tapped comes from its tag in
        // onStarClicked.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.isValidClick(view.getId())) {
                    onStarClicked(view);
                }
            }
        };

        star1.setOnClickListener(clickListener);
        star2.setOnClickListener(clickListener);
        star3.setOnClickListener(clickListener);
        star4.setOnClickListener(clickListener);
        star5.setOnClickListener(clickListener);

        view.findViewById(R.id.btn_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.isValidClick(view.getId())) {
                    onRateFiveStars();
                }
            }
        });

        view.findViewById(R.id.background_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickFilter.isValidClick(view.getId())) {
                    onThanksClicked();
                }
            }
        });


        // Without a presenter there is nothing to drive the view, so the dialog closes
        // immediately.
        if (presenter != null) {
            presenter.start();
        } else {
            dismiss();
        }

        return view;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        return super.show(transaction, tag);
    }

    /**
     * The thanks button counts as a five-star rating and takes the store path.
     */
    public void onRateFiveStars() {
        trackEvent("rate_star_5star_button");
        presenter.onStarClicked(5);
    }

    /**
     * A tap on the background closes the dialog without a rating.
     */
    public void onThanksClicked() {
        trackEvent("rate_star_onthanks");
        presenter.dismissRate();
    }

    /**
     * The tag must be a numeric string. For example, tag "3" logs "rate_star_3star" and calls
     * onStarClicked(3); a tag that is not a number throws NumberFormatException.
     */
    public void onStarClicked(View view) {
        trackEvent("rate_star_" + view.getTag() + "star");
        presenter.onStarClicked(Integer.parseInt(view.getTag().toString()));
    }


}
