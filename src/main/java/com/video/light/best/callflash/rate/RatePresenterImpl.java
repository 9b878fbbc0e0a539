/*
 * Drives the rating flow between a RateHost, the star view, the feedback dialog and an AppUtils
 * acting as RateActions. showRateDialog and showFeedbackDialog build their view through the host
 * and then dismiss the host. start loops an icon animation over the stars, and onStarClicked
 * replays the chosen number of stars before closing the view, opening the store when five stars
 * were picked. The feedback dialog fills six answer slots through setAnswer and clearAnswer, and
 * submitFeedback mails them with device details. Giving five stars or sending feedback both mark
 * the prompt as never to be shown again.
 */
package com.video.light.best.callflash.rate;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RatePresenterImpl implements RatePresenter {
    /**
     * The frames of the icon animation, shown in array order by start.
     */
    public static final int[] ICON_IDS = {R.drawable.rate_anim_1, R.drawable.rate_anim_2, R.drawable.rate_anim_3, R.drawable.rate_anim_4, R.drawable.rate_anim_5, R.drawable.rate_anim_6,
            R.drawable.rate_anim_7, R.drawable.rate_anim_8, R.drawable.rate_anim_9, R.drawable.rate_anim_10, R.drawable.rate_anim_11, R.drawable.rate_anim_12, R.drawable.rate_anim_13, R.drawable.rate_anim_14,
            R.drawable.rate_anim_15, R.drawable.rate_anim_16, R.drawable.rate_anim_17, R.drawable.rate_anim_18, R.drawable.rate_anim_19, R.drawable.rate_anim_20, R.drawable.rate_anim_21, R.drawable.rate_anim_22,
            R.drawable.rate_anim_23, R.drawable.rate_anim_24, R.drawable.rate_anim_25, R.drawable.rate_anim_26, R.drawable.rate_anim_27, R.drawable.rate_anim_28, R.drawable.rate_anim_29, R.drawable.rate_anim_30};


    /**
     * showRateDialog sets this to null, so showFeedbackDialog works only while it is still set.
     */
    private RateHost host;
    private ValueAnimator animator;
    private RateView rateView;
    private RateActions actions;
    private RateFeedbackDialog feedbackDialog;
    /**
     * Six slots filled through a 1-based index; the slot position selects the category label
     * logged in submitFeedback.
     */
    private String[] answers;

    public RatePresenterImpl(RateHost host) {
        this.host = host;
        actions = new AppUtils(this);
        answers = new String[6];
    }

    /**
     * The view must be present before start or onStarClicked; showRateDialog also sets it. Returns
     * this so calls can be chained.
     */
    public RatePresenter attachView(RateView rateView) {
        this.rateView = rateView;

        return this;
    }


    @Override
    public void start() {
        rateView.animateStar1();
        rateView.animateStar2();
        rateView.animateStar3();
        rateView.animateStar4();
        rateView.animateFiveStar();

        // Cancels the previous loop so that repeated start calls do not leave two animators
        // updating the icon.
        if (animator != null) {
            animator.cancel();
        }
        // Only the animated fraction is used below; the interpolated int value is ignored.
        animator = ValueAnimator.ofInt(ICON_IDS);
        animator.setDuration(1500);
        animator.setStartDelay(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // For example, a fraction of 0.5 gives index 15. Fractions close to 1 round to 30,
                // which is past the end, so the check skips that frame.
                int index = Math.round(value * ICON_IDS.length);
                if (index < ICON_IDS.length) {
                    rateView.showIcon(ICON_IDS[index]);
                }
            }
        });
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    @Override
    public void onStarClicked(final int n) {
        // Stops the icon loop so that it cannot draw over the star replay.
        if (animator != null) {
            animator.cancel();
        }
        rateView.hideIcon();
        rateView.clearSelection();

        final Context context = BaseApplication.getAppContext();
        if (n == 5) // 提示去 play store 评分
        {
            actions.neverShowAgain();
            if (AppUtils.isToast5StarEnabled(context)) {
                rateView.showToast("Please give us 5 stars in Google Play", Toast.LENGTH_LONG);
                FirebaseAnalytics.getInstance(context).logEvent("rate_5star_toast" + RateUtil.getVariantSuffix(), null);
            }
        } else // 给 N 星
        {
            rateView.showToast("Thanks for your rate", Toast.LENGTH_SHORT);
        }

        // Emits 1..n on an io thread, then sleeps one second before completing, so the view stays
        // up about a second after the stars animate on the main thread. Values above 5 fall
        // through the switch, and an n below 1 emits nothing and goes straight to completion.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                for (int i = 1; i <= n; i++) {
                    emitter.onNext(i);
                }
                Thread.sleep(1000);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        switch (integer) {
                            case 1:
                                rateView.animateStar1();
                                break;
                            case 2:
                                rateView.animateStar2();
                                break;
                            case 3:
                                rateView.animateStar3();
                                break;
                            case 4:
                                rateView.animateStar4();
                                break;
                            case 5:
                                rateView.animateFiveStar();
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On any error the view just closes, without opening the store.
                        rateView.dismiss();
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        if (n == 5) {
                            actions.openStore();
                        }

                        rateView.dismiss();
                    }
                });
    }

    @Override
    public void submitFeedback() {
        // Each selected answer adds "<br>" and its text, and logs one event labelled with its
        // category.
        StringBuilder feedBack = new StringBuilder();
        for (int i = 0; i < answers.length; i++) {
            String answer = answers[i];
            if (answer != null) {
                feedBack.append("<br>").append(answer);
                Map<String, String> map = new HashMap<String, String>();
                switch (i) {
                    case 0:
                        map.put("child", "Crash unexpected");
                        break;
                    case 1:
                        map.put("child", "Too much ads");
                        break;
                    case 2:
                        map.put("child", "Don't like call theme style");
                        break;
                    case 3:
                        map.put("child", "Poor design experience");
                        break;
                    case 4:
                        map.put("child", "Need more functions");
                        break;
                    case 5:
                        map.put("child", "Other");
                        break;
                    default:
                        break;
                }

                EventLogger.logEvent(BaseApplication.getAppContext(), "rate_sumbit" + RateUtil.getVariantSuffix(), map, 0);

            }

        }

        // If nothing was selected, a toast appears and the dialog stays open.
        if (feedBack.toString().length() == 0) {
            feedbackDialog.showToast("Please select the question you want to feedback", Toast.LENGTH_SHORT);
        } else {
            String appVersion = "";
            try {
                Context context = BaseApplication.getAppContext();
                // A missing package entry leaves the version empty instead of aborting the send.
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = "";
            }
            String phoneInfo = "<br>App Version: " + appVersion +
                    "<br>Phone: " + Build.MODEL +
                    "<br>System Version: " + Build.VERSION.RELEASE + "<br>";

            // The body uses "<br>" line breaks: a heading is added in front and the device details
            // at the end.
            feedBack.insert(0, "What issues,If any,are you having with Color Phone Flash?<br>");
            feedBack.append(phoneInfo);

            actions.sendFeedback(feedBack.toString());
            actions.neverShowAgain();
            feedbackDialog.dismiss();
        }
    }

    @Override
    public void dismissRate() {
        if (animator != null) {
            animator.cancel();
        }
        rateView.hideIcon();
        rateView.dismiss();
    }

    @Override
    public void closeFeedback() {
        feedbackDialog.dismiss();
    }

    @Override
    public void clearAnswer(int index, String answer) {
        // Only the slot is cleared and the answer argument is ignored; the index runs from 1 to 6.
        answers[index - 1] = null;
    }

    @Override
    public void showRateDialog() {
        // After this call the host is dismissed and released, so later calls must not need it.
        rateView = host.createRateView(this);
        rateView.showIn(host.getFragmentManager());
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_star_show" + RateUtil.getVariantSuffix(), null);

        host.dismiss();
        host = null;
    }

    @Override
    public void setAnswer(int index, String answer) {
        answers[index - 1] = answer;
    }

    @Override
    public void showFeedbackDialog() {
        // Needs a host, so it must come before showRateDialog; the host is dismissed here but
        // still kept.
        feedbackDialog = host.createFeedbackDialog(this);
        feedbackDialog.showIn(host.getFragmentManager());
        FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_feedback_show" + RateUtil.getVariantSuffix(), null);

        host.dismiss();
    }

}
