/*
 * Shows a horizontal gallery of call-flash themes passed in through the launching intent, with a
 * blurred copy of the centred theme behind it and a bottom button that either downloads or applies
 * that theme. onCreate reads the theme list and start index, then runs initViews,
 * computeLayoutSizes and setupGallery in that order, because each uses fields the previous step
 * fills. When scrolling settles, the centred position goes to loadBlurredPreview,
 * updateStatusBarTint and the page indicator, and updateApplyButton picks the listener for the
 * button. Downloads and card taps pass through an interstitial ad to ThemePreviewActivity, and
 * this page forwards that page's successful result to its own caller. Applying passes through
 * permission checks, an optional ringtone choice and another ad, then stores the theme path and
 * returns the theme.
 */
package com.video.light.best.callflash.functions.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.ad.core.InterstitialCallback;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.rate.AdHelper;
import com.video.light.best.callflash.helper.AppUtils;
import com.video.light.best.callflash.rate.RateConfig;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.CallController;
import com.video.light.best.callflash.util.FastBlur;
import com.video.light.best.callflash.util.PathUtils;
import com.video.light.best.callflash.view.PageIndicatorView;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import org.obvivex.lib.screen.ScreenInfoUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主题画廊页面：支持横向滚动选择主题，并处理下载、预览与应用流程。
 */
public class ThemeGalleryActivity extends AppCompatActivity {

    /** 广告单元 ID。 */
    private final String adUnitId = "YOUR_AD_UNIT_ID";

    /** 是否启用广告弹窗流程。 */
    private boolean adEnabled;

    /** 为 true 时广告事件记为下载，否则记为返回。 */
    private boolean downloadFlow;

    /** 是否仍有未授予的权限。 */
    private boolean pendingPermission = false;

    /** 进入页面时展示的主题位置。 */
    private int initialIndex;

    /** 是否弹出过第一项权限对话框。 */
    private boolean writeSettingsPrompted;

    /** 按位置缓存模糊背景图。 */
    private HashMap<String, SoftReference<BitmapDrawable>> bitmapCache;

    /** 列表中当前中心位置。 */
    private int currentIndex;

    /** 当前正在应用的主题。 */
    ThemesBean selectedTheme;

    /** 横向滚动主题列表。 */
    private RecyclerView recyclerView;

    /** 底部页码指示器。 */
    private PageIndicatorView pageIndicator;

    /** 背景模糊预览图。 */
    private View previewBackground;

    /** 返回按钮。 */
    private View backButton;

    /** 根据屏幕尺寸修正后的卡片宽高。 */
    private int itemWidth;
    private int itemHeight;

    /** 卡片圆角半径。 */
    private int itemSpacing;

    /**
     * Set to true by showPermissionDialog(1), in the same way that writeSettingsPrompted is set by
     * showPermissionDialog(0).
     */
    private boolean notificationPrompted;

    /**
     * Read from the intent bundle in onCreate and handed to the adapter as the same list, so
     * positions from the layout manager, the page indicator and the blur cache all index into it.
     */
    private ArrayList<ThemesBean> themes;

    /** 语音选择提示区域。 */
    View voiceTipLayout;
    View voiceTipClose;
    View systemUseButton;
    View currentUseButton;

    /** 主操作按钮：下载或应用。 */
    private View applyButton;
    private TextView applyLabel;

    /**
     * Created in setupGallery; updateApplyButton and refreshAdapterSelection both dereference it,
     * so neither may run before setupGallery.
     */
    private ThemeAdapter adapter;

    /** 提示应用主题前的权限对话框。 */
    private void showPermissionDialog(final int positionParam) {
        // Position 0 leads to the general permission settings plus the guide page, and position 1
        // leads to notification-listener access; any other value shows a dialog whose tap only
        // cancels it.
        if (positionParam == 0) {
            writeSettingsPrompted = true;
        } else if (positionParam == 1) {
            notificationPrompted = true;
        }

        final Dialog dialog = new Dialog(this, R.style.permission_dialog);
        View view = View.inflate(this, R.layout.layout_dialog, null);
        // The whole inflated layout acts as the button: a tap anywhere on it opens the matching
        // settings screen and then cancels the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positionParam == 0) {
                    openPermissionGuide();
                } else if (positionParam == 1) {
                    openNotificationSettings();
                }
                dialog.cancel();
            }
        });
        dialog.setContentView(view);
        // Outside taps are ignored, so the dialog closes only through the view's click handler or
        // the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Scales each gallery card by how far its fraction is from 0, the centred card; the pivot is
     * the card's centre.
     */
    public class PivotScaleTransformer implements GalleryLayoutManager.ItemTransformer {

        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            // 以卡片中心作为缩放轴，偏离中心越远缩得越小。
            item.setPivotX(item.getWidth() / 2.0f);
            item.setPivotY(item.getHeight() / 2.0f);
            // Example: fraction 0 gives scale 1.0, fraction 0.5 or -0.5 gives 0.9, and fraction 1
            // or -1 gives 0.8.
            float scale = 1.0f - Math.abs(fraction) * 0.2f;
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

    /**
     * Holds the name label, voice icon and applied mark from lock_screen_item; the card image
     * itself is set as the item view's background, not in an ImageView.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameLabel;
        public View voiceIcon;
        public ImageView appliedMark;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            appliedMark = itemView.findViewById(R.id.checked_icon);
            nameLabel = itemView.findViewById(R.id.lockscreen_name);
            voiceIcon = itemView.findViewById(R.id.item_icon_voice);
        }
    }

    /**
     * One instance serves every card. The layout position of the tapped view selects the theme,
     * and the range check drops taps on views with no layout position (-1) or outside the list.
     */
    class ThemeItemClickListener implements View.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            int pos = recyclerView.getChildLayoutPosition(v);
            if (pos > -1 && pos < themes.size()) {
                trackDownloadClick();
                ThemesBean theme = themes.get(pos);
                // false marks a plain tap, so the preview opens without a download request and
                // click statistics are logged.
                handleThemeAction(theme, false);
            }
        }
    }

    /**
     * Widths, heights and the corner radius must be set through the setters before any view is
     * created, because onCreateViewHolder and the Glide override read them.
     */
    static class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        private Context context;
        private List<ThemesBean> themes;
        private ThemeItemClickListener itemClickListener;
        /**
         * Stays -1 until a full bind meets the applied theme, then keeps the last such position;
         * the payload-only bind never updates it.
         */
        private int appliedPosition = -1;

        /** 卡片尺寸与圆角半径。 */
        private int itemWidth;
        private int itemHeight;
        private int cornerRadius;

        public ThemeAdapter(Context context, List<ThemesBean> themes) {
            this.context = context;
            this.themes = themes;
        }

        public int getAppliedPosition() {
            return appliedPosition;
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder viewHolder, int position) {
            ThemesBean theme = themes.get(position);
            // The tag records which theme this view currently shows, so the asynchronous image
            // callback below can tell whether the holder was rebound in the meantime.
            viewHolder.itemView.setTag(theme);
            Glide.with(context).load(theme.getSmall_image_url()).apply(new RequestOptions()
                    .centerCrop()
                    .override(itemWidth, itemHeight))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource,
                                Transition<? super Drawable> glideAnimation) {
                            // A recycled holder may already show another theme when this load
                            // finishes; returning early keeps the old image from replacing the new
                            // one.
                            if (viewHolder.itemView.getTag() != theme) {
                                return;
                            }
                            // 优先转为圆角图，失败时直接使用原图。
                            try {
                                // If Glide delivers a drawable that is not a BitmapDrawable, the
                                // cast throws ClassCastException, and the catch then sets the
                                // unrounded drawable instead.
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                        .create(context.getResources(), ((BitmapDrawable)resource).getBitmap());
                                circularBitmapDrawable.setCornerRadius(cornerRadius);
                                viewHolder.itemView.setBackground(circularBitmapDrawable);
                            } catch (Exception exception) {
                                viewHolder.itemView.setBackground(resource);
                            }
                        }
                    });

            // Any non-zero is_voice shows the icon, matching the non-zero test that shows the
            // ringtone tip in ApplyClickListener.
            if (theme.getIs_voice() == 0) {
                viewHolder.voiceIcon.setVisibility(View.GONE);
            } else {
                viewHolder.voiceIcon.setVisibility(View.VISIBLE);
            }
            viewHolder.nameLabel.setText(theme.getItem_name());

            // 标记当前已应用的主题，并记录其位置。
            boolean same = ThemeGalleryActivity.isThemeApplied(theme);
            if (same) {
                viewHolder.appliedMark.setVisibility(View.VISIBLE);
                // The stored slot is what refreshAdapterSelection later refreshes, so that the
                // mark can be cleared once another theme is applied.
                appliedPosition = viewHolder.getAdapterPosition();
            } else {
                viewHolder.appliedMark.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onBindViewHolder(ThemeViewHolder holder, int position, List<Object> payloads) {
            // 有 payload 时只刷新应用状态标记。
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // refreshAdapterSelection sends payload 0 and lands here; the image, name and
                // voice icon keep what the last full bind set, and appliedPosition is left
                // unchanged.
                ThemesBean theme = themes.get(position);
                boolean same = ThemeGalleryActivity.isThemeApplied(theme);
                if (same) {
                    holder.appliedMark.setVisibility(View.VISIBLE);
                } else {
                    holder.appliedMark.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the view layout params from
            // the parent; both branches then overwrite the width and height with the computed card
            // size.
            View view = LayoutInflater.from(context).inflate(R.layout.lock_screen_item, parent, false);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (null == lp) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                lp.width = itemWidth;
                lp.height = itemHeight;
                view.setLayoutParams(lp);
            } else {
                lp.width = itemWidth;
                lp.height = itemHeight;
            }
            ThemeViewHolder vh = new ThemeViewHolder(view);
            // The holder calls through the adapter's current listener, so updateApplyButton can
            // install or clear it later without touching views already created; while it is null,
            // taps do nothing.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onClick(v);
                    }
                }
            });
            return vh;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of throwing.
            return themes == null ? 0 : themes.size();
        }

        public void setItemHeight(int itemHeight) {
            this.itemHeight = itemHeight;
        }

        public void setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
        }

        public void setItemWidth(int itemWidth) {
            this.itemWidth = itemWidth;
        }

        public void setOnItemClickListener(ThemeItemClickListener listener) {
            itemClickListener = listener;
        }
    }

    /** 主题数量，用作缓存的初始容量。 */
    private int itemCount;

    /** 卡片左右留白。 */
    private int margin;
    /** 组装横向画廊列表与对应的页码指示器。 */
    private void setupGallery() {
        // 使用带有缩放效果的横向画廊，适合全屏卡片滚动体验。
        GalleryLayoutManager layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        layoutManager.attach(recyclerView);
        layoutManager.setItemTransformer(new PivotScaleTransformer());
        adapter = new ThemeAdapter(this, themes);
        adapter.setItemHeight(itemHeight);
        adapter.setItemWidth(itemWidth);
        // itemSpacing is used as the corner radius, so the 7 dp computed in computeLayoutSizes
        // becomes the rounding of every card.
        adapter.setCornerRadius(itemSpacing);
        recyclerView.setAdapter(adapter);

        // 滚动停止后，将背景模糊图、底部按钮和页码同步到中心卡片。
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers the sync, so the blur load, permission routing and
                // button update run once per settled scroll, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManage = recyclerView.getLayoutManager();
                    if (layoutManage instanceof GalleryLayoutManager) {
                        int centerPos = ((GalleryLayoutManager)layoutManage).getCurScrollPosition();
                        loadBlurredPreview(centerPos, previewBackground);
                        updateStatusBarTint(centerPos);
                        // 圆点页码索引从 1 开始，而主题位置从 0 开始。
                        try {
                            pageIndicator.setIndex(centerPos + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // currentIndex is updated last; onResume and refreshAdapterSelection read
                        // it to know the centred theme.
                        currentIndex = centerPos;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // 初始主题不在首位时，延迟滚动到该位置。
        if (initialIndex != 0) {
            // No scroll is scheduled for index 0. For any other start, the smooth scroll is posted
            // 500 ms after the adapter has been set.
            recyclerView.postDelayed(() -> scrollToInitialPosition(), 500);
        }

        // 根据主题数量绘制页码，并调整指示器宽度。
        try {
            int number = themes.size();
            pageIndicator.setmCircleNumber(number);
            // The indicator counts from 1, so a start index of 2 lights the third dot.
            pageIndicator.setIndex(initialIndex + 1);
            ViewGroup.LayoutParams lp = pageIndicator.getLayoutParams();
            // 指示器宽度按圆点数量和圆点间距动态计算。
            lp.width = ScreenInfoUtil.dip2px(this, 8) * number
                    + (number > 1 ? ScreenInfoUtil.dip2px(this, 8) * (number - 1) : 0);
            // Example: 5 themes give 5 dots of 8 dp plus 4 gaps of 8 dp, 72 dp in pixels; a single
            // theme gives 8 dp with no gap.
            pageIndicator.setLayoutParams(lp);
            pageIndicator.requestLayout();
        } catch (Exception e) {
            // An indicator failure is only printed, so the gallery still works without a correct
            // page indicator.
            e.printStackTrace();
        }
        // 创建背景图缓存，并加载当前位置的背景。
        bitmapCache = new HashMap<>(itemCount);
        loadBlurredPreview(currentIndex, previewBackground);
    }

    /** 根据屏幕尺寸和对齐约束计算列表项尺寸。 */
    private void computeLayoutSizes() {
        // Also fixes the cache's initial capacity; themes must already be loaded from the intent.
        itemCount = themes.size();
        int pw = ScreenInfoUtil.getScreenWidth(this);
        int ph = ScreenInfoUtil.getScreenHeight(this);

        itemSpacing = ScreenInfoUtil.dip2px(this, 7);
        // Width is the screen minus 34 dp on each side and a further 30 dp; height is the screen
        // minus 66, 65 and 36 dp.
        itemWidth = pw - ScreenInfoUtil.dip2px(this, 34) * 2 - ScreenInfoUtil.dip2px(this, 30);
        int height = ph - ScreenInfoUtil.dip2px(this, 66) - ScreenInfoUtil.dip2px(this, 65)
                - ScreenInfoUtil.dip2px(this, 36);
        itemHeight = height;

        // 按固定宽高比计算；按宽度算出的高度超出可用高度时，改为按高度缩小宽度。
        int width = itemWidth;
        float whRatio = 0.5631399f;
        float whResult = width / whRatio;
        // Example: a 1080 x 2340 px screen where those dp values come to 102, 90, 198, 195 and 108
        // px gives itemWidth 786 and height 1839; 786 / 0.5631399 is about 1395.7, which fits, so
        // itemHeight becomes 1395. With a height of 1200, the ratio result would not fit, so
        // itemWidth becomes min(675, 786) = 675 and itemHeight stays 1200.
        if (whResult <= height) {
            itemHeight = (int)whResult;
        } else {
            itemWidth = Math.min((int)(height * whRatio), width);
        }
        // Centres the card: (1080 - 786) / 2 = 147 px on each side in the first example.
        margin = (pw - itemWidth) / 2;
    }

    /** 底部按钮与列表项的点击监听。 */
    private ApplyClickListener applyListener = new ApplyClickListener();
    /**
     * This single instance reaches the adapter only through updateApplyButton, so card taps do
     * nothing until the first button update for a non-null theme.
     */
    private ThemeItemClickListener itemClickListener1 = new ThemeItemClickListener();
    private DownloadClickListener downListener = new DownloadClickListener();

    /**
     * 下载按钮点击事件
     */

    class DownloadClickListener implements View.OnClickListener {
        /**
         * Set by updateApplyButton when the button switches to download mode; a tap acts on
         * whichever theme was set last.
         */
        private ThemesBean selectedTheme;
        public void setTheme(ThemesBean theme) {
            this.selectedTheme = theme;
        }
        @Override
        public void onClick(View v) {
            // true requests a download in the preview and logs the download statistics.
            handleThemeAction(selectedTheme, true);
        }
    }

    /**
     * 应用按钮点击事件
     */
    class ApplyClickListener implements View.OnClickListener {

        /**
         * Set by updateApplyButton when the centred theme is available but not applied.
         */
        private ThemesBean selectedTheme;

        public void setTheme(ThemesBean theme) {
            this.selectedTheme = theme;
        }

        @Override
        public void onClick(View view) {
            // Copied to the activity because applyTheme, applyVoiceTheme and the ringtone tip
            // buttons read the activity's selectedTheme, not this listener's.
            ThemeGalleryActivity.this.selectedTheme = this.selectedTheme;
            // 含语音的主题先展示铃声选择提示。
            if(this.selectedTheme.getIs_voice() != 0){
                showVoiceTip();
            }
            // The download_click event is logged on every apply tap, whatever happens next.
            trackDownloadClick();

            // 应用主题前检查所需权限，缺少时弹出对应的权限对话框。
            // 权限对话框的跳转参数用来决定进入哪个系统设置页。
            boolean isShouldOpenNotification = true;
            // Without the settings permission, dialog 0 is shown, pendingPermission is set, and
            // the apply is held back.
            boolean isGetSettingPermission = CallController.isEnabled();
            if (!isGetSettingPermission) {
                pendingPermission = true;
                showPermissionDialog(0);
                isShouldOpenNotification = false;
            }

            // Notification-listener access is checked only on API 21 and above; when both
            // permissions are missing, both dialogs are shown.
            if (Build.VERSION.SDK_INT >= 21) {
                if (!isNotificationListenerEnabled()) {
                    pendingPermission = true;
                    showPermissionDialog(1);
                    isShouldOpenNotification = false;
                }
            }

            // Only with both permissions in place does the apply proceed. applyVoiceTheme applies
            // at once only for themes without voice; voice themes wait for a button in the tip
            // shown above.
            if (isGetSettingPermission == true && isShouldOpenNotification == true) {
                pendingPermission = false;
                applyVoiceTheme(selectedTheme);
            }
            // These statistics are logged even when a permission dialog stopped the apply.
            StatsUtil.logEvent("theme_apply_all");
            StatsUtil.logEventWithSuffix("theme_apply");
            if (selectedTheme.getType() == 4) {
                StatsUtil.logParams("theme_" + selectedTheme.getIndex(), "apply", selectedTheme.getItem_name());
            }
        }
    }
    /** 按主题是否可用，把底部按钮切换为下载、应用或应用中。 */
    private void updateApplyButton(int position) {
        // themes.get throws for a position outside the list; the null branch below covers only
        // null entries.
        ThemesBean _theme = themes.get(position);
        if (_theme != null) {
            // A theme of type 1 counts as available without the download check.
            if (_theme.getType() == 1 || isThemeDownloaded(_theme)) {
                hideLoadingState();

                applyLabel.setSelected(true);
                boolean applied = isThemeApplied(_theme);

                // The applied theme shows Applying with no listener, so tapping the button does
                // nothing.
                if (applied) {
                    applyLabel.setText("Applying");
                    applyButton.setOnClickListener(null);
                } else {
                    applyLabel.setText("Apply");
                    applyListener.setTheme(_theme);
                    applyButton.setOnClickListener(applyListener);
                }
            } else {

                applyLabel.setSelected(false);
                applyLabel.setText("Download");
                downListener.setTheme(_theme);
                applyButton.setOnClickListener(downListener);
            }
            // Card taps are enabled here on every update for a non-null theme, and disabled in the
            // null branch.
            adapter.setOnItemClickListener(itemClickListener1);
        } else {
            applyButton.setOnClickListener(null);
            adapter.setOnItemClickListener(null);
        }
    }

    /** 从原始列表中取出以 center 为中心的 themesCount 个主题。 */
    public static ArrayList<ThemesBean> getThemesAroundCenter(final List<ThemesBean> originDatas, int center, int themesCount){
        // Builds a new list; the source list is only read.
        int length=originDatas.size();

        //判断输入的数据
        if (length <= center || center < 0){
            // A center below 0 or at or past the end is rejected before the size comparison, so
            // even a list shorter than themesCount needs a valid center.
            throw new IndexOutOfBoundsException("center必须处于原始数据中");
        }

        ArrayList<ThemesBean> themes = new ArrayList<>();
        if (length > themesCount) {//如果对象数据总量大于请求数量，则执行

            int indexLimit;
            if ((themesCount & 0x1) != 0) {//判断themesCount是否奇数 奇数为真
                // indexLimit is the number of items allowed on each side: 3 gives 1 and 4 gives 2.
                // For even counts the start is moved up by one below, so the window still holds
                // exactly themesCount items.
                indexLimit = (themesCount -1) / 2;
            } else {
                indexLimit = themesCount / 2;
            }

            int startIndex, endIndex;
            if (center + indexLimit <= length) {//判断center后续数据是否够indexLimit个记录

                // Example: length 10, center 5, count 3 gives endIndex 6 and startIndex 4, items 4
                // to 6; count 4 gives endIndex 7 and startIndex 5 - 2 + 1 = 4, items 4 to 7.
                endIndex = center + indexLimit;

                if ((center - indexLimit + ((themesCount & 0x1) == 0 ? 1 : 0)) < 0) {//判断center前侧数据是否够indexLimit个记录
                    // Example: center 0 and count 4 give 0 - 2 + 1 = -1, so the window is pinned
                    // to items 0 to 3.
                    startIndex = 0;
                    endIndex = themesCount - 1;
                } else {
                    // Example: length 10, center 9, count 3 gives endIndex 10, so endIndex drops
                    // to 9 and center to 8, which gives startIndex 7 and items 7 to 9.
                    if (endIndex == length) {
                        //防止下标越界
                        --endIndex;
                        --center;
                    }
                    startIndex = (center - indexLimit) + ((themesCount & 0x1) == 0 ? 1 : 0);//计算新的开始位置
                }
            } else {
                //后续数据不足，取最后themesCount个记录
                endIndex = length - 1;
                // Example: length 10, center 9, count 4 gives 9 + 2 = 11 > 10, so the last four
                // items, 6 to 9, are taken.
                startIndex = length - themesCount;
            }

            for (int i = startIndex; i < endIndex + 1; ++i) {
                themes.add(originDatas.get(i));
            }

        } else {
            // When length is at most themesCount, every item is copied in order.
            themes.addAll(originDatas);
        }

        return themes;
    }

    /** 读取传入的主题列表并初始化页面。 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_gallery);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bunder = intent.getBundleExtra("intent_bundle");
            // The launching intent must carry a bundle under intent_bundle with the theme list and
            // start index. currentIndex starts equal to initialIndex, so the first blur and button
            // update use the start theme.
            themes = bunder.getParcelableArrayList("theme_beans_extra");
            initialIndex = bunder.getInt("main_theme_show_index");
            currentIndex = initialIndex;
        }
        trackDownloadPageShow();

        getIntent().getStringExtra("form");

        // An ad is shown on entry with no callback, then another is loaded so the back and apply
        // paths have one ready.
        InterstitialAdManager.getInstance().showAd(this, null);
        preloadAd();

        // The order matters: sizes need the theme list, and setupGallery needs both the found
        // views and the computed sizes.
        initViews();
        computeLayoutSizes();
        setupGallery();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to ThemeGalleryPermissions, the same helper that updateStatusBarTint calls.
        ThemeGalleryPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** 回到前台时刷新应用状态和底部按钮。 */
    @Override
    protected void onResume() {
        super.onResume();
        // Guards against running before initViews has found the list.
        if (recyclerView != null) {
            refreshAdapterSelection();
            // Re-runs the permission routing and button update for the centred theme, so changes
            // made in the settings screens show on return.
            updateStatusBarTint(currentIndex);
        }
    }

    /** 只刷新当前位置和之前已应用位置的应用状态。 */
    private void refreshAdapterSelection() {
        ThemeAdapter adapter = (ThemeAdapter)recyclerView.getAdapter();
        int oldPos = adapter.getAppliedPosition();
        // Payload 0 selects the partial bind. Refreshing both the centred slot and the previously
        // applied slot shows the new mark and clears the old one.
        adapter.notifyItemChanged(currentIndex, 0);
        adapter.notifyItemChanged(oldPos, 0);

    }

    /** 预加载插屏广告。 */
    private void preloadAd() {
        InterstitialAdManager.getInstance().loadAd();
    }

    public void clearAdState() {
    }

    /** 展示广告后应用选中的主题，并把结果返回给入口页。 */
    public void applyTheme() {

        showAdThen(new com.video.light.best.callflash.ad.core.InterstitialCallback() {
            @Override
            public void onClosed() {
                // Runs only after the ad closes, so nothing below happens if the ad never reports
                // onClosed.
                setPendingTheme(selectedTheme);

                if (isPermissionMissing()) {
                    // The flag records that AdHelper was asked for the permission here.
                    AdHelper.requestPermission(ThemeGalleryActivity.this);
                    RateConfig.permissionRequested = true;
                }

                // isThemeApplied compares against the path returned by getApplyingUriPath, so
                // storing this theme's URL and type is what marks it as applied.
                BaseApplication.setApplyingUriPath(selectedTheme.getVideo_url(), selectedTheme.getType());

                Intent rlt = new Intent();
                // The cast selects the Parcelable overload of putExtra; the caller reads the theme
                // under theme_result_string.
                rlt.putExtra("theme_result_string", (Parcelable) selectedTheme);
                setResult(RESULT_OK, rlt);
                finish();
            }

            @Override
            public void onShown() {
            }
        }, true);
    }

    public boolean isPermissionMissing() {
        return AppUtils.isPermissionGranted(BaseApplication.getAppContext()) == false;
    }

    /** 按系统版本经权限检查后刷新底部按钮。 */
    public void updateStatusBarTint(int currentItem) {
        // On API 26 and above the helper's requestApplyTheme is used, on API 23 to 25
        // requestStartTheme, and below 23 the button is updated directly without any helper.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ThemeGalleryPermissions.requestApplyTheme(ThemeGalleryActivity.this, currentItem);
            } else {
                ThemeGalleryPermissions.requestStartTheme(ThemeGalleryActivity.this, currentItem);
            }
        } else {
            updateApplyButton(currentItem);
        }
    }

    /**
     * Refreshes the bottom button for pos exactly as updateApplyButton does; refreshItemB below
     * does the same.
     */
    public void refreshItemA(final int pos) {
        updateApplyButton(pos);
    }

    public void refreshItemB(final int pos) {
        updateApplyButton(pos);
    }

    /** 加载指定位置主题的模糊背景图，并按位置缓存。 */
    public void loadBlurredPreview(int position, final View view) {
        // Keys are positions as strings. A soft reference can be cleared by the garbage collector,
        // so a present key does not guarantee a cached image.
        SoftReference<BitmapDrawable> bitmapRef = bitmapCache.get(String.valueOf(position));
        if (bitmapRef!=null && bitmapRef.get()!=null) {
            view.setBackground(bitmapRef.get());
        } else {
            // Drops an entry whose bitmap was collected before loading it again.
            bitmapCache.remove(String.valueOf(position));
            Glide.with(getApplicationContext()).asBitmap()
                    .load(themes.get(position).getSmall_image_url())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            Bitmap bitmap;
                            // API 17 and above blur through scaleAndBlur at radius 20 and scale 0.5;
                            // older versions use stackBlur with radius 100.
                            if(Build.VERSION.SDK_INT >= 17) {
                                bitmap = FastBlur.scaleAndBlur(ThemeGalleryActivity.this, resource, 20, 0.5f);
                            }else{
                                bitmap = FastBlur.stackBlur(resource, 100, false);
                            }
                            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                            // Stored under the same position key, so the next visit to this
                            // position reuses the blurred drawable while memory allows.
                            bitmapCache.put(String.valueOf(position), new SoftReference<>(bd));
                            view.setBackground(bd);
                        }
                    });
        }
    }


    @Override
    public void onBackPressed() {
        // Back leads through an ad; the back event is logged and the page closes only after the ad
        // closes.
        showAdThen(new com.video.light.best.callflash.ad.core.InterstitialCallback() {
            @Override
            public void onClosed() {
                trackDownloadBack();
                clearAdState();
                finish();
            }
            @Override
            public void onShown() {}
        }, true);
    }

    private void initViews() {
        previewBackground = findViewById(R.id.full_background);

        voiceTipClose = findViewById(R.id.voice_tip_close);
        voiceTipLayout = findViewById(R.id.voice_tip_layout);
        systemUseButton = findViewById(R.id.system_use_btn);
        currentUseButton = findViewById(R.id.current_use_btn);

        backButton = findViewById(com.ironsource.sdk.mediation.R.id.back);

        recyclerView = findViewById(R.id.pager_live_screen_theme);
        applyLabel = findViewById(R.id.apply_label);
        pageIndicator = findViewById(R.id.page_indicator);
        applyButton = findViewById(R.id.apply_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdThen(new com.video.light.best.callflash.ad.core.InterstitialCallback() {
                    @Override
                    public void onClosed() {
                        trackDownloadBack();
                        clearAdState();
                        finish();
                        // Starts loading the next ad after finishing so one is ready for later
                        // screens.
                        preloadAd();
                    }
                    @Override
                    public void onShown() {}
                }, false);
            }
        });
    }

    private void openPermissionGuide() {
        // 先打开权限设置，再延迟展示权限引导页。
        com.video.light.best.callflash.util.AppUtils.openPermissionSettings(BaseApplication.getAppContext());
        // The guide page is started 200 ms after the settings call.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemeGalleryActivity.this, PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 200);
    }

    private void openNotificationSettings() {
        try {
            // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK to launch
            // an activity.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseApplication.getAppContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // If the standard action is not found, it retries with the settings app's
                // notification access screen by explicit component; a second failure is only
                // printed.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(new ComponentName("com.android.settings",
                        "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                BaseApplication.getAppContext().startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The guide is started after 500 ms whether or not either settings screen opened.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ThemeGalleryActivity.this,  PermissionGuideActivity.class);
                startActivity(intent);
            }
        }, 500);
    }

    /** 判定本地是否已经下载该视频，避免重复触发下载流程。 */
    private static boolean isVideoDownloaded(ThemesBean bean) {
        // A null resolved path or a missing file both count as not downloaded.
        String filePath = PathUtils.resolvePath(bean.getVideo_url(), bean.getType());
        if (filePath != null && new File(filePath).exists()) {
            return true;
        }
        return false;
    }

    /** 判断该主题是否为当前已应用的来电主题。 */
    public static boolean isThemeApplied(ThemesBean bean) {
        String appliedUriPath = BaseApplication.getApplyingUriPath();
        // Null and empty stored paths both fall back to the first bundled video resolved with type
        // 1.
        if (TextUtils.isEmpty(appliedUriPath)) {
            appliedUriPath = PathUtils.resolvePath(AppConstants.video001Path, 1);
        }
        if (!isVideoDownloaded(bean)) {
            return false;
        }
        if (!appliedUriPath.equals(PathUtils.resolvePath(bean.getVideo_url(), bean.getType()))) {
            return false;
        }
        // The default path passes this check only when the stored path is null; an empty stored
        // string makes every theme read as not applied.
        return !"".equals(BaseApplication.getApplyingUriPath());
    }

    /** 平滑滚动到初始主题位置。 */
    private void scrollToInitialPosition() {
        // Smooth scrolling triggers the idle callback at the end, which syncs the blur, button and
        // indicator to initialIndex.
        recyclerView.smoothScrollToPosition(initialIndex);
    }

    /** 记录统计并展示广告，广告关闭后进入预览页。 */
    private void handleThemeAction(final ThemesBean theme, final boolean shouldDownload) {
        // On either path, download statistics are logged when shouldDownload is true and click
        // statistics otherwise, and the preview opens only from the ad's onClosed.
        if (this.adEnabled) {
            if(shouldDownload){
                StatsUtil.logEvent("download_ad_show");
                StatsUtil.logEvent("theme_download_all");
                StatsUtil.logEventWithSuffix("theme_download");
                if (theme.getType() == 4) {
                    StatsUtil.logParams("theme_" + theme.getIndex(), "download", theme.getItem_name());
                }
            }
            else{
                StatsUtil.logEvent("click_ad_show");
                StatsUtil.logEvent("theme_click_all");
                StatsUtil.logEventWithSuffix("theme_click");
                if (theme.getType() == 4) {
                    StatsUtil.logParams("theme_" + theme.getIndex(), "click", theme.getItem_name());
                }
            }
            showAd(new com.video.light.best.callflash.ad.core.InterstitialCallback() {
                @Override
                public void onClosed() {
                    openPreview(theme, shouldDownload);
                }
            });

        } else {
            if(shouldDownload){
                StatsUtil.logEvent("download_ad_show");
                StatsUtil.logEvent("theme_download_all");
                StatsUtil.logEventWithSuffix("theme_download");
                if (theme.getType() == 4) {
                    StatsUtil.logParams("theme_" + theme.getIndex(), "download", theme.getItem_name());
                }
            }
            else{
                StatsUtil.logEvent("click_ad_show");
                StatsUtil.logEvent("theme_click_all");
                StatsUtil.logEventWithSuffix("theme_click");
                if (theme.getType() == 4) {
                    StatsUtil.logParams("theme_" + theme.getIndex(), "click", theme.getItem_name());
                }
            }
            showAd(new com.video.light.best.callflash.ad.core.InterstitialCallback() {
                @Override
                public void onClosed() {
                    openPreview(theme, shouldDownload);
                }
            });
        }
    }

    /** 打开主题预览页，并等待其返回结果。 */
    private void openPreview(ThemesBean theme, boolean shouldDownload) {
        prepareForPreview();
        // Request code 36 is the one onActivityResult checks to forward the preview's result.
        Intent intent = new Intent(this, ThemePreviewActivity.class);
        Bundle bunder = new Bundle();
        bunder.putParcelable("theme", theme);
        intent.putExtra("bunder", bunder);
        intent.putExtra("shouldDownload", shouldDownload);
        startActivityForResult(intent, 36);
    }

    public void hideLoadingState() {
    }

    public void prepareForPreview() {
    }

    public boolean isThemeDownloaded(ThemesBean theme) {
        // Three cases: no URL and no resolved path means not downloaded; no URL but a resolved
        // path counts only if it equals one of the two bundled video paths; otherwise the resolved
        // file must exist.
        if(TextUtils.isEmpty(theme.getVideo_url()) && TextUtils.isEmpty(PathUtils.resolvePath(theme.getVideo_url(), theme.getType()))){
            return false;
        }
        else if (TextUtils.isEmpty(theme.getVideo_url())){
            return AppConstants.video001Path.equals(PathUtils.resolvePath(theme.getVideo_url(), theme.getType())) ||
                    AppConstants.video002Path.equals(PathUtils.resolvePath(theme.getVideo_url(), theme.getType()));
        } else {
            String filePath = PathUtils.resolvePath(theme.getVideo_url(), theme.getType());
            if (filePath != null && new File(filePath).exists()) {
                return true;
            }
            return false;
        }
    }

    private void setPendingTheme(ThemesBean selectedTheme) {
    }

    public boolean isNotificationListenerEnabled() {
        // The secure setting lists enabled listener components; a plain substring test on the
        // package name decides, and a missing setting means disabled.
        String pkgName = BaseApplication.getAppContext().getPackageName();
        final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
                "enabled_notification_listeners");
        if (flat != null) {
            return flat.contains(pkgName);
        }
        return false;
    }

    public void showVoiceTip() {
        // Each call re-installs all three listeners. Both choice buttons set the video-voice flag
        // and then call applyTheme, and the close button only hides the tip.
        voiceTipLayout.setVisibility(View.VISIBLE);
        voiceTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceTipLayout.setVisibility(View.GONE);
            }
        });
        systemUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.video.light.best.callflash.ad.EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ringtones_use",  "system_use");
                BaseApplication.setUseVideoVoice(false);
                applyTheme();
            }
        });
        currentUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.video.light.best.callflash.ad.EventLogger.getInstance(BaseApplication.getAppContext()).logEvent("ringtones_use",  "current_use");
                BaseApplication.setUseVideoVoice(true);
                applyTheme();
            }
        });
    }

    /** 当前主题不含语音时，直接使用系统铃声并应用。 */
    public void applyVoiceTheme(final ThemesBean theme) {
        // The activity's selectedTheme is tested, not the parameter; for a voice theme nothing
        // happens here, and the ringtone tip buttons do the apply instead.
        if(selectedTheme.getIs_voice()==0) {
            BaseApplication.setUseVideoVoice(false);
            applyTheme();
        }
    }

    /** 展示插屏广告，关闭后回调。 */
    public void showAd(com.video.light.best.callflash.ad.core.InterstitialCallback callback) {
        // The callback may be null, as onCreate passes for the entry ad.
        InterstitialAdManager.getInstance().showAd(this, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from the preview page is passed back unchanged to
        // this page's caller, and this page then closes.
        if (requestCode == 36 && resultCode == RESULT_OK && data != null) {
            // The preview's data is passed back unchanged as this page's result, and this page
            // closes.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** 记录广告展示事件后展示插屏广告。 */
    private void showAdThen(com.video.light.best.callflash.ad.core.InterstitialCallback callback, boolean fromBack) {
        // downloadFlow only chooses which ad event is logged; the ad itself is shown the same way
        // in both cases.
        if (downloadFlow) {
            StatsUtil.logEvent("download_ad_show");
            showAd(callback);
        } else {
            StatsUtil.logEvent("back_ad_show");
            showAd(callback);
        }
    }

    private void trackDownloadPageShow() {
        // Logged once per onCreate, before any ad is shown.
        EventLogger.getInstance(this).logEvent("download_page", "download_page_show");
    }

    private void trackDownloadBack() {
        // Logged from both the back key and the back button, after their ad closes.
        EventLogger.getInstance(this).logEvent("download_page", "download_back");
    }

    private void trackDownloadClick() {
        // Logged for card taps and for taps on the apply button.
        EventLogger.getInstance(this).logEvent("download_page", "download_click");
    }
}
