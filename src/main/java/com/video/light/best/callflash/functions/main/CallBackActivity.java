/*
 * Shows the screen after a phone call ends: the caller's number, photo and call state, plus a gift
 * image that starts as a preset and may be swapped for an online theme. onCreateView runs
 * resolveLayout first, which picks the big or small layout and sets the size and in-app suffixes.
 * onActivityCreated then runs registerReceiverAndClose, which sets isIncoming and callTypePrefix,
 * before initialize, because bindCallInfo and every event name read those fields. initialize fills
 * in the call details and shows the preset gift, then calls loadGiftContent at once, or later
 * through ThemeRepository listeners once themes arrive. The home key, the close icon, the
 * call-list button and the gift each finish the host activity, and onDestroy releases the GIF and
 * the receiver.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.BaseFragment;
import com.video.light.best.callflash.base.Presenter;
import com.video.light.best.callflash.bean.ItemKey;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.stats.AdConfigStore;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.ui.ThemeRepository;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.GiftResUtils;
import com.video.light.best.callflash.util.PathUtils;
import com.video.light.best.callflash.util.PrefsHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * A fragment despite its name; its host is the activity returned by getActivity(), which every
 * exit path finishes.
 */
public class CallBackActivity extends BaseFragment<CallBackActivity, Presenter> {
    @BindView(R.id.head)

    ImageView head;
    @BindView(R.id.state)

    TextView state;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.button)
    Button button;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.gift_content)
    View gift_content;

    /**
     * Null until loadGiftContent picks an online theme; the gift click handler opens
     * LaunchActivity while it is null and InAppLaunchActivity otherwise.
     */
    private ThemesBean currentGift;
    @BindView(R.id.tv_callback_gift_desc)
    TextView tvCallbackGiftDesc;
    private String phoneNumber;
    @BindView(R.id.iv_callback_gift)
    GifImageView ivCallbackGift;
    @BindView(R.id.detail)
    TextView detail;
    /**
     * Set only by the download branch of loadGiftContent; onDestroy recycles it to release its
     * memory.
     */
    private pl.droidsonroids.gif.GifDrawable gifDrawable;
    private boolean isAccepted;
    /**
     * These times are read from the intent only for incoming calls; an absent extra defaults to
     * the current time, so a missing pair gives a duration near 0 seconds.
     */
    private long firstCallTime;
    private long answerCallTime;
    private long endCallTime;
    private boolean isIncoming;
    /**
     * Prefix of every result_page_gif_event name, set in registerReceiverAndClose; with the two
     * suffixes it forms names such as incomingCall_close_inapp_big.
     */
    private String callTypePrefix;
    /**
     * Bound to the looper of the thread that constructs the fragment; repository callbacks post
     * loadGiftContent through it, so that method runs on this thread whatever thread the callback
     * arrives on.
     */
    private Handler handler = new Handler();
    /**
     * Set by resolveLayout before any other method runs; it picks the layout, the placeholders and
     * which image URL is loaded.
     */
    private boolean bigSize;
    private String sizeSuffix;
    private String inAppSuffix;
    /**
     * At most one receiver is registered at a time: registerReceiverAndClose drops the old one
     * first, and onDestroy drops the last one.
     */
    private HomeKeyReceiver closeReceiver;

    /**
     * Holds the fragment weakly, so a registered receiver doesn't keep a finished fragment alive;
     * after it finishes the activity it clears the reference, so later home presses return early.
     */
    private static class HomeKeyReceiver extends BroadcastReceiver {
        private WeakReference<CallBackActivity> activityRef;

        HomeKeyReceiver(CallBackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The broadcast action has several reasons; only the reason extra homekey closes
                // the page, and every other reason is ignored.
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals("homekey", reason)) {
                    CallBackActivity callbackActivity = activityRef.get();
                    if (activityRef == null || callbackActivity == null) {
                        return;
                    }
                    EventLogger.getInstance(context).logEventWithParam("gift_category", "result_page_gif_event", callbackActivity.callTypePrefix + "home" + callbackActivity.inAppSuffix + callbackActivity.sizeSuffix);
                    Activity activity = callbackActivity.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    activityRef.clear();
                }
            }
        }
    }

    /**
     * Fills in the number, photo, state and detail from the host activity's intent, and needs
     * isIncoming and bigSize to be set already. Example for a missed call first rung at 13:05:00
     * and ended at 13:05:20: HOUR is 1 and AM_PM is 1, so detail reads "1:05 PM,Ring 20 seconds".
     */
    private void bindCallInfo() {
        Intent intent = getActivity().getIntent();
        phoneNumber = intent.getStringExtra("phoneNum");
        number.setText(phoneNumber);
        ItemKey contactInfo = CallController.getContactInfo(getContext(), phoneNumber);
        // The contact's photo path loads into the head view, with a placeholder sized to the
        // layout showing while it loads.
        Glide.with(this)
                .load(contactInfo.getPath())
                .apply(new RequestOptions().placeholder(bigSize ? R.drawable.ic_callback_bg_big_default_girl : R.drawable.ic_callback_bg_default_gilr))
                .into(head);
        if (isIncoming) {
            isAccepted = intent.getBooleanExtra("isAcceptCall", false);
            firstCallTime = intent.getLongExtra("mFirstCallTime", System.currentTimeMillis());
            answerCallTime = intent.getLongExtra("mAnswerCallTime", System.currentTimeMillis());
            endCallTime = intent.getLongExtra("mEndCallTime", System.currentTimeMillis());

            if (isAccepted) {
                state.setText("Accepted call");
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(answerCallTime);
                // Calendar.HOUR is 0-11, so hour 0 is shown as 12; minutes are
                // zero-padded. Duration is whole seconds, truncated: 65,900 ms gives 65.
                detail.setText(String.format("%d:%02d %s,Calling %d seconds", instance.get(Calendar.HOUR) == 0 ? 12 : instance.get(Calendar.HOUR),
                        instance.get(Calendar.MINUTE), instance.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - answerCallTime) / 1000));
            } else {
                // A missed call is measured from the first ring, not from an answer time, up to
                // the end of the call.
                state.setText("Missed call");
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(firstCallTime);
                detail.setText(String.format("%d:%02d %s,Ring %d seconds", instance.get(Calendar.HOUR) == 0 ? 12 : instance.get(Calendar.HOUR),
                        instance.get(Calendar.MINUTE), instance.get(Calendar.AM_PM) == 0 ? "AM" : "PM", (endCallTime - firstCallTime) / 1000));
            }
        } else {
            // Outgoing calls show no time or duration, so the detail row is removed from the
            // layout.
            state.setText("Outgoing call");
            detail.setVisibility(View.GONE);
        }
        // Opens the dialer's call-button screen if any app handles that action; the page finishes
        // whether or not one does.
        button.setOnClickListener(v -> {
            EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callTypePrefix + "toCallList" + inAppSuffix + sizeSuffix);
            Intent dialIntent = new Intent();
            dialIntent.setAction(Intent.ACTION_CALL_BUTTON);
            try {
                startActivity(dialIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            if (getActivity() != null) {
                getActivity().finish();
            }

        });
    }


    /**
     * If themes are already cached, the online gift loads now. If a load is running, a listener
     * waits for it and, on error, starts a fresh fetch through waitForThemes; otherwise
     * waitForThemes fetches directly. Each listener removes itself so that it fires only once.
     */
    protected void initialize(Bundle savedInstanceState) {
        bindCallInfo();
        setupPresetGift();
        List<ThemesBean> outsideThemes = ThemeRepository.getInstance(getContext()).getOutsideThemes();
        if (outsideThemes != null && outsideThemes.size() > 0) {
            loadGiftContent();
        } else {
            ThemeRepository repository = ThemeRepository.getInstance(BaseApplication.getAppContext());
            if (repository.isLoading()) {
                repository.addListener(new ThemeRepository.ThemeLoadListener() {
                    @Override
                    public void onSuccess() {
                        ThemeRepository.getInstance(BaseApplication.getAppContext()).removeListener(this);
                        handler.post(() -> loadGiftContent());
                    }

                    @Override
                    public void onError(boolean isNetworkError) {
                        ThemeRepository.getInstance(BaseApplication.getAppContext()).removeListener(this);
                        waitForThemes();
                    }
                });
            } else {
                waitForThemes();
            }
        }
    }

    /**
     * May run from a posted callback after the page has gone, so it first returns if the fragment
     * is detached or the activity is finishing or destroyed; isDestroyed exists only from API 17.
     */
    private void loadGiftContent() {
        if (getContext() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (getActivity() != null && getActivity().isDestroyed()) {
                return;
            }
        }
        List<ThemesBean> outsideThemes = ThemeRepository.getInstance(getContext()).getOutsideThemes();
        if (outsideThemes == null || outsideThemes.size() <= 0) {
            return;
        }
        // Move on to the next online theme, unless it is the one currently applied
        int nextIndex = PrefsHelper.getInstance(getContext()).getInt(ThemeRepository.OUTSIDE_THEME_INDEX_KEY, -1) + 1;
        // Example with three themes: a stored index of 1 gives nextIndex 2, and theme 2 is shown
        // unless its resolved video path is the one being applied. In that case currentGift stays
        // null and the preset remains, while the index still advances. A stored index of 2 gives
        // 3, which wraps to 0 and takes theme 0 with no applied check. With nothing stored, -1 + 1
        // starts at 0.
        if (nextIndex < outsideThemes.size()) {
            ThemesBean bean = outsideThemes.get(nextIndex);
            String applyingUriPath = BaseApplication.getApplyingUriPath();
            String path = PathUtils.resolvePath(bean.getVideo_url(), 4);
            if (!applyingUriPath.equals(path)) {
                currentGift = bean;
            }
        } else {
            nextIndex = 0;
            currentGift = outsideThemes.get(nextIndex);
        }
        // The index is saved even when the theme was skipped, so the next page moves on past it.
        PrefsHelper.getInstance(getContext()).putInt(ThemeRepository.OUTSIDE_THEME_INDEX_KEY, nextIndex);
        if (currentGift != null) {
            EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callTypePrefix + "online_gif_show" + inAppSuffix+sizeSuffix);
            EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "gif_items", currentGift.getItem_name() + "_impre" + inAppSuffix + sizeSuffix);

            String big_out_img = currentGift.getBig_out_img();
            // No-cache branch: loads the big image as a GIF with memory and disk caching off (the
            // strategy NONE), so each showing fetches again. Request, success and failure counts
            // are logged by source, CDN or "oss_".
            if (bigSize && GiftResUtils.isGifNoCacheEnabled()) {
                // hasImage gates the counters, so an empty URL logs no request, success or
                // failure.
                boolean hasImage = !TextUtils.isEmpty(big_out_img);
                // CDN URLs get no prefix and all others get oss_, for example
                // oss_request_total_nocache.
                String cdnPrefix = GiftResUtils.isCdnUrl(big_out_img) ? "" : "oss_";
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.default_gilr_4g)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                if (hasImage) {
                    EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(cdnPrefix + "request_total_nocache", "");
                    EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(cdnPrefix + String.format("request_%s_nocache", currentGift.getItem_name()), "");
                }
                Glide.with(BaseApplication.getAppContext())
                        .asGif()
                        .load(big_out_img)
                        .apply(options)
                        .listener(new RequestListener<com.bumptech.glide.load.resource.gif.GifDrawable>() {
                            @Override
                            public boolean onResourceReady(com.bumptech.glide.load.resource.gif.GifDrawable resource, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (currentGift != null) {
                                    if (hasImage) {
                                        EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(cdnPrefix + "success_total_nocache", "");
                                        EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(cdnPrefix + String.format("success_%s_nocache", currentGift.getItem_name()), "");
                                    }
                                }
                                // Returning false lets Glide go on to set the GIF into
                                // ivCallbackGift.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.gif.GifDrawable> target, boolean isFirstResource) {
                                if (currentGift != null) {
                                    if (hasImage) {
                                        EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(cdnPrefix + "failed_total_nocache", "");
                                        EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(cdnPrefix + String.format("failed_%s_nocache", currentGift.getItem_name()), e.getMessage());
                                    }
                                }
                                return false;
                            }
                        })
                        .into(ivCallbackGift);
            } else {
                RequestOptions options = new RequestOptions()
                        .placeholder(bigSize ? R.drawable.default_gilr_4g : R.drawable.default_gilr_3g);
                // The test_ counters track only big images whose URL is on the CDN.
                if (bigSize) {
                    if (GiftResUtils.isCdnUrl(big_out_img)) {
                        EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("test_total_begin_request", "");
                        EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(String.format("test_%s_begin_request", currentGift.getItem_name()), "");
                    }
                }

                // downloadOnly fetches the file through Glide's cache without decoding it, and the
                // SimpleTarget below decodes it as a pl.droidsonroids GifDrawable. Big layouts
                // load big_out_img and small ones the small image.
                Glide.with(BaseApplication.getAppContext())
                        .downloadOnly()
                        .load(bigSize ? big_out_img : currentGift.getSmall_out_img())
                        .apply(options)
                        .listener(new RequestListener<File>() {
                            @Override
                            public boolean onResourceReady(File resource, Object model, com.bumptech.glide.request.target.Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (currentGift !=null){
                                    // dataSource.name() tells the success report where the file
                                    // came from, such as REMOTE or a cache.
                                    GiftResUtils.reportGiftLoadSuccess(currentGift.getItem_name(), dataSource.name(), bigSize);
                                    if (bigSize) {
                                        if (GiftResUtils.isCdnUrl(big_out_img)) {
                                            EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("test_total_loaded_success", "");
                                            EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(String.format("test_%s_loaded_success", currentGift.getItem_name()), "");
                                            if (dataSource == DataSource.REMOTE) {
                                                EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("test_total_loaded_success_remote", "");
                                                EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(String.format("test_%s_loaded_success_remote", currentGift.getItem_name()), "");
                                            }
                                        }
                                    }
                                }
                                // Returning false lets the SimpleTarget still receive the file.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, final com.bumptech.glide.request.target.Target<File> target, boolean isFirstResource) {
                                if (currentGift !=null){
                                    GiftResUtils.reportGiftLoadFailed(currentGift.getItem_name(),bigSize);
                                    if (bigSize) {
                                        if (GiftResUtils.isCdnUrl(big_out_img)) {
                                            EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("test_total_load_failed", "");
                                            EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(String.format("test_%s_load_failed", currentGift.getItem_name()), "");
                                            EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("test_total_load_failed_reason_" + (e == null ? "unknown" : e.getMessage()), "");
                                            EventLogger.getInstance(BaseApplication.getAppContext()).logEvent(String.format("test_%s_load_failed_reason", currentGift.getItem_name()) + "_" + (e != null ? e.getMessage() : "unknown"), "");
                                        }
                                    }
                                }
                                return false;
                            }
                        })
                        .into(new com.bumptech.glide.request.target.SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> transition) {
                                try {
                                    // The drawable is kept in gifDrawable so onDestroy can recycle
                                    // it; if decoding throws, the error is printed and the preset
                                    // image stays.
                                    gifDrawable = new pl.droidsonroids.gif.GifDrawable(resource);
                                    ivCallbackGift.setImageDrawable(gifDrawable);
                                    gifDrawable.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
            // A null or empty desc falls back to the hi_i_love_you string.
            if (!TextUtils.isEmpty(currentGift.getDesc())) {
                tvCallbackGiftDesc.setText(currentGift.getDesc());
            } else {
                tvCallbackGiftDesc.setText(R.string.hi_i_love_you);
            }
        }
    }

    /**
     * Shows the size-matched preset image until an online gift replaces it, and sets up the gift
     * click. The click reads currentGift when tapped, so a gift loaded later changes where it
     * leads: to LaunchActivity while none is chosen, otherwise to InAppLaunchActivity told to jump
     * to that item's name.
     */
    private void setupPresetGift() {
        ivCallbackGift.setImageResource(bigSize ? R.drawable.default_gilr_4g : R.drawable.default_gilr_3g);
        EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callTypePrefix + "preset_gif_show" + inAppSuffix + sizeSuffix);
        gift_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsUtil.logEvent("gif_click");

                if (currentGift == null) {
                    EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callTypePrefix + "preset_gif_click" + inAppSuffix + sizeSuffix);
                    Intent presetIntent = new Intent(getContext(), LaunchActivity.class);
                    startActivity(presetIntent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "gif_items", currentGift.getItem_name() + "_click" + inAppSuffix + sizeSuffix);
                    EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callTypePrefix + "online_gif_click" + inAppSuffix + sizeSuffix);
                    Intent onlineIntent = new Intent(getContext(), InAppLaunchActivity.class);
                    onlineIntent.putExtra("new_intent_action", "jump_diversion_position");
                    onlineIntent.putExtra("position_diversion_jump_name", currentGift.getItem_name());
                    // FLAG_ACTIVITY_SINGLE_TOP lets an InAppLaunchActivity already on top take
                    // this as a new intent instead of starting a second copy.
                    onlineIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(onlineIntent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * Asks the repository to fetch the theme config. On success and on error alike it removes its
     * listener and posts loadGiftContent, which returns early while the list is still empty, so a
     * failed fetch leaves the preset gift in place.
     */
    private void waitForThemes() {
        ThemeRepository.getInstance(BaseApplication.getAppContext()).fetchThemeConfigWithListener(new ThemeRepository.ThemeLoadListener() {
            @Override
            public void onSuccess() {
                ThemeRepository.getInstance(BaseApplication.getAppContext()).removeListener(this);
                handler.post(() -> loadGiftContent());
            }

            @Override
            public void onError(boolean isNetworkError) {
                ThemeRepository.getInstance(BaseApplication.getAppContext()).removeListener(this);
                handler.post(() -> loadGiftContent());
            }
        });
    }

    /**
     * Runs from onActivityCreated before initialize. An earlier receiver is unregistered first, so
     * running again never registers two. isIncomingCall defaults to true, so an intent without
     * that extra is treated as an incoming call.
     */
    protected void registerReceiverAndClose() {
        if (closeReceiver != null) {
            getContext().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        closeReceiver = new HomeKeyReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        getContext().registerReceiver(closeReceiver, filter);
        isIncoming = getActivity().getIntent().getBooleanExtra("isIncomingCall", true);
        callTypePrefix = isIncoming ? "incomingCall_" : "outcalling_";
        EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callTypePrefix + "result_page_show" + inAppSuffix + sizeSuffix);
        close.setOnClickListener(v -> {
            EventLogger.getInstance(getContext()).logEventWithParam("gift_category", "result_page_gif_event", callTypePrefix + "close" + inAppSuffix + sizeSuffix);
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }

    /**
     * Called from onCreateView, so it runs before every other method and sets the fields that each
     * event name and image choice depend on. The result_page_size config decides between the big
     * and the small layout, and inAppSuffix is always _inapp here.
     */
    protected int resolveLayout() {
        bigSize = AdConfigStore.getInstance().shouldShowAdWithDefault(getContext(), "result_page_size", 100);
        sizeSuffix = bigSize ? "_big" : "_small";
        inAppSuffix = "_inapp";
        return bigSize ? R.layout.fragment_callback_big : R.layout.fragment_callback;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        registerReceiverAndClose();
        initialize(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the returned root becomes the fragment's view;
        // ButterKnife.bind fills the @BindView fields through CallBackActivity_ViewBinding.
        View fragmentView = inflater.inflate(resolveLayout(), null);
        ButterKnife.bind(this, fragmentView);
        StatsUtil.logEvent("gif_show");
        return fragmentView;
    }


    @Override
    public void onDestroy() {
        // Frees the decoded GIF and unregisters the home receiver, which would otherwise stay
        // registered on the context after the page is gone.
        super.onDestroy();
        if (gifDrawable != null) {
            gifDrawable.recycle();
        }
        if (closeReceiver != null) {
            getContext().unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
    }

    @Override
    public Presenter getPresenter() {
        return new Presenter();
    }
}
