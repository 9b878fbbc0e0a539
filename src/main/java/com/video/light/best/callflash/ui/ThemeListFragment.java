/*
 * Shows one group of themes as a two-column grid that plays previews through ThemeAdapter and
 * refreshes its data from ThemeRepository. newInstance packs the arguments, onCreate reads them,
 * onCreateView binds the views, and onActivityCreated wires pull-to-refresh and the grid, so the
 * adapter exists before onResume uses it. The themes list object handed to the ThemeAdapter
 * constructor is never swapped afterwards: reloadThemes clears and refills it in place, and each
 * caller follows with notifyDataSetChanged. A scroll listener records the top visible position and
 * offset, which the reload paths use to restore the view. Tapping a theme opens
 * ThemeGalleryActivity, and its result scrolls the grid back to the chosen theme.
 */
package com.video.light.best.callflash.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.clicks.ViewClickObservable;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivity;
import com.video.light.best.callflash.rate.AdHelper;
import com.video.light.best.callflash.stats.AdConfigStore;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.theme.ThemeAdapter;
import com.video.light.best.callflash.util.DiyVideoRepository;
import com.video.light.best.callflash.util.NetworkUtil;
import com.video.light.best.callflash.util.UseTimeStore;

import org.obvivex.lib.activity.LoadingDialog;
import org.obvivex.lib.screen.ScreenInfoUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ThemeListFragment extends Fragment {
    /**
     * Adapter position of the first attached child and its top edge in pixels, captured on every
     * scroll state change; both stay 0 until the first scroll, so a restore before that goes to
     * the start of the grid.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;
    private String groupName;
    /**
     * Set from the "group_index" argument; value 0 marks the first group, which loads every theme
     * rather than one group's themes.
     */
    private int groupIndex;
    /**
     * Replaced with a new dialog on each showLoading and set back to null by hideLoading.
     */
    protected LoadingDialog loadingDialog;
    /**
     * Applied to the grid in onCreateView only if it is already non-null at that moment; setting
     * it later has no effect on the current view.
     */
    RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds the click subscription on the reload view created in onResume; disposed in onDestroy.
     */
    Disposable disposable;
    // UI组件
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    /**
     * Starts empty but is replaced in onCreate by the argument list, and from then on is only
     * cleared and refilled, never reassigned.
     */
    private List<ThemesBean> themes = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private WaterDropHeader header;
    /**
     * True only when groupIndex is 0; it changes which themes are loaded, how "empty" is judged
     * and how result positions are mapped.
     */
    private boolean isFirstGroup = false;
    private ThemeAdapter.OnThemeClickListener themeClickListener;
    private View loadingView;
    /**
     * True only when the stored use count equals exactly 1.
     */
    private boolean isSettingEnabled = false;

    /**
     * Arguments go through a Bundle so the framework can rebuild the fragment with the same data;
     * a null name is stored as an empty string so onCreate never reads null for it.
     */
    public static ThemeListFragment newInstance(ArrayList<ThemesBean> themes, int index, String name) {
        Bundle args = new Bundle();
        args.putInt("group_index", index);
        args.putParcelableArrayList("fragment_theme_list", themes);
        args.putString("group_name", name == null ? "" : name);
        ThemeListFragment fragment = new ThemeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both setup calls dereference views bound in onCreateView, so this must run after the
        // view exists; setupRecyclerView returns early without a context, leaving adapter null.
        setupRefresh();
        setupRecyclerView();
        isSettingEnabled = UseTimeStore.getUseTimes(getContext()) == 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 35 is the one openThemeGallery passes to startActivityForResult; other
        // codes and non-OK results are ignored.
        if (requestCode == 35) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The returned bean is matched to a list entry by video URL rather than by object;
                // the first equal URL wins and entries with a null URL never match.
                ThemesBean bean = data.getParcelableExtra("theme_result_string");
                if (bean != null) {
                    String url = bean.getVideo_url();
                    int index = -1;
                    for (int i = 0; i < themes.size(); i++) {
                        ThemesBean local = themes.get(i);
                        if (local != null && url != null && url.equals(local.getVideo_url())) {
                            index = i;
                            break;
                        }
                    }
                    if (index > -1) {
                        // In the first group, list indices above 2 map one place further down the
                        // grid, e.g. list index 5 scrolls to adapter position 6, while indices 0
                        // to 2 are used as they are.
                        if (isFirstGroup && index > 2) {
                            index++;
                        }
                        final int position = index;
                        // The scroll runs 200 ms later on the calling thread's looper, after the
                        // fragment has come back to the front.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.scrollToPosition(position);
                            }
                        }, 200);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, so the fragment acts as a non-first
        // group with the initial empty list.
        Bundle extra = getArguments();
        if (extra != null) {
            groupIndex = extra.getInt("group_index");
            if (groupIndex == 0) {
                isFirstGroup = true;
            }
            // Replaces the initial empty list; if the key is missing this is null, a case
            // isThemeListEmpty checks for.
            themes = extra.getParcelableArrayList("fragment_theme_list");
            groupName = extra.getString("group_name", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_theme_list, container, false);
        refreshLayout = rootView.findViewById(R.id.fragment_theme_refresh_layout);
        recyclerView = rootView.findViewById(R.id.fragment_theme_recyclerview);
        header = rootView.findViewById(R.id.header);
        loadingView = rootView.findViewById(R.id.view_reload_alert);
        // The shared pool must be set before the adapter is attached in setupRecyclerView, which
        // is why it is applied here.
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the reload-view click stream so no callback runs after the fragment is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            ThemeAdapter tempAdapter = (ThemeAdapter) recyclerView.getAdapter();
            if (tempAdapter != null) {
                // On API 23 and below preview playback is paused and released here and restored in
                // onResume; on newer versions the same work moves to onStop and onStart.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    tempAdapter.setPlaybackActive(false);
                    tempAdapter.releasePlayer();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is non-null only when setupRecyclerView found a context; without it the whole
        // resume logic is skipped.
        if (recyclerView != null && adapter != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                adapter.setPlaybackActive(true);
                adapter.resumePreview();
            }
            // A first group with fewer than 5 items shows the reload view and listens for taps on
            // it; otherwise the view is hidden.
            if (adapter.getItemCount() < 5 && isFirstGroup) {
                loadingView.setVisibility(View.VISIBLE);
                // ViewClickObservable turns taps on the reload view into a stream; throttleFirst
                // keeps the first tap in each 500 ms window and drops the rest, so rapid taps
                // start one load.
                disposable = Observable.create(new ViewClickObservable(loadingView))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .throttleFirst(500, TimeUnit.MILLISECONDS)
                        .subscribe(new Consumer<View>() {
                            @Override
                            public void accept(View view) throws Exception {
                                // Three outcomes follow: with network and a ready repository, the
                                // config is fetched; with network but no ready repository, local
                                // data is reloaded only if the list counts as empty; with no
                                // network, a toast is shown.
                                showLoading();
                                if (NetworkUtil.isNetworkAvailable(getContext())) {
                                    ThemeRepository repository = ThemeRepository.getInstance(getContext());
                                    if (repository.isReady()) {
                                        repository.fetchThemeConfigWithListener(new ThemeRepository.ThemeLoadListener() {
                                            @Override
                                            public void onSuccess() {
                                                // The listener removes itself before doing anything,
                                                // so one fetch triggers it once; the UI work is then
                                                // posted to the main looper so views are touched on
                                                // the UI thread whatever thread calls back.
                                                ThemeRepository.getInstance(getContext()).removeListener(this);
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        // The list is refilled before the context check, so
                                                        // data updates even after detaching; the redraw and
                                                        // scroll restore happen only while attached, and
                                                        // only when the saved position is inside the new
                                                        // item count.
                                                        reloadThemes();
                                                        if (getContext() == null) {
                                                            return;
                                                        }
                                                        if (adapter != null) {
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                        if (scrollPosition >= 0 && scrollPosition < adapter.getItemCount()) {
                                                            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                                            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(final boolean apiErrorUnstable) {
                                                ThemeRepository.getInstance(getContext()).removeListener(this);
                                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        // The flag chooses between an "unstable" message and
                                                        // a "cannot connect" message; both are skipped if
                                                        // the fragment has no context.
                                                        if (apiErrorUnstable) {
                                                            if (getContext() != null) {
                                                                Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            if (getContext() != null) {
                                                                Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                        // Ends any refresh animation in the failed state so
                                                        // the header does not stay open.
                                                        refreshLayout.finishRefresh(false);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        // isThemeListEmpty also returns true when the repository
                                        // is diverted, so a diverted state always reloads here.
                                        if (isThemeListEmpty()) {
                                            reloadThemes();
                                            if (getContext() == null) {
                                                hideLoading();
                                                return;
                                            }
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            hideLoading();
                                        } else {
                                            hideLoading();
                                        }
                                    }
                                } else {
                                    hideLoading();
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), "Sorry, unable to connect to the network!", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
            } else {
                loadingView.setVisibility(View.GONE);
            }

            // 重新获取theme列表
            ThemeRepository repository = ThemeRepository.getInstance(getContext());
            // Path of the currently applied video, read before the branch that checks it against
            // DiyVideoRepository.
            String uriPath = BaseApplication.getApplyingUriPath();
            // A ready repository refetches the config on every resume; otherwise the grid is
            // redrawn from the data already held, in one of three ways below.
            if (repository.isReady()) {
                repository.fetchThemeConfigWithListener(new ThemeRepository.ThemeLoadListener() {
                    @Override
                    public void onSuccess() {
                        // Same pattern as the reload-view path: self-removal first, then
                        // main-thread work, but without a loading dialog to hide.
                        ThemeRepository.getInstance(getContext()).removeListener(this);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                reloadThemes();
                                if (getContext() == null) {
                                    return;
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                if (scrollPosition >= 0 && scrollPosition < adapter.getItemCount()) {
                                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                    layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final boolean apiErrorUnstable) {
                        ThemeRepository.getInstance(getContext()).removeListener(this);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (apiErrorUnstable) {
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    if (getContext() != null) {
                                        Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                });
            } else {
                // First group with an applied video path that still exists in DiyVideoRepository:
                // after 100 ms the grid is redrawn and the scroll restored without reloading the
                // list.
                if (isFirstGroup && !TextUtils.isEmpty(uriPath) && DiyVideoRepository.existsByPath(uriPath)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            if (scrollPosition >= 0 && scrollPosition < adapter.getItemCount()) {
                                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                                layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                            }
                        }
                    }, 100);
                } else if (repository.isDiverted() && isFirstGroup) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadThemes();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 100);
                } else {
                    // Default case: redraw the current data at once and put the grid back where
                    // the user left it.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // The saved scroll position is restored only if it still exists in the list.
                    if (scrollPosition >= 0) {
                        if (recyclerView.getAdapter().getItemCount() > scrollPosition) {
                            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(scrollPosition, scrollOffset);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 previews resume here and are released in onStop, pairing with the version
        // check in onPause and onResume.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                ThemeAdapter adapter = (ThemeAdapter) recyclerView.getAdapter();
                adapter.resumePreview();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ThemeAdapter adapter = (ThemeAdapter) recyclerView.getAdapter();
                adapter.releasePlayer();
            }
        }
    }

    private void setupRecyclerView() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Two columns, so each adapter position's parity decides its column in
        // ThemeItemDecoration; when scrollVerticallyBy catches the exception it reports 0, meaning
        // no distance scrolled for that step.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2) {
            // 忽略 RecyclerView 偶发的 IndexOutOfBoundsException
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    return super.scrollVerticallyBy(dy, recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        // Adds grid spacing and the bottom load-more icon drawn by ThemeItemDecoration.
        recyclerView.addItemDecoration(new ThemeItemDecoration(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Child 0 is the first attached view, which may sit partly above the top, so
                    // the offset can be negative; e.g. a top of -120 later restores that position
                    // shifted up 120 pixels.
                    View topView = layoutManager.getChildAt(0);
                    if (topView != null) {
                        scrollOffset = topView.getTop();
                        scrollPosition = layoutManager.getPosition(topView);
                    }
                }
            }
        });

        // Each tap runs ad handling and stats first, then opens the gallery; nothing happens once
        // the fragment has no context.
        themeClickListener = new ThemeAdapter.OnThemeClickListener() {
            @Override
            public void onThemeClick(ThemesBean bean) {
                // Shared static flag on Main2Activity, set false on every theme tap.
                Main2Activity.showExitAd = false;
                Context context = getContext();
                if (context == null) {
                    return;
                }
                AdConfigStore.getInstance().getAdRate(context, "click_ad_times");
                AdHelper.onThemeClick(context);
                StatsUtil.logEvent("theme_click_all");
                StatsUtil.logEventWithSuffix("theme_click");
                // Only type 4 themes log the extra event keyed by the theme's index and carrying
                // its item name.
                if (bean.getType() == 4) {
                    StatsUtil.logParams("theme_" + bean.getIndex(), "click", bean.getItem_name());
                }
                openThemeGallery(bean);
            }
        };

        // The adapter receives the themes list itself and the first-group flag; the click listener
        // and the group name as page source are set before it is attached.
        adapter = new ThemeAdapter(context, themes, isFirstGroup);
        adapter.setOnServerTypeThemeClickListener(themeClickListener);
        adapter.setPageSource(groupName);
        recyclerView.setAdapter(adapter);
    }

    private void setupRefresh() {
        // Pull-to-refresh follows the same three cases as the reload view, but ends with
        // finishRefresh instead of hiding a dialog.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                if (NetworkUtil.isNetworkAvailable(getContext())) {
                    ThemeRepository repository = ThemeRepository.getInstance(getContext());
                    if (repository.isReady()) {
                        repository.fetchThemeConfigWithListener(new ThemeRepository.ThemeLoadListener() {
                            @Override
                            public void onSuccess() {
                                ThemeRepository.getInstance(getContext()).removeListener(this);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        reloadThemes();
                                        if (getContext() == null) {
                                            // When detached, the refresh is still finished so the
                                            // header does not stay open, even though nothing is
                                            // redrawn.
                                            refreshLayout.finishRefresh();
                                            return;
                                        }
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        refreshLayout.finishRefresh(true);
                                    }
                                });
                            }

                            @Override
                            public void onError(final boolean apiErrorUnstable) {
                                ThemeRepository.getInstance(getContext()).removeListener(this);
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() != null) {
                                            if (apiErrorUnstable) {
                                                if (getContext() != null) {
                                                    Toast.makeText(getContext(), "the network is unstable. Please try again later...", Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                if (getContext() != null) {
                                                    Toast.makeText(getContext(), "unable to connect to the network, please try again later! ", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }
                                        refreshLayout.finishRefresh(false);
                                    }
                                });
                            }
                        });
                    } else {
                        if (isThemeListEmpty()) {
                            reloadThemes();
                            if (getContext() == null) {
                                refreshLayout.finishRefresh();
                                return;
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            refreshLayout.finishRefresh(true);
                        } else {
                            // With data present and no ready repository nothing is reloaded; the
                            // refresh just closes after a 1500 ms delay.
                            refreshLayout.finishRefresh(1500);
                        }
                    }
                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Sorry, unable to connect to the network!", Toast.LENGTH_SHORT).show();
                    }
                    // Offline: the refresh closes after 1500 ms in the failed state.
                    refreshLayout.finishRefresh(1500, false);
                }
            }
        });
    }

    /**
     * The first group shows every theme; any other group asks the repository for the themes of its
     * own groupIndex.
     */
    private List<ThemesBean> loadThemes() {
        if (isFirstGroup) {
            return ThemeRepository.getInstance(getContext()).getAllThemes();
        } else {
            return ThemeRepository.getInstance(getContext()).getGroupThemes(groupIndex);
        }
    }

    /**
     * Refills the existing list object in place rather than assigning a new one, so the list held
     * since setupRecyclerView keeps its identity; callers still call notifyDataSetChanged.
     */
    private void reloadThemes() {
        List<ThemesBean> newList = loadThemes();
        themes.clear();
        themes.addAll(newList);
    }

    /**
     * "Empty" here means the list is null, the repository is diverted, the first group holds
     * exactly 3 entries, or another group holds none; e.g. a first group of 3 counts as empty
     * while one of 2 or 4 does not.
     */
    private boolean isThemeListEmpty() {
        if (themes == null) {
            return true;
        }
        if (ThemeRepository.getInstance(getContext()).isDiverted()) {
            return true;
        }
        if (isFirstGroup) {
            return themes.size() == 3;
        } else {
            return themes.size() == 0;
        }
    }

    /**
     * Sends the gallery a window of up to 7 themes around the tapped one from
     * getThemesAroundCenter, with the tapped theme's index inside that window, and waits for
     * request code 35; any exception ends the method without opening the gallery.
     */
    public void openThemeGallery(ThemesBean bean) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            // indexOf compares with equals, so the first equal entry gives the centre position.
            int originPosition = themes.indexOf(bean);
            ArrayList<ThemesBean> targetList = ThemeGalleryActivity.getThemesAroundCenter(themes, originPosition, 7);
            int index = targetList.indexOf(bean);
            Intent intent = new Intent(context, ThemeGalleryActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("theme_beans_extra", targetList);
            bundle.putInt("main_theme_show_index", index);
            intent.putExtra("intent_bundle", bundle);
            startActivityForResult(intent, 35);
        } catch (Exception e) {
        }
    }

    /**
     * Any earlier dialog is removed first and a new one is shown under the tag "Loading...", so
     * repeated calls leave a single dialog; the "text" argument sets its message.
     */
    public void showLoading() {
        try {
            if (loadingDialog != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (transaction != null) {
                    transaction.remove(loadingDialog);
                    transaction.commit();
                }
                loadingDialog = null;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog();
                Bundle bundle = new Bundle();
                bundle.putString("text", "Loading...");
                loadingDialog.setArguments(bundle);
            }
            loadingDialog.show(getChildFragmentManager(), "Loading...");
        } catch (Exception e) {
        }
    }

    /**
     * Dismissing with state loss allowed also works after the fragment state is saved; the removal
     * transaction runs afterwards and the field is cleared so the next showLoading starts fresh.
     */
    public void hideLoading() {
        try {
            final DialogFragment dialog = loadingDialog;
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (loadingDialog != null && transaction != null) {
                    transaction.remove(loadingDialog);
                    transaction.commit();
                }
                loadingDialog = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * When the page becomes visible and the grid is set up, a list that counts as empty is
     * refilled from the repository and redrawn; before setup nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                if (isThemeListEmpty()) {
                    reloadThemes();
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }
    }

    // 网格间距，并在列表底部绘制加载更多图标
    static class ThemeItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Shared paint for drawing the icon, set to fill with anti-aliasing in the constructor.
         */
        Paint paint = new Paint();
        Context context;
        /**
         * cornerBitmap is drawn for counts other than 4 and specialBitmap for exactly 4;
         * bitmapBounds holds the size used to centre whichever was loaded last.
         */
        Bitmap cornerBitmap;
        Bitmap specialBitmap;
        Rect bitmapBounds;

        /**
         * Both icons are decoded once here; bounds start from cornerBitmap's size.
         */
        public ThemeItemDecoration(Context context) {
            super();
            this.context = context;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            cornerBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.btn_load_more_normal);
            specialBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.btn_load_more_special);
            bitmapBounds = new Rect(0, 0, cornerBitmap.getWidth(), cornerBitmap.getHeight());
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Outer edges get 10 dp and inner edges 5 dp, so two neighbouring cells leave 5 + 5 =
            // 10 dp between columns, matching the outer margins.
            int marginLR = ScreenInfoUtil.dip2px(context, 10);
            int marginTB = ScreenInfoUtil.dip2px(context, 10);
            int margin = marginTB / 2;
            outRect.set(margin, margin, margin, margin);
            // Positions 0 and 1 form the first row and get the full 10 dp on top.
            if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                outRect.top = marginLR;
            }
            // The last row gets 10 dp below: only the last item for an odd count, e.g. position 6
            // of 7, or the last two for an even count, e.g. positions 4 and 5 of 6.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1
                    || (parent.getAdapter().getItemCount() % 2 == 0
                    && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 2)) {
                outRect.bottom = marginLR;
            }
            // Even positions sit in the left column and odd ones in the right, matching the
            // two-column GridLayoutManager.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.left = marginLR;
                outRect.right = margin;
            } else {
                outRect.right = marginLR;
                outRect.left = margin;
            }
            int count = parent.getAdapter().getItemCount();
            // With more than 3 items the last row's bottom grows to 55 dp, overriding the 10 dp
            // set above; with 3 or fewer no band is reserved and no icon is drawn.
            if (count > 3) {
                if (count - 1 == parent.getChildAdapterPosition(view)) {
                    // 为加载更多View留出空间
                    outRect.bottom = ScreenInfoUtil.dip2px(context, 55);
                } else if (count % 2 == 0) {
                    if (count - 2 == parent.getChildAdapterPosition(view)) {
                        // 为加载更多View留出空间
                        outRect.bottom = ScreenInfoUtil.dip2px(context, 55);
                    }
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            if (parent.getAdapter() == null) {
                return;
            }
            int count = parent.getAdapter().getItemCount();
            if (count > 3) {
                int childCount = parent.getChildCount();
                View lastView = parent.getChildAt(childCount - 1);
                if (parent.getChildAdapterPosition(lastView) == count - 1) {
                    // 显示加载更多View
                    if (lastView != null) {
                        // A recycled bitmap is decoded again before drawing, and bounds are reset
                        // to the new bitmap's size.
                        if ((count != 4 && cornerBitmap == null) || cornerBitmap.isRecycled()) {
                            cornerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_load_more_normal);
                            bitmapBounds = new Rect(0, 0, cornerBitmap.getWidth(), cornerBitmap.getHeight());
                        }
                        if ((count == 4 && specialBitmap == null) || specialBitmap.isRecycled()) {
                            specialBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_load_more_normal);
                            bitmapBounds = new Rect(0, 0, specialBitmap.getWidth(), specialBitmap.getHeight());
                        }
                        // The icon is centred horizontally and vertically inside the 55 dp band
                        // under the last child; e.g. a 1080 px wide grid with a 200 px icon draws
                        // it at x = 440.
                        float r_x = (parent.getWidth() - bitmapBounds.width()) / 2;
                        float r_y = lastView.getBottom() + (ScreenInfoUtil.dip2px(context, 55) - bitmapBounds.height()) / 2;
                        // A list of exactly 4 items draws specialBitmap; every other count above 3
                        // draws cornerBitmap.
                        if (count == 4) {
                            c.drawBitmap(specialBitmap, r_x, r_y, paint);
                        } else {
                            c.drawBitmap(cornerBitmap, r_x, r_y, paint);
                        }
                    }
                }
            }
        }
    }
}
