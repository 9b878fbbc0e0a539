/*
 * Runs a home screen of two pages, a CategoryTabFragment page and a FlashSettingsFragment page, in
 * a ViewPager whose tabs use custom views, and opens the theme gallery when a launch or new intent
 * names a theme. onBackPressed gates exit on two one-time prompt dialogs, one for call permissions
 * and one for notification-listener access. Once no prompt is pending, it hands off to ExitHelper,
 * which flags the intent and replaces this screen with a cleanup screen. The static showExitAd
 * flag is set in onCreate, cleared by the ad button and the settings page's get-more link, and
 * read in onDestroy to decide whether to log. onResume and onPause pair the home-key registration,
 * and onResume also shows a pending rate dialog once.
 */
package com.video.light.best.callflash.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.sdk.mediation.R;
import com.video.light.best.callflash.ad.AdCleanComponentTwo;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.ad.HomeKeyAdUtil;
import com.video.light.best.callflash.ad.core.InterstitialAdManager;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.dialog.UiHelper;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivity;
import com.video.light.best.callflash.rate.RateConfig;
import com.video.light.best.callflash.rate.RateDialog;
import com.video.light.best.callflash.rate.RateUtil;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.util.ActivityHelper;
import com.video.light.best.callflash.util.AppUtils;
import com.video.light.best.callflash.util.CallController;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import pl.droidsonroids.gif.GifImageView;

public class Main2Activity extends AppCompatActivity {

	private static int initialized = 0;
	public static boolean showExitAd = true;

	private UiHelper uiHelper;

	private ViewPager viewPager;
	private TabLayout tabLayout;
	private MainPagerAdapter pagerAdapter;
	private View adButton;
	private boolean firstDialogShown, secondDialogShown, notificationSettingsChosen, accessSettingsChosen;
	private String launchAction = "";

	private final String interstitialId = "2744897";
	private final String interstitialTrigger = "trigger_intersititial";
	private final int finishRequestCode = 0x101;

	/**
	 * Starts from the framework bool config_showNavigationBar, looked up by name; getIdentifier
	 * returns 0 when that resource is absent, which leaves the answer false. Any failure of the
	 * reflective SystemProperties read is swallowed, so the resource value then stands.
	 */
	public static boolean hasSoftNavigationBar(Context context) {
		boolean hasSoftwareKeys = false;
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasSoftwareKeys = resources.getBoolean(id);
		}
		// qemu.hw.mainkeys overrides the resource: "1" means hardware keys, "0" means a navigation bar
		try {
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get", String.class);
			String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
			if ("1".equals(navBarOverride)) {
				hasSoftwareKeys = false;
			} else if ("0".equals(navBarOverride)) {
				hasSoftwareKeys = true;
			}
		} catch (Exception ignored) {
		}
		return hasSoftwareKeys;
	}

	private int pickRandomGifId() {
		Random random = new Random();
		// nextInt(3) yields 0, 1 or 2 with equal odds, so each of the three exit GIFs is picked
		// about a third of the time.
		int i = random.nextInt(3);
		if (i == 0)
			return R.drawable.exit_ad_gif_1;
		else if (i == 1)
			return R.drawable.exit_ad_gif_2;
		else
			return R.drawable.exit_ad_gif_3;
	}

	/**
	 * Tries the generic notification-listener settings action first, then an explicit Settings
	 * component with a show_fragment extra when no activity answers it. Failures of the fallback
	 * are only printed. Both starts go through the application context, which is why
	 * FLAG_ACTIVITY_NEW_TASK is added.
	 */
	private void openNotificationAccessSettings() {
		try {
			Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getAppContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			try {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity");
				intent.setComponent(cn);
				intent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
				BaseApplication.getAppContext().startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		// Runs whether or not a settings screen opened, so PermissionGuideActivity is stacked 500
		// ms later, on top of the settings screen when one did open.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Main2Activity.this, PermissionGuideActivity.class);
				startActivity(intent);
			}
		}, 500);
	}

	/**
	 * Follows the same pattern as openNotificationAccessSettings, but opens AppUtils' permission
	 * settings and waits 200 ms before stacking the guide screen.
	 */
	private void openPermissionGuide() {
		AppUtils.openPermissionSettings(BaseApplication.getAppContext());
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Main2Activity.this, PermissionGuideActivity.class);
				startActivity(intent);
			}
		}, 200);
	}

	/**
	 * 0 prompts through openPermissionGuide and 1 through openNotificationAccessSettings; any
	 * other value shows a dialog that sets no flag and only closes on tap. The shown flag is set
	 * before display so onBackPressed never repeats a prompt. The chosen flag is set only when the
	 * content is tapped, not when the dialog is dismissed some other way.
	 */
	public void showExitDialog(final int night) {
		if (night == 0) {
			firstDialogShown = true;
		}else if (night == 1){
			secondDialogShown = true;
		}
		Dialog dialog = new Dialog(this, R.style.NagDialog);
		final View contentView = View.inflate(this, R.layout.dialog_permission_nag, null);
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (night == 0){
					openPermissionGuide();
					notificationSettingsChosen = true;
				}else if (night == 1){
					openNotificationAccessSettings();
					accessSettingsChosen = true;
				}
				dialog.cancel();
			}
		});
		dialog.setContentView(contentView);
		// Outside taps can't dismiss the prompt, so it closes only through the content tap or the
		// back key.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void finish() {
		super.finish();

	}

	/**
	 * Passes the gallery a window of themes built around the chosen one by getThemesAroundCenter,
	 * not the full list. It also passes the chosen theme's position inside that window, found with
	 * indexOf. An out-of-range index opens nothing, and any exception is swallowed. Request code
	 * 0x23 differs from finishRequestCode, so the gallery's result never closes this screen.
	 */
	private void openThemeGallery(int index) {
		try {
			List<ThemesBean> allTheme = ThemeRepository.getInstance(this).getAllThemes();
			if (index >= 0 && index < allTheme.size()) {
				ThemesBean themesBean = allTheme.get(index);
				ArrayList<ThemesBean> aroundCenter = ThemeGalleryActivity.getThemesAroundCenter(allTheme, index, 7);
				int themeIntent = aroundCenter.indexOf(themesBean);
				Intent intent = new Intent(this, ThemeGalleryActivity.class);
				Bundle beans = new Bundle();
				beans.putParcelableArrayList("theme_beans_extra", aroundCenter);
				beans.putInt("main_theme_show_index", themeIntent);
				intent.putExtra("intent_bundle", beans);
				intent.putExtra("form", "result_page");
				startActivityForResult(intent, 0x23);
			}
		} catch (Exception e) {
		}
	}

	private boolean isNotificationListenerEnabled() {
		String pkgName = BaseApplication.getAppContext().getPackageName();
		// The secure setting lists the enabled listeners' flattened component names, separated by
		// colons. A plain substring test for this package is used, and a missing setting (null)
		// counts as disabled.
		final String flat = Settings.Secure.getString(BaseApplication.getAppContext().getContentResolver(),
				"enabled_notification_listeners");
		if (flat != null) {
			return flat.contains(pkgName);
		}
		return false;
	}

	/**
	 * On KitKat and later, immersive sticky lets a swipe bring the bars back briefly before they
	 * hide again. Older versions have no immersive mode and use low-profile instead. onResume
	 * calls this only when a soft navigation bar is detected.
	 */
	public void hideSystemUi(Window window) {
		int uiOption;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else {
			uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}
		window.getDecorView().setSystemUiVisibility(uiOption);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 0x101 with result code 1 finishes this screen; every other result just goes
		// to super.
		if (requestCode == finishRequestCode && resultCode == 1) {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Missing permissions are asked for first; exiting waits until no dialog is pending
		boolean checkAccess = false, checkNotification = false;
		// Tracing the flags shows that a press exits exactly when it shows no dialog. For example,
		// with call permissions missing, the first press shows dialog 0 and leaves
		// checkNotification false. It then takes the return at the gate without exiting. The next
		// press finds firstDialogShown true, and if access is also granted, both checks pass and
		// exitHelper runs whether or not the prompt was tapped.
		if (firstDialogShown || CallController.hasCallPermissions()){
			checkNotification = true;
		}else {
			showExitDialog(0);
		}

		// Below Lollipop the notification-listener check is skipped and counts as passed.
		if (secondDialogShown || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || isNotificationListenerEnabled()){
			checkAccess = true;
		}else {
			showExitDialog(1);
		}
		// This branch is reached while a prompt was shown but not acted on. It still exits if both
		// checks passed on this press, meaning no new dialog went up.
		if ((firstDialogShown && !notificationSettingsChosen) || (secondDialogShown && !accessSettingsChosen)) {
			if (checkNotification && checkAccess)
				exitHelper.onExitClicked();
			return;
		}
		exitHelper.onExitClicked();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Catching Throwable also covers linkage errors from loading the native library, so the
		// screen still starts without it.
		try {
			GPUImageNativeLibrary.initGpuNativeLibrary(this);
		} catch (Throwable e) {
		}
		EventLogger.getInstance(this).logEvent("no_use", "inapp_user");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main2);
		getWindow().setBackgroundDrawable(null);
		ActivityHelper.onContentSet(this);
		// Null and empty both become "", so launchAction is never null after this.
		launchAction = BaseApplication.getApplyingUriPath();
		if (TextUtils.isEmpty(launchAction)) {
			launchAction = "";
		}
		initialized = 1;
		// Set again on every creation; only the ad button and the settings page's get-more link
		// clear it before onDestroy reads it.
		showExitAd = true;
		GifImageView exitAdGif = (GifImageView) findViewById(R.id.exit_ad_iv);
		exitAdGif.setImageResource(pickRandomGifId());
		adButton = findViewById(R.id.exit_ad);
		adButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitAd = false;
				Intent intent = new Intent(Main2Activity.this, AdLoadActivity.class);
				startActivity(intent);
			}
		});
		viewPager = findViewById(R.id.main_pager);
		tabLayout = findViewById(R.id.main_tab);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// The adapter gets this pager so the settings page's get-more link can scroll back to page
		// 0.
		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager(), viewPager);
		viewPager.setAdapter(pagerAdapter);

		// setupWithViewPager builds the tabs from the adapter, so the custom views are attached
		// afterwards in the loop below. The selection listener calls getCustomView and depends on
		// that loop having given every tab one.
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				View line = tab.getCustomView().findViewById(R.id.line);
				line.setVisibility(View.VISIBLE);
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View line = tab.getCustomView().findViewById(R.id.line);
				line.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i, tabLayout));
		}
		ActivityHelper.onViewsReady(this);
		// A launch intent can name a theme to open directly. indexOfItem returns -1 when no theme
		// has that name, and then nothing opens.
		if ("jump_diversion_position".equals(getIntent().getStringExtra("new_intent_action"))) {
			String name = getIntent().getStringExtra("position_diversion_jump_name");
			int index = ThemeRepository.getInstance(this).indexOfItem(name);
			if (index != -1) {
				openThemeGallery(index);
			}
		}
		uiHelper = new UiHelper(this, "Color Call Flash");
		// Starts loading the interstitial on every creation of this screen.
		InterstitialAdManager.getInstance().loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Logs only when neither the ad button nor the get-more link cleared the flag during this
		// instance's life.
		if (showExitAd)
			StatsUtil.logEventWithSuffix("open_exit_null");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String newAction = intent.getStringExtra("new_intent_action");
		// Page 1 is the FlashSettingsFragment page in MainPagerAdapter; a theme name follows the
		// same path as in onCreate.
		if ("go_button_style_page".equals(newAction)) {
			if (null != viewPager) {
				viewPager.setCurrentItem(1);
			}
		} else if ("jump_diversion_position".equals(newAction)) {
			String name = intent.getStringExtra("position_diversion_jump_name");
			int index = ThemeRepository.getInstance(this).indexOfItem(name);
			if (index != -1) {
				openThemeGallery(index);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here, paired with register in onResume, keeps the home-key hook active
		// only while this screen is in front.
		HomeKeyAdUtil.getInstance().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		HomeKeyAdUtil.getInstance().register(this);
		boolean hasBackKey = hasSoftNavigationBar(this);
		if (hasBackKey) {
			hideSystemUi(getWindow());
		}
		// The pending flag is consumed once: it is cleared after showing, so later resumes don't
		// repeat the dialog. If the activity is finishing, the early return leaves the flag set
		// for a later resume.
		if (RateConfig.pendingRateShow) {
			if (isFinishing()) return;
			RateDialog.show(this, new RateConfig.RateDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			FirebaseAnalytics.getInstance(BaseApplication.getAppContext()).logEvent("rate_like_show" + RateUtil.getVariantSuffix(), null);
			RateConfig.pendingRateShow = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Holds its context and pager through SoftReferences, so both lookups can come back null and
	 * each use checks for that.
	 */
	static class MainPagerAdapter extends FragmentPagerAdapter {
		private SoftReference<Context> contextRef;
		private SoftReference<ViewPager> pagerRef;

		public MainPagerAdapter(Context context, FragmentManager manager, ViewPager pager) {
			super(manager);
			contextRef = new SoftReference<>(context);
			pagerRef = new SoftReference<>(pager);
		}

		/**
		 * Position 0 gets the first-tab background with a visible underline, and other positions
		 * get the other background with a hidden line, matching the pager's starting page 0.
		 * Returns null if the context has been collected.
		 */
		public View getTabView(int position, ViewGroup parent) {
			Context context = contextRef.get();
			View tab = null;
			if (context != null) {
				tab = LayoutInflater.from(context).inflate(R.layout.main_tab_item, parent, false);
				ImageView image = (ImageView) tab.findViewById(R.id.image);
				View view = tab.findViewById(R.id.line);
				view.setBackgroundResource(R.drawable.main_tab_line);
				if (position == 0) {
					image.setBackgroundResource(R.drawable.main_tab_first_bg);
				} else {
					view.setVisibility(View.INVISIBLE);
					image.setBackgroundResource(R.drawable.main_tab_other_bg);
				}
			}
			return tab;
		}

		@Override
		public Fragment getItem(int position) {
			// Page 0 is a plain CategoryTabFragment. Any other position gets a
			// FlashSettingsFragment whose get-more callback clears showExitAd and smoothly scrolls
			// to page 0. If the pager reference is already gone, the fragment gets no callback.
			if (position == 0) {
				return new CategoryTabFragment();
			} else {
				FlashSettingsFragment flashSettingsFragment = new FlashSettingsFragment();
				if (null != pagerRef) {
					final ViewPager pager = pagerRef.get();
					if (null != pager) {
						flashSettingsFragment.setSettingGetMoreClickListener(new FlashSettingsFragment.OnGetMoreClickListener() {
							@Override
							public void onGetMoreClick(View view) {
								showExitAd = false;
								pager.setCurrentItem(0, true);
							}
						});
					}
				}
				return flashSettingsFragment;
			}
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

	/**
	 * Shared by onBackPressed's two exit paths.
	 */
	ExitHelper exitHelper = new ExitHelper();

	class ExitHelper {

		/**
		 * Logs the exit click only after disableHomeBackAd has started the cleanup screen and
		 * called finish.
		 */
		private void onExitClicked() {
			disableHomeBackAd();
			EventLogger.getInstance(Main2Activity.this).logEventWithParam("exit_nov", "exit_nov", "exit_click");
		}

		private void openCleanScreen() {
			startActivity(new Intent(Main2Activity.this, AdCleanComponentTwo.class));
			finish();
		}

		/**
		 * Writes show_home_back_ad=false into this activity's intent and stores it with setIntent
		 * before finish, so anything that later reads getIntent sees false. It then starts
		 * AdCleanComponentTwo and finishes.
		 */
		public void disableHomeBackAd() {
			synchronized (this) {
				Intent intent = getIntent();
				intent.putExtra("show_home_back_ad", false);
				Main2Activity.this.setIntent(intent);
				openCleanScreen();
			}
		}
	}
}
