/*
 * Adapts a list of ThemesBean records to a RecyclerView grid and, when hasHeader is set, inserts
 * the DIY entry at adapter position 2, so adapter positions and list indices differ by one from
 * position 3 onward. Binding styles each cell from the bean's free, hot, voice and like fields and
 * loads its image with Glide as the cell background. A cell whose resolved video path matches the
 * applied path gets a muted, looping video. The adapter shares a single lazily built
 * SimpleExoPlayer, which moves to whichever matching cell was bound last. previewView and
 * previewUri remember that cell so the error listener, resumePreview and preparePlayback can
 * restart it, while releasePlayer frees the player and setPlaybackActive pauses or resumes it.
 */
package com.video.light.best.callflash.theme;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.functions.diyMvp.DiyThemePreviewActivity;
import com.video.light.best.callflash.functions.main.ThemeGalleryActivity;
import com.video.light.best.callflash.rate.AdHelper;
import com.video.light.best.callflash.stats.StatsUtil;
import com.video.light.best.callflash.ui.DiyActivity;
import com.video.light.best.callflash.util.AnimationFactory;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.DiyVideoRepository;
import com.video.light.best.callflash.util.PathUtils;
import com.video.light.best.callflash.util.RewardedThemeChecker;

import org.obvivex.lib.screen.ScreenInfoUtil;

import java.io.File;
import java.util.List;

/**
 * Adapter for the theme grid. Shows the DIY entry and plays a muted preview of the applied theme.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder>
        implements PlaybackPreparer {

    // View type of the DIY entry item.
    private static final int HEADER_TOLS = 2;

    /**
     * Used for layout inflation, Glide requests, player creation and starting activities; binding
     * code does not null-check it, so a null context only skips the size calculation in the
     * constructor.
     */
    private Context context;
    private List<ThemesBean> themes;
    private OnThemeClickListener clickListener;
    /**
     * Four flat colours used as Glide placeholders, picked by adapter position modulo 4 so
     * neighbouring cells get different colours.
     */
    private ColorDrawable[] placeholderColors = new ColorDrawable[4];
    private int itemWidth;
    private int itemHeight;

    private TranslateAnimation pulseAnimation;
    /**
     * Built on the first playPreview call and reused by every later one; releasePlayer nulls it so
     * the next preview builds a fresh player.
     */
    private SimpleExoPlayer player;
    /**
     * Resolved video path of the preview cell bound last, kept so resumePreview can prepare it
     * again without rebinding.
     */
    private Uri previewUri;
    /**
     * PlayerView of that cell; releasePlayer detaches the player from it but keeps the reference,
     * so a later resumePreview re-attaches to the same view.
     */
    private PlayerView previewView;
    /**
     * Shifts the mapping in toDataIndex, getItemViewType and getItemCount by one slot when true.
     */
    private boolean hasHeader = false;
    /**
     * Sent as the parameter of the "theme_click_group" stat on every non-DIY theme click, so it
     * should be set before clicks can happen.
     */
    private String pageSource;

    /**
     * With the value 0 the DIY title simply counts adapter positions; a positive value would make
     * the number wrap every diyCycle items.
     */
    private int diyCycle = 0;


    @Deprecated
    public ThemeAdapter(Context context, List<ThemesBean> themes) {
        // Older callers always get the DIY header.
        this(context, themes, true);
    }

    public ThemeAdapter(Context context, List<ThemesBean> themes, boolean hasHeader) {
        this.context = context;
        this.hasHeader = hasHeader;
        if (context != null) {
            // Two columns share the screen width minus 30dp; for example a 1080px screen at
            // density 3 gives (1080 - 90) / 2 = 495px wide and (int) (495 * 1.81) = 895px tall.
            itemWidth = (context.getResources().getDisplayMetrics().widthPixels - ScreenInfoUtil.dip2px(context, 30)) / 2;
            itemHeight = (int) (itemWidth * 1.81);
        }
        this.themes = themes;

        // One animation instance is shared by every cell, so starting it on a new loading icon
        // restarts it for all of them.
        pulseAnimation = AnimationFactory.createBounceAnimation(false);

        placeholderColors[0] = new ColorDrawable(0xffff98fe);
        placeholderColors[1] = new ColorDrawable(0xff80adff);
        placeholderColors[2] = new ColorDrawable(0xffffc067);
        placeholderColors[3] = new ColorDrawable(0xff67ffcf);
    }

    /**
     * Maps an adapter position to an index in the theme list, skipping the DIY entry when the header is shown.
     */
    private int toDataIndex(int adapterPosition) {
        // Positions 0 and 1 map straight to indices 0 and 1, position 2 is the header, and
        // position 3 maps to index 2; for example position 7 reads index 6. A position of -1 from
        // getAdapterPosition stays -1, which callers reject with their bounds check.
        if (hasHeader) {
            if (adapterPosition < 2) return adapterPosition;
            return adapterPosition - 1;
        }
        return adapterPosition;
    }

    /**
     * Opens the gallery with the clicked theme and its neighbours.
     */
    private void openThemeGallery(ThemesBean clicked) {
        // Silently does nothing without a context; any exception below is swallowed, so a failed
        // launch leaves no trace.
        if (context == null) return;
        try {
            // indexOf uses equals, so a bean missing from the list yields -1 and is passed on as
            // the centre.
            int clickedIdx = themes.indexOf(clicked);
            // The window of up to four neighbours around the clicked theme comes from
            // ThemeGalleryActivity, and the clicked bean's index is then looked up again inside
            // that smaller list.
            java.util.ArrayList<ThemesBean> list = ThemeGalleryActivity.getThemesAroundCenter(themes, clickedIdx, 4);
            // The gallery receives the window and the start index under the bundle keys it reads;
            // both key strings must match the receiving activity.
            int showIdx = list.indexOf(clicked);
            android.content.Intent intent = new android.content.Intent(context, ThemeGalleryActivity.class);
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putParcelableArrayList("theme_beans_extra", list);
            bundle.putInt("main_theme_show_index", showIdx);
            intent.putExtra("intent_bundle", bundle);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Plays the given video muted and looping in the preview view, creating the player on first use.
     */
    private void playPreview(PlayerView view, Uri videoUri) {


        try {
            // The player is built only once; later calls reuse it and just swap in a new media
            // source.
            if (player == null) {

                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
                DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                player = new SimpleExoPlayer.Builder(context.getApplicationContext()).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();
                // The listener is added only when the player is built, so it stays attached for
                // that player's whole life.
                player.addListener(new Player.EventListener() {
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        // Only a BehindLiveWindowException in the source error's cause chain
                        // triggers a restart of the remembered preview; every other error leaves
                        // the player stopped.
                        if(isSourceError(error)){
                            resumePreview();
                        }
                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        Player.EventListener.super.onPlayerStateChanged(playWhenReady, playbackState);
                    }
                });
            }

            // A new data source and media source are built on every call, so rebinding the same
            // cell re-prepares the video from the start.
            DefaultDataSourceFactory dataSourceFactory =
                    new DefaultDataSourceFactory(context.getApplicationContext(), Util.getUserAgent(context.getApplicationContext(), "BaseApplication"), null);

            ProgressiveMediaSource themeSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri));

            // Play-when-ready, endless looping and zero volume are reset on each call, because the
            // shared player may have been paused by setPlaybackActive or moved from another cell.
            player.setPlayWhenReady(true);
            player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setVolume(0);
            view.setPlayer(player);

            // Preparing after attaching the view lets the first frame render into the cell being
            // bound; any exception is swallowed and the cell just stays on its image background.
            player.prepare(themeSource);

        } catch (Exception e) {
        }
    }

    private boolean isThemeReady(ThemesBean themesBean) {
        // A theme with no video URL and no resolvable path is never ready.
        if (TextUtils.isEmpty(themesBean.getVideo_url()) &&
                TextUtils.isEmpty(PathUtils.resolvePath(themesBean.getVideo_url(), themesBean.getType()))) {
            return false;
        }
        // Without a URL, only the two bundled video paths from AppConstants count as ready. With a
        // URL, the theme is ready when its resolved local path exists as a file.
        if (TextUtils.isEmpty(themesBean.getVideo_url())) {
            return (AppConstants.video001Path.equals(PathUtils.resolvePath(themesBean.getVideo_url(), themesBean.getType())) ||
                    AppConstants.video002Path.equals(PathUtils.resolvePath(themesBean.getVideo_url(), themesBean.getType())));
        } else {
            String path = PathUtils.resolvePath(themesBean.getVideo_url(), themesBean.getType());
            if (path == null) {
                return false;
            }
            File file = new File(path);
            return file.exists();
        }
    }

    /**
     * True when a source error was caused by falling behind the live window.
     */
    private static boolean isSourceError(ExoPlaybackException error) {
        // Only source-type errors can carry the live-window exception; render or unexpected errors
        // return false at once.
        if (error.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // Walks the whole cause chain, because the exception may be wrapped one or more levels
        // deep.
        Throwable cause = error.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Checks only whether the resolved local file exists; unlike isThemeReady it does not
     * special-case the bundled video paths.
     */
    private boolean isVideoCached(ThemesBean themesBean) {
        String path = PathUtils.resolvePath(themesBean.getVideo_url(), themesBean.getType());
        if (path == null) return false;
        File file = new File(path);
        return file.exists();
    }

    @Override
    public int getItemCount() {
        if (themes == null) return 0;
        // A null list shows an empty grid, and the header slot is counted only when hasHeader is
        // set, so an empty list with a header still shows the DIY entry.
        return hasHeader ? themes.size() + 1 : themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader) {
            // Positions 0, 1 and 3 are always forced to type 1, whatever type their bean carries,
            // and position 2 is the DIY entry. Only later positions take the bean's own type at
            // index position - 1, matching toDataIndex.
            if (position < 2) return 1;
            if (position == 2) return 2;
            if (position == 3) return 1;
            return themes.get(position - 1).getType();
        }
        return themes.get(position).getType();
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // The DIY entry shows the applied video as its background only when the applied path is
        // non-empty and DiyVideoRepository still knows it; otherwise it falls back to the create
        // prompt.
        if (viewType == HEADER_TOLS) {

            String uriPath = BaseApplication.getApplyingUriPath();
            if (!TextUtils.isEmpty(uriPath)) {
                boolean isExists = DiyVideoRepository.existsByPath(uriPath);
                if (isExists) {
                    holder.createPrompt.setVisibility(View.INVISIBLE);
                    holder.selectedBadge.setVisibility(View.VISIBLE);
                    holder.badgeOne.setVisibility(View.VISIBLE);
                    holder.badgeTwo.setVisibility(View.VISIBLE);
                    holder.badgeThree.setVisibility(View.VISIBLE);
                    holder.badgeFour.setVisibility(View.VISIBLE);

                    holder.appliedIcon.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().centerCrop();
                    // The thumbnail is taken from the applied video path itself and painted as the
                    // container background rather than into an ImageView.
                    Glide.with(context)
                            .load(uriPath)
                            .apply(options)
                            .into(new ViewTarget<View, Drawable>(holder.container) {
                                // Glide passes its placeholder to onLoadStarted, so the background
                                // is set to it until the frame arrives; getCurrent unwraps state
                                // or level drawables to the one actually shown.
                                @Override
                                public void onLoadStarted(Drawable errorDrawable) {
                                    super.onLoadStarted(errorDrawable);
                                    view.setBackground(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                    view.setBackground(resource.getCurrent());
                                }
                            });
                    holder.playerView.setVisibility(View.GONE);
                } else {
                    // Both empty branches clear the background and hide the badges and applied
                    // icon, so a recycled DIY cell does not keep a previous applied state.
                    holder.createPrompt.setVisibility(View.VISIBLE);
                    holder.container.setBackground(null);
                    holder.appliedIcon.setVisibility(View.INVISIBLE);
                    holder.playerView.setVisibility(View.GONE);

                    holder.selectedBadge.setVisibility(View.INVISIBLE);

                    holder.badgeOne.setVisibility(View.INVISIBLE);
                    holder.badgeTwo.setVisibility(View.INVISIBLE);
                    holder.badgeThree.setVisibility(View.INVISIBLE);
                    holder.badgeFour.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.createPrompt.setVisibility(View.VISIBLE);
                holder.container.setBackground(null);
                holder.appliedIcon.setVisibility(View.INVISIBLE);
                holder.playerView.setVisibility(View.GONE);

                holder.selectedBadge.setVisibility(View.INVISIBLE);

                holder.badgeOne.setVisibility(View.INVISIBLE);
                holder.badgeTwo.setVisibility(View.INVISIBLE);
                holder.badgeThree.setVisibility(View.INVISIBLE);
                holder.badgeFour.setVisibility(View.INVISIBLE);
            }
        } else {
            // An empty list draws nothing for theme cells, and out-of-range indices are skipped
            // the same way.
            if (themes.size() == 0) {
                return;
            }

            int dataIndex = toDataIndex(position);
            if (dataIndex < 0 || dataIndex >= themes.size()) return;
            ThemesBean themesBean = themes.get(dataIndex);
            String imageUri;
            String title;

            // Types 1, 4 and 5 show the bean's name and small image. Any other type, such as 3,
            // uses the video URL as the image and a generated title; with diyCycle 0, adapter
            // position 5 is titled "Diy6".
            if (viewType == 1 || viewType == 4 || viewType == 5) {
                holder.titleText.setText(themesBean.getItem_name());
                imageUri = themesBean.getSmall_image_url();
            } else {
                imageUri = themesBean.getVideo_url();
                title = "Diy" + ((diyCycle > 0 ? position % diyCycle : position) + 1);
                holder.titleText.setText(title);
            }

            // Only type 4 shows the like counter; other types hide it and blank the text so
            // recycled cells do not keep an old count.
            if (viewType == 4) {
                holder.likeContainer.setVisibility(View.VISIBLE);
                holder.likeCount.setText(String.valueOf(themesBean.getLike()));
            } else {
                holder.likeContainer.setVisibility(View.INVISIBLE);
                holder.likeCount.setText("");
            }

            // Any nonzero is_voice value shows the voice icon.
            if (themesBean.getIs_voice() == 0) {
                holder.voiceIcon.setVisibility(View.GONE);
            } else {
                holder.voiceIcon.setVisibility(View.VISIBLE);
            }

            // An empty image URI skips the Glide request, so the container keeps whatever
            // background it already had.
            if (!TextUtils.isEmpty(imageUri)) {
                RequestOptions smallOption = new RequestOptions()
                        .centerCrop()
                        .placeholder(placeholderColors[position % 4]);

                Glide.with(context)
                        .load(imageUri)
                        .apply(smallOption)
                        .into(new ViewTarget<View, Drawable>(holder.container) {
                            @Override
                            public void onLoadStarted(Drawable errorDrawable) {
                                super.onLoadStarted(errorDrawable);
                                view.setBackground(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                view.setBackground(resource.getCurrent());
                            }
                        });
            }

            // Readiness is computed before the lock check but only decides the label for unlocked
            // themes.
            boolean isReady = isThemeReady(themesBean);

            // A theme is locked when it is not marked free and has not been unlocked through
            // RewardedThemeChecker by its video URL; locked themes always show the free badge and
            // the "Free" action.
            boolean tips = themesBean.getIs_free() != 1 && !RewardedThemeChecker.isThemeRewarded(themesBean.getVideo_url());
            if (tips) {
                holder.hotIcon.setVisibility(View.GONE);
                holder.freeIcon.setVisibility(View.VISIBLE);
                holder.actionIcon.setVisibility(View.VISIBLE);
                holder.actionLabel.setText("Free");
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openThemeGallery(themesBean);
                    }
                });

            } else {
                holder.freeIcon.setVisibility(View.GONE);
                // For unlocked themes the hot badge follows is_hot, and the action reads "Apply"
                // only when the video is available locally. Both branches still open the gallery
                // on click.
                holder.hotIcon.setVisibility(themesBean.getIs_hot() == 1 ? View.VISIBLE : View.GONE);
                if (isReady) {
                    holder.actionIcon.setVisibility(View.GONE);
                    holder.actionLabel.setText("Apply");
                } else {
                    holder.actionIcon.setVisibility(View.VISIBLE);
                    holder.actionLabel.setText("Free");
                }
                holder.actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openThemeGallery(themesBean);
                    }
                });
            }

            // Re-shown on every bind because the applied branch below hides it and views are
            // recycled.
            holder.actionButton.setVisibility(View.VISIBLE);

            String applyingPath = BaseApplication.getApplyingUriPath();
            if (TextUtils.isEmpty(applyingPath)) {
                // With no stored applied path, the first bundled video resolved as type 1 stands
                // in as the applied theme.
                applyingPath = PathUtils.resolvePath(AppConstants.video001Path, 1);
            }
            // The applied theme gets a live video preview.
            if (isVideoCached(themesBean) && applyingPath.equals(PathUtils.resolvePath(themesBean.getVideo_url(), themesBean.getType()))) {

                // When the stored path is the empty string, the cell matched only through that
                // fallback, so the applied icon stays hidden and the action button remains.
                if (!"".equals(BaseApplication.getApplyingUriPath())) {
                    holder.appliedIcon.setVisibility(View.VISIBLE);

                    holder.freeIcon.setVisibility(View.GONE);
                    holder.hotIcon.setVisibility(View.GONE);
                    holder.actionButton.setVisibility(View.GONE);
                } else {
                    holder.appliedIcon.setVisibility(View.INVISIBLE);
                }

                // The loading icon pulses over the player view until the video draws over it.
                if (pulseAnimation != null) holder.loadingIcon.startAnimation(pulseAnimation);
                holder.playerView.setVisibility(View.VISIBLE);

                // The image is loaded again as the player view's own background, without
                // centre-crop, so the view shows a still while the video prepares.
                RequestOptions smallOption = new RequestOptions()
                        .placeholder(placeholderColors[position % 4]);

                Glide.with(context)
                        .load(imageUri)
                        .apply(smallOption)
                        .into(new ViewTarget<View, Drawable>(holder.playerView) {
                            @Override
                            public void onLoadStarted(Drawable errorDrawable) {
                                super.onLoadStarted(errorDrawable);
                                view.setBackground(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                view.setBackground(resource.getCurrent());
                            }
                        });


                // Remembering the view and URI here means the last matching cell bound is the one
                // resumePreview and preparePlayback restart.
                previewUri = Uri.parse(PathUtils.resolvePath(themesBean.getVideo_url(), themesBean.getType()));
                this.previewView = holder.playerView;

                holder.playerView.setUseController(false);
                holder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                // Registers the adapter so the PlayerView can ask it to prepare playback again
                // through preparePlayback.
                holder.playerView.setPlaybackPreparer(this);
                playPreview(holder.playerView, previewUri);


            } else {
                // Cells that do not hold the applied theme detach the player and preparer. Without
                // this, a recycled view could keep showing or re-preparing the shared player.
                holder.playerView.setPlayer(null);
                holder.playerView.setPlaybackPreparer(null);
                holder.playerView.setVisibility(View.GONE);
                if (pulseAnimation != null) holder.loadingIcon.clearAnimation();

                holder.appliedIcon.setVisibility(View.GONE);

            }
        }

    }


    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = null;

        // Type 2 inflates the DIY layout; every other type, including data types beyond 1, 3, 4
        // and 5, gets the list-item layout.
        if (viewType == HEADER_TOLS) {
            view = inflater.inflate(R.layout.livestyle_create, parent, false);
        }
        else {
            view = inflater.inflate(R.layout.livestyle_list_item, parent, false);
        }
        return new ThemeViewHolder(view, viewType);
    }

    /**
     * Does nothing until a preview cell has been bound; after releasePlayer it builds a new player
     * for the remembered cell.
     */
    public void resumePreview() {
        if (previewView != null && previewUri != null) {
            playPreview(previewView, previewUri);
        }
    }

    /**
     * PlaybackPreparer callback from the PlayerView; it reuses the remembered view and URI instead
     * of the view passed in.
     */
    @Override
    public void preparePlayback() {
        resumePreview();
    }

    /**
     * Detaching first keeps the view from holding a released player; the remembered view and URI
     * survive, so a later resumePreview or rebind starts over with a new player.
     */
    public void releasePlayer() {
        if (previewView != null) {
            previewView.setPlayer(null);
            previewView.setPlaybackPreparer(null);
        }
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
            // Nulling the field is what makes the next playPreview build a new player instead of
            // using the released one.
            player = null;
        }
    }

    public void setPageSource(String source) {
        this.pageSource = source;
    }

    /**
     * Starts or pauses the muted preview.
     *
     * @param active whether the preview should play
     */
    public void setPlaybackActive(boolean active) {
        // Does nothing before the first preview is built or after release; the volume is forced to
        // zero again whenever it runs.
        if (player != null) {
            player.setVolume(0);
            player.setPlayWhenReady(active);
        }
    }

    /**
     * Only non-DIY theme cells call this listener; with none set, their clicks only log the group
     * stat.
     */
    public void setOnServerTypeThemeClickListener(OnThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Fields are looked up per view type, so types 1, 3, 4 and 5 bind the list-item views, type 2
     * binds the DIY views, and any other type leaves every field null.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        PlayerView playerView;

        ImageView loadingIcon;
        ImageView hotIcon;
        ImageView freeIcon;
        View voiceIcon;
        TextView actionLabel;
        ImageView actionIcon;
        View actionButton;
        TextView titleText;
        View likeContainer;
        TextView likeCount;
        ImageView appliedIcon;
        View createPrompt;

        View selectedBadge;

        View badgeOne;
        View badgeTwo;
        View badgeThree;
        View badgeFour;


        public ThemeViewHolder(final View itemView, int viewType) {
            super(itemView);

            // Type 3 cells open the DIY preview screen; types 1, 4 and 5 forward the click to the
            // adapter's listener.
            if (viewType == 5 || viewType == 4 || viewType == 1 || viewType == 3) {
                container = (RelativeLayout) itemView.findViewById(R.id.livestyle_item_root);
                playerView = (PlayerView) itemView.findViewById(R.id.livestyle_item_videoview);
                loadingIcon = (ImageView) itemView.findViewById(R.id.livestyle_item_loading_ic);
                hotIcon = (ImageView) itemView.findViewById(R.id.livestyle_item_hot_ic);
                freeIcon = (ImageView) itemView.findViewById(R.id.livestyle_item_free_ic);
                actionLabel = (TextView) itemView.findViewById(R.id.livestyle_item_action_lable);
                actionIcon = (ImageView) itemView.findViewById(R.id.livestyle_item_action_ic);
                voiceIcon = itemView.findViewById(R.id.livestyle_item_voice_ic);
                actionButton = itemView.findViewById(R.id.livestyle_item_action_bt);
                titleText = (TextView) itemView.findViewById(R.id.livestyle_item_title);
                likeContainer = itemView.findViewById(R.id.item_heart_container);
                likeCount = (TextView) itemView.findViewById(R.id.livestyle_item_heart_tv);
                appliedIcon = itemView.findViewById(R.id.livestyle_item_aplied_ic);

                if (viewType == 3) {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatsUtil.logParams("theme_local_click", "df", "diy");
                            Intent intent = new Intent(context, DiyThemePreviewActivity.class);
                            // The position is read at click time rather than bind time, so moves
                            // after binding are followed; -1 fails the bounds check.
                            int dataIndex = toDataIndex(ThemeViewHolder.this.getAdapterPosition());
                            if (dataIndex < 0 || dataIndex >= themes.size()) return;
                            ThemesBean themesBean = themes.get(dataIndex);
                            // Sets the type on the bean held in the adapter's list before it is
                            // parcelled, so the change stays on that shared object.
                            themesBean.setType(3);
                            intent.putExtra("theme", (Parcelable) themesBean);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The group stat is logged on every click, even when no listener is
                            // set or the position is out of range.
                            int position = getAdapterPosition();
                            StatsUtil.logParams("theme_click_group", "df", pageSource);
                            if (clickListener != null) {
                                position = toDataIndex(position);
                                // Only valid indices preload an ad, log the click event and reach
                                // the listener.
                                if (-1 < position && position < themes.size()) {
                                    AdHelper.preloadAd(context.getApplicationContext());

                                    ThemesBean themesBean = themes.get(position);
                                    EventLogger.getInstance(context).logEvent("themes_click", "themes_click");

                                    clickListener.onThemeClick(themesBean);
                                    // Data indices 0 to 2 are logged as "local 1" to "local 3".
                                    if (position < 3) {
                                        // Track which of the first local themes is clicked.
                                        StatsUtil.logParams("theme_local_click", "df", "local " + (position + 1));
                                    }
                                }
                            }

                        }
                    });
                }


            } else if (viewType == 2) {

                // The DIY layout reuses the root and video view IDs, but its badges have their own
                // IDs, and the fourth badge is bound to the loading-icon ID.
                container = (RelativeLayout) itemView.findViewById(R.id.livestyle_item_root);
                playerView = (PlayerView) itemView.findViewById(R.id.livestyle_item_videoview);

                selectedBadge = itemView.findViewById(R.id.livestyle_selected_ic);
                badgeOne = itemView.findViewById(R.id.livestyle_selected_one);
                badgeTwo = itemView.findViewById(R.id.livestyle_selected_two);

                badgeThree = itemView.findViewById(R.id.livestyle_selected_three);
                badgeFour = itemView.findViewById(R.id.livestyle_item_loading_ic);

                appliedIcon = itemView.findViewById(R.id.livestyle_create_aplied_ic);
                createPrompt = itemView.findViewById(R.id.livestyle_item_prompt);

                // The whole DIY entry opens DiyActivity, whether or not an applied DIY video is
                // shown.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsUtil.logEventWithSuffix("click_diy");
                        Intent intent = new Intent(context, DiyActivity.class);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Receives the bean of the clicked theme cell after the adapter has checked its index and
     * logged the click.
     */
    public interface OnThemeClickListener {
        void onThemeClick(ThemesBean clickedTheme);
    }
}
