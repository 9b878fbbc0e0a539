/*
 * Shows the user's locally saved DIY themes in a two-column grid, or a placeholder when there are
 * none. On each resume the fragment reloads themes from ThemeRepository after a short delay. It
 * then rebuilds its FrameLayout root with either the empty view or a fresh RecyclerView and
 * ThemeAdapter. The adapter binds each theme as a cover card, and the card whose local video
 * matches the path BaseApplication reports as applying gets a muted, looping ExoPlayer preview.
 * The adapter holds one player; the fragment resumes or releases it through the ViewCallback
 * methods and before each rebuild.
 */
package com.video.light.best.callflash.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.util.AnimationFactory;
import com.video.light.best.callflash.util.AppConstants;
import org.obvivex.lib.screen.ScreenInfoUtil;
import com.video.light.best.callflash.util.PathUtils;
import com.video.light.best.callflash.util.RewardedThemeChecker;

import java.io.File;
import java.util.List;

public class ThemeDiyFragment extends Fragment implements ViewCallback {

    /**
     * Snapshot of the repository's local themes, replaced on every refresh and handed to each new
     * adapter.
     */
    private List<ThemesBean> themes;
    /**
     * Root view built in code in onCreateView; refreshContent swaps its single child between the
     * empty view and the grid.
     */
    private FrameLayout frameContainer;
    /**
     * The empty view and the grid are cached here, and refreshContent nulls both before each
     * rebuild so the create methods inflate new views.
     */
    private View emptyView;
    private RecyclerView recyclerView;

    private ThemeRepository presenter;

    /**
     * Inflates the placeholder only when none is cached and the fragment still has a context, so
     * it can return null once the fragment is detached.
     */
    private View createEmptyView() {
        if (emptyView == null && getContext() != null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.view_empty_content, frameContainer, false);
            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentActivity activity = getActivity();
                    // Tapping the placeholder switches the host to page 0, but only when the host
                    // is a DiyActivity; other hosts ignore the tap.
                    if (activity != null && activity instanceof DiyActivity) {
                        ((DiyActivity) activity).selectPage(0);
                    }
                }
            });
        }

        return emptyView;
    }

    /**
     * Builds a grid with two columns and the spacing decoration shared with ThemeListFragment; a
     * cached grid is returned as is.
     */
    private RecyclerView createRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            recyclerView.setLayoutParams(params);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.addItemDecoration(new ThemeListFragment.ThemeItemDecoration(getContext()));
        }

        return recyclerView;
    }

    /**
     * Whether or not an adapter is already set, a new ThemeAdapter over the current themes list
     * replaces it, so binding always starts with no player and no recorded preview.
     */
    private void bindAdapter() {
        ThemeAdapter adapter = (ThemeAdapter) recyclerView.getAdapter();
        if (adapter == null) {
            adapter = new ThemeAdapter(getContext(), themes);
            adapter.setOnEnterDiyClickListener(new ThemeAdapter.EnterDiyListener() {
                @Override
                public void onEnterDiy() {

                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter = new ThemeAdapter(getContext(), themes);
            adapter.setOnEnterDiyClickListener(new ThemeAdapter.EnterDiyListener() {
                @Override
                public void onEnterDiy() {

                }
            });
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * This reloads from the repository on every call and rebuilds the container from scratch. The
     * cached views are cleared so that the create methods make new ones and don't re-add a view
     * that is already attached. The old list's player is released first.
     */
    private void refreshContent() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            ((ThemeAdapter) recyclerView.getAdapter()).releasePlayer();
        }
        presenter.reloadLocalThemes();

        themes = presenter.getLocalThemes();

        // A null list and an empty list both lead to the placeholder.
        if (themes == null || themes.size() == 0) {
            if (frameContainer != null) {
                frameContainer.removeAllViews();
                recyclerView = null;
                emptyView = null;
                frameContainer.addView(createEmptyView());
            }
        } else {
            if (frameContainer != null) {
                frameContainer.removeAllViews();
                recyclerView = null;
                emptyView = null;
                frameContainer.addView(createRecyclerView());
                bindAdapter();
                // On API levels above 23 the method returns early when the grid or its adapter is
                // missing; on lower levels it goes straight to the adapter.
                if (Build.VERSION.SDK_INT > 23) {
                    if (recyclerView == null) {
                        return;
                    }
                    if (recyclerView.getAdapter() == null) {
                        return;
                    }
                }

                // resumePlayback only restarts something once a card has been bound as the playing
                // one; until then it does nothing.
                ThemeAdapter adapter = (ThemeAdapter) recyclerView.getAdapter();
                adapter.resumePlayback();
            }
        }
    }

    @Override
    public void onAction() {

        if (Build.VERSION.SDK_INT > 23) {
            if (recyclerView == null) {
                return;
            }
            if (recyclerView.getAdapter() != null) {

                ThemeAdapter adapter = (ThemeAdapter) recyclerView.getAdapter();
                adapter.resumePlayback();
            }
        }
    }

    @Override
    public void onDismiss() {

        if (Build.VERSION.SDK_INT > 23) {
            if (recyclerView == null) {
                return;
            }
            if (recyclerView.getAdapter() != null) {

                ThemeAdapter adapter = (ThemeAdapter) recyclerView.getAdapter();
                adapter.releasePlayer();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout file is used; the root is a bare FrameLayout whose content is filled in later
        // by refreshContent from onResume.
        frameContainer = new FrameLayout(getContext());
        frameContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The repository is obtained here, so refreshContent depends on onCreateView having run
        // first.
        presenter = ThemeRepository.getInstance(this.getContext());
        return frameContainer;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh is deferred by 100ms on the main looper. It is skipped when the fragment
        // has left its activity by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getContext() != null) {
                    refreshContent();
                }
            }
        }, 100);
    }

    /**
     * One holder class serves every view type. Only the views of its own layout are looked up, so
     * the others stay null.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        View addButton;
        TextView titleText;
        View dummyView;
        RelativeLayout container;
        PlayerView playerView;
        ImageView animatedIcon;
        ImageView hotBadge;
        ImageView freeBadge;
        TextView actionText;
        ImageView statusIcon;
        View applyButton;
        View overlay;
        TextView subtitleText;
        ImageView playingIcon;

        public ThemeViewHolder(View itemView, int typeId) {
            super(itemView);

            // Type 3 is a theme card with the player, badges and buttons. Every other type uses
            // the empty cover layout and sets only addButton, titleText and dummyView, so
            // onBindViewHolder must touch only those for non-3 types.
            if (typeId == 3) {
                container = itemView.findViewById(R.id.item_container);
                playerView = itemView.findViewById(R.id.player_view);
                animatedIcon = itemView.findViewById(R.id.animated_icon);
                hotBadge = itemView.findViewById(R.id.badge_hot);
                freeBadge = itemView.findViewById(R.id.badge_free);
                actionText = itemView.findViewById(R.id.action_text);
                statusIcon = itemView.findViewById(R.id.status_icon);
                applyButton = itemView.findViewById(R.id.apply_button);
                titleText = itemView.findViewById(R.id.title);
                overlay = itemView.findViewById(R.id.overlay);
                subtitleText = itemView.findViewById(R.id.subtitle);
                playingIcon = itemView.findViewById(R.id.playing_icon);
            } else {
                addButton = itemView.findViewById(R.id.top);
                titleText = itemView.findViewById(R.id.title);
                dummyView = itemView.findViewById(R.id.dummy);
            }
        }
    }

    /**
     * Binds theme cards and implements PlaybackPreparer so PlayerView can ask it to re-prepare the
     * shared player.
     */
    static class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> implements PlaybackPreparer {

        private List<ThemesBean> themes;
        private Context context;
        /**
         * Four solid placeholder drawables, picked by position modulo 4 so neighbouring cards
         * differ while their covers load.
         */
        private ColorDrawable[] placeholderColors = new ColorDrawable[4];
        /**
         * Shared by every card. previewUri and currentPlayerView remember the last card bound as
         * playing so the preview can be restarted.
         */
        private SimpleExoPlayer exoPlayer;
        private Uri previewUri;
        private PlayerView currentPlayerView;
        private EnterDiyListener enterDiyListener;
        /**
         * Used only to number card titles; it is 1 for a null list and otherwise the list size.
         */
        private int themeCount = 0;
        private int itemWidth;
        private int itemHeight;
        private boolean hasHeader = false;
        private boolean hasFooter = false;
        private TranslateAnimation spinAnimation;

        public ThemeAdapter(Context context, List<ThemesBean> themes) {
            this.context = context;
            // Card width splits the screen minus 30dp between two columns, and height is 1.81
            // times that. Example: 1080px wide at density 3 gives (1080 - 90) / 2 = 495 wide and
            // 895 high after truncation.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int gapWidth = ScreenInfoUtil.dip2px(context, 30);
            itemWidth = (screenWidth - gapWidth) / 2;
            itemHeight = (int) (itemWidth * 1.81);
            this.themes = themes;
            this.themeCount = (themes == null) ? 1 : themes.size();
            spinAnimation = AnimationFactory.createBounceAnimation(false);
            placeholderColors[0] = new ColorDrawable(0xFFFF98FE);
            placeholderColors[1] = new ColorDrawable(0xFF80ADFF);
            placeholderColors[2] = new ColorDrawable(0xFFFFC067);
            placeholderColors[3] = new ColorDrawable(0xFF67FFCF);
        }

        /**
         * Maps an adapter position to a list index by skipping the header slot when there is one.
         * Example: with a header, position 3 maps to index 2.
         */
        private int toThemeIndex(int adapterPosition) {
            if (hasHeader) {
                return adapterPosition - 1;
            }
            return adapterPosition;
        }

        /**
         * The player is created lazily, with its listener, and reused across binds. Each call
         * builds a fresh media source. Volume 0 keeps the preview muted, and repeat mode 2 loops
         * it.
         */
        private void startPlayback(PlayerView playerView, Uri uri) {
            if (isPlayerNull()) {
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                exoPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext()).setTrackSelector(trackSelector).build();
                exoPlayer.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerError(ExoPlaybackException er) {
                        if (isSourceError(er)) {
                            resumePlayback();
                        }
                    }
                });
            }

            // Each call builds a new data source factory and progressive media source for the
            // given URI; the player itself is reused.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context.getApplicationContext(), Util.getUserAgent(context.getApplicationContext(), "BaseApplication"), null);
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.setRepeatMode(2);
            exoPlayer.setVolume(0f);
            // The view is attached before prepare, so the first frames render into the card now
            // being bound.
            playerView.setPlayer(exoPlayer);
            exoPlayer.prepare(mediaSource);
        }

        private void onPreviewClosed() {

        }

        /**
         * With a non-empty URL, the theme counts as downloaded when a file exists at its resolved
         * path. With an empty URL but a non-empty resolved path, it counts only when that path
         * equals one of the two bundled video paths in AppConstants. Otherwise it is false.
         */
        private boolean isThemeDownloaded(ThemesBean themeBean) {

            if (!TextUtils.isEmpty(themeBean.getVideo_url()) || !TextUtils.isEmpty(PathUtils.resolvePath(themeBean.getVideo_url(), themeBean.getType()))) {
                if (TextUtils.isEmpty(themeBean.getVideo_url())) {
                    if (AppConstants.video001Path.equals(PathUtils.resolvePath(themeBean.getVideo_url(), themeBean.getType())) || AppConstants.video002Path.equals(PathUtils.resolvePath(themeBean.getVideo_url(), themeBean.getType()))) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return new File(PathUtils.resolvePath(themeBean.getVideo_url(), themeBean.getType())).exists();
                }
            } else {
                return false;
            }
        }

        private static boolean isSourceError(ExoPlaybackException er) {
            // type 0 marks an error raised by the media source
            if (er.type != 0) {
                return false;
            }
            // Walks the whole cause chain, so a BehindLiveWindowException wrapped at any depth
            // still counts. That match makes the player listener rebuild the source through
            // resumePlayback.
            Throwable cause = er.getSourceException();
            while (cause != null) {
                if (cause instanceof BehindLiveWindowException) {
                    return true;
                }
                cause = cause.getCause();
            }
            return false;
        }

        public boolean isPlayerNull() {
            return exoPlayer == null;
        }

        @Override
        public int getItemCount() {
            // Adds one slot each for the header and the footer. Example: four themes give 4 with
            // both flags false, and 6 with both true.
            int count = 0;
            if (themes != null) {
                count = themes.size();
            }
            return count + (hasHeader ? 1 : 0) + (hasFooter ? 1 : 0);
        }

        /**
         * Type 2 is the header at position 0, type 5 the footer at the last position, and 3
         * everything between. With both flags false, as initialized, every position in range is
         * type 3.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasHeader && position < 1) {
                return 2;
            } else if (hasFooter && position < getItemCount() - 1 || !hasFooter && position < getItemCount()) {
                return 3;
            } else {
                return 5;
            }
        }

        @Override
        public void onBindViewHolder(final ThemeViewHolder holder, final int position) {
            int viewType = getItemViewType(position);
            if (viewType == 3) {
                // Bounds guards keep a stale position or a header offset from indexing past the
                // list.
                if (themes.size() == 0) {
                    return;
                }
                int themeIndex = toThemeIndex(position);
                if (themeIndex < 0 || themeIndex >= themes.size()) {
                    return;
                }
                final ThemesBean themeBean = themes.get(themeIndex);
                final String url = themeBean.getVideo_url();
                // Title number is the position modulo themeCount + 1. Example: four themes at
                // positions 0 to 3 give DIY-0 through DIY-3.
                int cycle = position % (themeCount + 1);

                holder.titleText.setText("DIY-".concat(String.valueOf(cycle)));
                holder.overlay.setVisibility(View.INVISIBLE);
                holder.subtitleText.setText("");

                if (!TextUtils.isEmpty(url)) {
                    // The cover goes into a ViewTarget on the container, so both the placeholder
                    // and the loaded image are set as its background rather than in an ImageView.
                    // No cover load starts when the URL is empty.
                    RequestOptions coverOptions = new RequestOptions().centerCrop().placeholder(placeholderColors[position % 4]);
                    Glide.with(context)
                            .load(url)
                            .apply(coverOptions)
                            .into(new ViewTarget<View, Drawable>(holder.container) {
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    view.setBackground(placeholder);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    view.setBackground(resource.getCurrent());
                                }
                            });
                }


                boolean isDownloaded = isThemeDownloaded(themeBean);

                // A theme is locked when it is not marked free (is_free other than 1) and has not
                // been unlocked through RewardedThemeChecker. Locked cards show the free badge and
                // status icon, and the apply button opens the preview screen.
                boolean isPaid = themeBean.getIs_free() != 1 && !RewardedThemeChecker.isThemeRewarded(themeBean.getVideo_url());

                if (isPaid) {
                    holder.hotBadge.setVisibility(View.GONE);
                    holder.freeBadge.setVisibility(View.VISIBLE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.actionText.setText("Free");
                    holder.applyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, DiyThemePreviewActivity.class);
                            intent.putExtra("theme", (Parcelable) themeBean);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    holder.freeBadge.setVisibility(View.GONE);
                    holder.hotBadge.setVisibility(themeBean.getIs_hot() == 1 ? View.VISIBLE : View.GONE);

                    // For unlocked themes, the status icon and action text depend on whether the
                    // video is already on disk.
                    if (isDownloaded) {
                        holder.statusIcon.setVisibility(View.GONE);
                        holder.actionText.setText("Apply");
                    } else {
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        holder.actionText.setText("Free");
                    }

                    holder.applyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onPreviewClosed();
                            Intent intent = new Intent(context, DiyThemePreviewActivity.class);
                            intent.putExtra("theme", (Parcelable) themeBean);
                            context.startActivity(intent);
                        }
                    });
                }

                holder.applyButton.setVisibility(View.VISIBLE);

                // Only the card whose existing local video has the same resolved path as the
                // currently applying URI plays a preview. Every other card is detached from the
                // player, so a recycled holder never keeps showing another card's video.
                final String uriPath = BaseApplication.getApplyingUriPath();
                boolean shouldPlay = hasLocalVideo(themeBean) && !TextUtils.isEmpty(uriPath) &&
                        uriPath.equals(PathUtils.resolvePath(themeBean.getVideo_url(), themeBean.getType()));
                if (shouldPlay) {
                    if (!"".equals(BaseApplication.getApplyingUriPath())) {
                        // The playing card hides its badges and apply button and shows the playing
                        // icon instead.
                        holder.playingIcon.setVisibility(View.VISIBLE);
                        holder.freeBadge.setVisibility(View.GONE);
                        holder.hotBadge.setVisibility(View.GONE);
                        holder.applyButton.setVisibility(View.GONE);
                    } else {
                        holder.playingIcon.setVisibility(View.INVISIBLE);
                    }
                    if (spinAnimation != null) {
                        holder.animatedIcon.startAnimation(spinAnimation);
                    }

                    holder.playerView.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().placeholder(placeholderColors[position % 4]);
                    Glide.with(context)
                            .load(url)
                            .apply(options)
                            .into(new ViewTarget<View, Drawable>(holder.playerView) {
                                @Override
                                public void onLoadStarted(Drawable placeholder) {
                                    super.onLoadStarted(placeholder);
                                    view.setBackground(placeholder);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    view.setBackground(resource.getCurrent());
                                }
                            });

                    // Recording the URI and view here lets resumePlayback and preparePlayback
                    // restart this card later. A later playing card overwrites them.
                    previewUri = Uri.parse(PathUtils.resolvePath(themeBean.getVideo_url(), viewType));
                    currentPlayerView = holder.playerView;
                    holder.playerView.setUseController(false);
                    // Controls are hidden, and this adapter becomes the preparer PlayerView calls
                    // when playback needs to be prepared again.
                    holder.playerView.setResizeMode(4);
                    holder.playerView.setPlaybackPreparer(this);
                    startPlayback(holder.playerView, previewUri);
                } else {
                    // Clearing player and preparer on non-playing cards matters because holders
                    // are recycled and may still point at the shared player.
                    holder.playerView.setPlayer(null);
                    holder.playerView.setPlaybackPreparer(null);
                    if (spinAnimation != null) {
                        holder.animatedIcon.clearAnimation();
                    }
                    holder.playerView.setVisibility(View.GONE);
                    holder.playingIcon.setVisibility(View.GONE);
                }

                // The index is recomputed from the holder's current position at tap time.
                // NO_POSITION (-1) gives a negative index, which the bounds check rejects. The
                // bean's type is set to 3 on the shared list element before it is sent.
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(v.getContext(), DiyThemePreviewActivity.class);
                        int themeIndex = toThemeIndex(holder.getAdapterPosition());
                        if (themeIndex >= 0 && themeIndex < themes.size()) {
                            ThemesBean bean = themes.get(themeIndex);
                            bean.setType(3);
                            intent.putExtra("theme", (Parcelable) bean);
                            v.getContext().startActivity(intent);
                            onPreviewClosed();
                        }
                    }
                });
            } else if (viewType == 2) {
                holder.addButton.setBackgroundResource(R.drawable.bg_cover_add_theme);
                holder.addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterDiyListener != null) {
                            enterDiyListener.onEnterDiy();
                        }
                    }
                });
            } else {
                // Any other type is the footer: a dummy cover with its title and dummy view
                // hidden.
                holder.addButton.setBackgroundResource(R.drawable.bg_cover_dummy_theme);
                holder.titleText.setVisibility(View.INVISIBLE);
                holder.dummyView.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView;
            // Only type 3 gets the full cover layout; header and footer share the empty layout.
            if (viewType == 3) {
                itemView = inflater.inflate(R.layout.diy_item_grid_cover, parent, false);
            } else if (viewType == 2) {
                itemView = inflater.inflate(R.layout.diy_item_grid_cover_empty, parent, false);
            } else {
                itemView = inflater.inflate(R.layout.diy_item_grid_cover_empty, parent, false);
            }
            return new ThemeViewHolder(itemView, viewType);
        }

        /**
         * Does nothing until some card has been bound as playing. Otherwise it re-prepares that
         * card's URI, creating the player again if it was released.
         */
        public void resumePlayback() {
            if (currentPlayerView != null && previewUri != null) {
                startPlayback(currentPlayerView, previewUri);
            }
        }

        /**
         * After release, exoPlayer is null, so the next startPlayback creates a new player.
         */
        public void releasePlayer() {
            // The view is detached before release, so it never keeps a released player.
            if (currentPlayerView != null) {
                currentPlayerView.setPlayer(null);
                currentPlayerView.setPlaybackPreparer(null);
            }
            if (!isPlayerNull()) {
                exoPlayer.release();
                exoPlayer = null;
            }
        }

        @Override
        public void preparePlayback() {
            resumePlayback();
        }

        /**
         * Requires a non-null resolved path that points to an existing file. Unlike
         * isThemeDownloaded, it does not check the two bundled paths.
         */
        private boolean hasLocalVideo(ThemesBean themeBean) {
            String localPath = PathUtils.resolvePath(themeBean.getVideo_url(), themeBean.getType());
            return localPath != null && new File(localPath).exists();
        }

        public void setOnEnterDiyClickListener(EnterDiyListener listener) {
            this.enterDiyListener = listener;
        }

        public interface EnterDiyListener {
            void onEnterDiy();
        }
    }
}
