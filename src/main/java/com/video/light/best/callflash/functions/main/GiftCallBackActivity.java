/*
 * Shows a result screen after a phone call. It reads the call details from the host activity's
 * intent into the header views, then shows a gift animation taken from the application's current
 * gift. Glide either decodes the gift straight into the view without caching or downloads it as a
 * file that is decoded into a GifDrawable. onCreateView picks the big or small layout, setting
 * bigSize and the event suffixes. onActivityCreated then runs setupView before bindCallInfo,
 * because setupView sets incomingCall and callPrefix, which bindCallInfo and the click handlers
 * read. When no gift exists yet, listeners on BaseApplication defer the image load, and a home-key
 * receiver finishes the host activity.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BaseFragment;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.bean.GiftBean;
import com.video.light.best.callflash.bean.ItemKey;
import com.video.light.best.callflash.stats.AdConfigStore;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.GiftResUtils;
import com.video.light.best.callflash.util.PrefsHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import pl.droidsonroids.gif.GifImageView;

/**
 * A fragment despite its name: the call extras come from the host activity's intent, and the
 * close, home, call-list and gift actions finish that host activity rather than removing the
 * fragment.
 */
public class GiftCallBackActivity extends BaseFragment<GiftCallBackActivity, Presenter> {
    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.state)
    TextView state;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.giftContent)
    View giftContent;
    @BindView(R.id.detailHead)
    View detailHead;
    @BindView(R.id.tvCallbackGiftDesc)
    TextView tvCallbackGiftDesc;
    @BindView(R.id.ivCallbackGift)
    GifImageView ivCallbackGift;
    /**
     * Registered in setupView and unregistered both when setupView runs again and in onDestroy, so
     * at most one instance is registered at a time.
     */
    private HomeKeyReceiver homeKeyReceiver;
    /**
     * sizeSuffix ("_big"/"_small"), giftSuffix ("_gift") and callPrefix
     * ("incomingCall_"/"outcalling_") are joined around an action into event names, for example
     * "incomingCall_" + "close" + "_gift" + "_big" gives "incomingCall_close_gift_big".
     */
    private String sizeSuffix;
    private String giftSuffix;
    private String callPrefix;
    /**
     * Stays null until BaseApplication supplies a current gift; while null, a tap on the gift area
     * opens LaunchActivity instead of the gift screen.
     */
    private GiftBean gift;

    /**
     * Set only by the download path and recycled in onDestroy.
     */
    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    /**
     * Decided by the ad config in chooseLayout; it selects the layout, placeholders, the image URL
     * and which test events are logged.
     */
    private boolean bigSize;
    private String phoneNumber;
    /**
     * Each time falls back to the current time when its extra is missing, so a missing pair gives
     * a duration close to zero.
     */
    private long firstCallTime, answerCallTime, endCallTime;
    private boolean isAccepted;
    private boolean incomingCall;

    /**
     * Needs the views bound and incomingCall already set by setupView, which onActivityCreated
     * guarantees by calling setupView first.
     */
    private void bindCallInfo() {
        Intent intent = getActivity().getIntent();
        phoneNumber = intent.getStringExtra("phoneNum");

        number.setText(phoneNumber);

        // The contact photo path goes to Glide; the default head drawable shows as the
        // placeholder, in the big or small variant to match the layout.
        ItemKey contactInfo = CallController.getContactInfo(getContext(), phoneNumber);
        com.bumptech.glide.Glide.with(this).load(contactInfo.getPath()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(
                bigSize ? R.drawable.defaut_head_big : R.drawable.defaut_head))
                .into(head);

        if (incomingCall) {
            // A missing flag counts as not accepted, so the call is shown as missed.
            isAccepted = intent.getBooleanExtra("isAcceptCall", false);
            firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
            answerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
            endCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());

            if (isAccepted) {
                state.setText("Accepted call");
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(answerCallTime);
                // HOUR is 12-hour based, so hour 0 is shown as 12; minutes are zero-padded, so
                // 14:05 is shown as "2:05 PM". The duration is (end - answer) / 1000 using integer division,
                // so 5999 ms shows as 5 seconds.
                detail.setText(String.format("%d:%02d %s,Calling %d seconds", instance.get(Calendar.HOUR) == 0 ? 12 : instance.get(Calendar.HOUR), instance.get(Calendar.MINUTE), instance.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - answerCallTime) / 1000));
            } else {
                // Same format as the accepted branch, but timed from the first ring: a ring
                // starting at 21:00:00.000 and ending at 21:00:12.500 shows "9:00 PM,Ring 12
                // seconds".
                state.setText("Missed call");
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(firstCallTime);
                detail.setText(String.format("%d:%02d %s,Ring %d seconds", instance.get(Calendar.HOUR) == 0 ? 12 : instance.get(Calendar.HOUR), instance.get(Calendar.MINUTE), instance.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - firstCallTime) / 1000));
            }
        } else {
            // Outgoing calls read no time extras and hide the detail line entirely.
            state.setText("Outgoing call");
            detail.setVisibility(View.GONE);
        }

        // Logs the tap, then opens the system call screen through ACTION_CALL_BUTTON; the host
        // activity finishes only if startActivity succeeds, and an exception such as no matching
        // handler is only printed, leaving the screen open.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callPrefix + "toCallList" + giftSuffix + sizeSuffix);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL_BUTTON);
                try {
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Can run several times: directly from setupView or later from gift listeners posted to the
     * main thread. The guards stop it from starting a load or logging impressions for a missing
     * gift or a host activity that is finishing or destroyed.
     */
    private void loadGiftImage() {
        if (gift == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        // Activity.isDestroyed exists only from API 17, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity() != null && getActivity().isDestroyed()) {
            return;
        }
        // Impression events are logged here, before the load result is known, so they count
        // attempts rather than successful displays.
        EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callPrefix + "online_gif_show" + giftSuffix + sizeSuffix);
        EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "gift_items", gift.getName() + "_" + "impre" + giftSuffix + sizeSuffix);
        final String url = gift.getBigGifImg();

        // Two paths follow. With big size and the no-cache switch on, Glide decodes the GIF
        // directly into the view, bypassing memory and disk cache. Otherwise the GIF is downloaded
        // to a file and decoded separately.
        if (bigSize && GiftResUtils.isGifNoCacheEnabled()) {
            final boolean hasUrl = !TextUtils.isEmpty(url);
            // Events for CDN URLs carry no prefix and all others get "oss_", so a failure is
            // counted as "failed_total_nocache" or "oss_failed_total_nocache".
            final String cachePrefix = GiftResUtils.isCdnUrl(url) ? "" : "oss_";
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(
                    R.drawable.local_default_pic)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE);
            // Request, success and failure events all require a non-empty URL, so the three
            // counters describe the same set of loads.
            if (hasUrl) {
                EventLogger.getInstance(BaseApplication.getAppContext())
                        .logEvent(cachePrefix + "request_total_nocache", "");
                EventLogger.getInstance(BaseApplication.getAppContext())
                        .logEvent(String.format(cachePrefix + "request_%s_nocache", gift.getName()), "");
            }
            // Loading with the application context ties the request to the app rather than to this
            // fragment's lifecycle.
            com.bumptech.glide.Glide.with(BaseApplication.getAppContext()).asGif().load(url).apply(options).listener(new com.bumptech.glide.request.RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (gift != null && hasUrl) {
                        EventLogger.getInstance(BaseApplication.getAppContext())
                                .logEvent(cachePrefix + "success_total_nocache", "");
                        EventLogger.getInstance(BaseApplication.getAppContext())
                                .logEvent(cachePrefix + String.format("success_%s_nocache", gift.getName()), "");
                    }
                    // Returning false lets Glide still hand the drawable to the view target, so
                    // the listener only observes.
                    return false;
                }

                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                    if (gift != null && hasUrl) {
                        EventLogger.getInstance(BaseApplication.getAppContext())
                                .logEvent(cachePrefix + "failed_total_nocache", "");
                        EventLogger.getInstance(BaseApplication.getAppContext())
                                .logEvent(cachePrefix + String.format("failed_%s_nocache", gift.getName()), e.getMessage());
                    }
                    // Returning false keeps Glide's normal failure handling for the target; the
                    // placeholder set above stays in place.
                    return false;
                }
            }).into(ivCallbackGift);

        } else {
            // This branch covers the small layout and the big layout when the no-cache switch is
            // off; the "test_" events are limited to big loads from CDN URLs.
            if (bigSize && GiftResUtils.isCdnUrl(url)) {
                EventLogger.getInstance(BaseApplication.getAppContext())
                        .logEvent("test_total_begin_request", "");
                EventLogger.getInstance(BaseApplication.getAppContext())
                        .logEvent(String.format("test_%s_begin_request", gift.getName()), "");
            }

            // downloadOnly fetches the raw file: the big GIF URL for the big layout, getGifImg
            // otherwise. The request is bound to this fragment's lifecycle.
            com.bumptech.glide.Glide.with(this).
                    downloadOnly().load(bigSize ? url : gift.getGifImg()).listener(new com.bumptech.glide.request.RequestListener<File>() {
                @Override
                public boolean onResourceReady(File resource, Object model, com.bumptech.glide.request.target.Target<File> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    if (gift != null) {
                        // 记录成功率
                        GiftResUtils.reportGiftLoadSuccess(gift.getName(), dataSource.name(), bigSize);

                        if (bigSize && GiftResUtils.isCdnUrl(url)) {
                            EventLogger.getInstance(BaseApplication.getAppContext())
                                    .logEvent("test_total_loaded_success", "");
                            EventLogger.getInstance(BaseApplication.getAppContext())
                                    .logEvent(String.format("test_%s_loaded_success", gift.getName()), "");
                            // A separate remote counter tells network fetches apart from cache
                            // hits among the successful loads.
                            if (dataSource == com.bumptech.glide.load.DataSource.REMOTE) {
                                EventLogger.getInstance(BaseApplication.getAppContext())
                                        .logEvent("test_total_loaded_success_remote", "");
                                EventLogger.getInstance(BaseApplication.getAppContext())
                                        .logEvent(String.format("test_%s_loaded_success_remote", gift.getName()), "");
                            }
                        }
                    }
                    return false;
                }

                @Override
                public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, com.bumptech.glide.request.target.Target<File> target, boolean isFirstResource) {
                    if (gift != null) {
                        // 记录失败率
                        GiftResUtils.reportGiftLoadFailed(gift.getName(), bigSize);

                        if (bigSize && GiftResUtils.isCdnUrl(url)) {
                            EventLogger.getInstance(BaseApplication.getAppContext())
                                    .logEvent("test_total_load_failed", "");
                            EventLogger.getInstance(BaseApplication.getAppContext())
                                    .logEvent(String.format("test_%s_load_failed", gift.getName()), "");

                            // The failure reason becomes part of the event name, and a null
                            // exception gives "test_total_load_failed_reason_unknown".
                            EventLogger.getInstance(BaseApplication.getAppContext())
                                    .logEvent("test_total_load_failed_reason_" + (e == null ? "unknown" : e.getMessage()), "");
                            EventLogger.getInstance(BaseApplication.getAppContext())
                                    .logEvent(String.format("test_%s_load_failed_reason", gift.getName()) + "_" + (e != null ? e.getMessage() : "unknown"), "");
                        }

                    }
                    return false;
                }
            }).into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                    try {
                        gifDrawable = new pl.droidsonroids.gif.GifDrawable(resource);
                        ivCallbackGift.setImageDrawable(gifDrawable);
                        gifDrawable.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        // Runs on both load paths; a null or empty description falls back to the default string
        // resource.
        if (!TextUtils.isEmpty(gift.getDesc())) {
            tvCallbackGiftDesc.setText(gift.getDesc());
        } else {
            tvCallbackGiftDesc.setText(R.string.cutie_sends_you_a_transparent_kiss);
        }


    }

    /**
     * Shows the preset placeholder and logs its impression right away, before any gift load can
     * replace it.
     */
    private void setupGiftClick() {
        giftContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtil.logEventWithSuffix("gif_click");
                // gift is read when the tap happens, so a gift that arrives after setup changes
                // where the tap leads.
                if (gift == null) {
                    EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callPrefix + "preset_gif_click" + giftSuffix + sizeSuffix);
                    Intent intent = new Intent(getContext(), LaunchActivity.class);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "gift_items", gift.getName() + "_click" + giftSuffix + sizeSuffix);
                    EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callPrefix + "online_gif_click" + giftSuffix + sizeSuffix);
                    Intent intent = new Intent(getContext(), GiftLaunchActivity.class);
                    intent.putExtra("gift", gift);
                    // NEW_TASK together with CLEAR_TASK clears the existing task, so the gift
                    // screen starts as the root of a fresh task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }

            }
        });
        ivCallbackGift.setImageResource(bigSize ? R.drawable.local_default_pic : R.drawable.local_default_pic_small);
        EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callPrefix + "preset_gif_show" + giftSuffix + sizeSuffix);
    }

    /**
     * Registers a one-shot listener, then asks BaseApplication to load the gift list. Either
     * callback posts loadGiftImage to the main looper so view work runs on the UI thread.
     * onGiftUpdated ignores its success flag, and if the gift is still null, loadGiftImage returns
     * early.
     */
    private void loadGiftAsync() {

        BaseApplication.addGiftListener(new BaseApplication.GiftListener() {
            @Override
            public void onGiftLoaded() {
                // Removing itself inside the callback makes the listener fire at most once.
                BaseApplication.removeGiftListener(this);
                gift = BaseApplication.getCurrentGift();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadGiftImage();
                    }
                });

            }

            @Override
            public void onGiftUpdated(boolean isLoadSuccess) {
                BaseApplication.removeGiftListener(this);
                gift = BaseApplication.getCurrentGift();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadGiftImage();
                    }
                });
            }
        });
        // 尝试加载一下
        BaseApplication.loadGiftList();
    }

    /**
     * Fills only the call details; onActivityCreated always passes null.
     */
    protected void initContent(Bundle savedInstanceState) {
        bindCallInfo();
    }

    protected void setupView() {
        // Unregisters a receiver left by an earlier run so the same fragment is never registered
        // twice.
        if (homeKeyReceiver != null) {
            getContext().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }

        homeKeyReceiver = new HomeKeyReceiver(this);
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast for several reasons; HomeKeyReceiver keeps only
        // the home-key one.
        IntentFilter i = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(homeKeyReceiver, i);

        // A missing extra counts as an incoming call.
        incomingCall = getActivity().getIntent().getBooleanExtra("isIncomingCall", true);
        callPrefix = incomingCall ? "incomingCall_" : "outcalling_";

        // giftSuffix and sizeSuffix are already set because chooseLayout ran during onCreateView.
        EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callPrefix + "result_page_show" + giftSuffix + sizeSuffix);
        // Opens the same call screen as the button but logs no event.
        detailHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL_BUTTON);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callPrefix + "close" + giftSuffix + sizeSuffix);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Installs the click handler and preset image before the gift check, so the placeholder is
        // visible whichever branch follows.
        setupGiftClick();
        gift = BaseApplication.getCurrentGift();
        // Three cases. With a current gift, the image loads at once. If the gift is ready but none
        // is current, loadGiftAsync requests the list again. If the gift is not ready, a listener
        // waits for it.
        if (gift != null) {
            loadGiftImage();
        } else {
            if (BaseApplication.isGiftReady()) {
                loadGiftAsync();
            } else {
                BaseApplication.addGiftListener(new BaseApplication.GiftListener() {
                    @Override
                    public void onGiftLoaded() {
                        BaseApplication.removeGiftListener(this);
                        gift = BaseApplication.getCurrentGift();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The activity is checked again because the callback can arrive
                                // after the host has started finishing.
                                if (getActivity() == null || getActivity().isFinishing()) {
                                    return;
                                }
                                loadGiftImage();
                            }
                        });
                    }

                    @Override
                    public void onGiftUpdated(boolean isLoadSuccess) {
                        // The update case falls back to a fresh request; the new listener is
                        // separate, so removing this one afterwards does not affect it.
                        loadGiftAsync();
                        BaseApplication.removeGiftListener(this);
                    }
                });
            }
        }
    }

    /**
     * Called from onCreateView before binding, so bigSize and both suffixes are set before any
     * other method reads them.
     */
    protected int chooseLayout() {
        bigSize = AdConfigStore.getInstance().shouldShowAd(getContext(), "result_page_size");
        sizeSuffix = bigSize ? "_big" : "_small";
        giftSuffix = "_gift";
        return bigSize ? R.layout.fragment_call_back_gift_big : R.layout.fragment_call_back_gift_small;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();
        // Must follow setupView, which sets incomingCall for bindCallInfo.
        initContent(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(chooseLayout(), null);
        ButterKnife.bind(this, view);
        // Counted when the view is created, separately from the result_page_show event logged in
        // setupView.
        StatsUtil.logEventWithSuffix("gif_show");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Increments the stored position, so a missing value becomes 1 and 4 becomes 5, then
        // requests the gift list again.
        int currentPosition = PrefsHelper.getInstance(getContext()).getInt2("last_gift_position", 0) + 1;
        PrefsHelper.getInstance(getContext()).putInt("last_gift_position", currentPosition);
        BaseApplication.loadGiftList();
        if (gifDrawable != null) {
            // Frees the decoded GIF's native frame buffer, which the garbage collector would not
            // reclaim promptly.
            gifDrawable.recycle();
        }
        if (homeKeyReceiver != null) {
            getContext().unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
    }

    @Override
    public Presenter getPresenter() {
        return new Presenter<>();
    }

    /**
     * Static and holding the fragment through a WeakReference, so the registered receiver does not
     * keep the fragment alive.
     */
    private static class HomeKeyReceiver extends BroadcastReceiver {
        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private WeakReference<GiftCallBackActivity> activityRef;

        HomeKeyReceiver(GiftCallBackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // Any reason other than the home key is ignored.
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_HOME_KEY)) {
                    // homekey
                    GiftCallBackActivity activity = activityRef.get();
                    if (activityRef != null && activity != null) {
                        EventLogger.getInstance(context).logEventWithParam("gift_category", "result_page_gif_event", activity.callPrefix + "home" + activity.giftSuffix + activity.sizeSuffix);
                        Activity callAdActivity = activity.getActivity();
                        if (callAdActivity != null) {
                            callAdActivity.finish();
                        }
                        // Clearing the reference makes a later home broadcast, arriving before
                        // unregistration, do nothing.
                        activityRef.clear();
                    }
                }
            }
        }
    }
}
