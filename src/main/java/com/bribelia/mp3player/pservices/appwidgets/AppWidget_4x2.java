/*
 * Drives a four-by-two widget showing title, artist, elapsed and total time and a progress bar,
 * refreshed about once a second while music plays. updateWidget first pushes the views through
 * updateViews and posts one Glide cover load to the service. It then cancels any pending refresh
 * runnable on mHandler and schedules a new one a second later. Each run of that runnable rebuilds
 * the views unless BaseApplication.pauseWidgetRefresh is set, and posts itself again only while
 * the service reports playing. So the loop ends after a pause and only starts again on the next
 * updateWidget call. Cover size and corner radius are cached in static fields after the first
 * read.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.utility.DebugLog;
import com.bribelia.mp3player.BaseApplication;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.MusicService;
import com.bribelia.mp3player.pservices.appwidgets.base.AppWidgetBase;
import com.bribelia.mp3player.pservices.images.SongImageLoader;
import com.bribelia.mp3player.utils.AppUtils;

/**
 * Simple widget to show current playing title and artist, along with play/pause button.
 */
public class AppWidget_4x2 extends AppWidgetBase {
    /**
     * Singleton instance
     */
    private static AppWidget_4x2 instance;

    /**
     * A Handler made with no arguments binds to the Looper of the thread that creates this
     * instance. Every refresh tick runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The refresh runnable most recently scheduled. It is kept so the next updateWidget can remove
     * its pending post before scheduling a replacement.
     */
    private Runnable mRefreshTask = null;

    private static int imageSize;
    private static float cornerRadius;
    private Target<Bitmap> coverTarget;

    public static synchronized AppWidget_4x2 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x2();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        if (isXLargeScreen(context)) {
            return R.layout.app_widget_small_large;
        } else if (isLargeScreen(context)) {
            return R.layout.app_widget_small_large;
        } else if(isHighResolution(context)) {
            return R.layout.app_widget_small_large;
        } else {
            return R.layout.app_widget_small;
        }
    }

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        if(musicService == null) {
            return;
        }

        this.appWidgetIds = appWidgetIds;
        // mHandler is created again here if it is null, so a null field never reaches
        // removeCallbacks or postDelayed below.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // Pushes the text, icons and progress at once, without waiting for the first tick or the
        // cover.
        updateViews(musicService, appWidgetIds);

        // Check if album art is available, and set it if needed
        final Song song = CurrentSongProvider.getCurrentSong(musicService);

        //Glide album cover
        if (imageSize == 0) {
            // Read only while still 0. Later calls reuse the cached size from
            // app_widget_small_image_size.
            imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        }

        if (cornerRadius == 0f) {
            cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        final Context appContext = musicService.getApplicationContext();
        // The cover is requested once per updateWidget call, not on each tick. So a song change
        // reaches the cover only through a new updateWidget.
        musicService.postTask(new Runnable() {
            @Override
            public void run() {
                // The previous cover request is passed to Glide.clear before coverTarget is
                // replaced, so the field holds only the newest target.
                if (coverTarget != null) {
                    Glide.clear(coverTarget);
                }

                coverTarget = SongImageLoader.SongBitmapBuilder.of(Glide.with(appContext), song).setFromSongFile(true).newRequest().build().centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                        showBitmap(null);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        showBitmap(bitmap);
                    }

                    private void showBitmap(Bitmap bitmap) {
                        // A fresh RemoteViews holds only the cover image. The text and progress
                        // are pushed separately by updateViews.
                        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));

                        if (bitmap == null) {
                            Bitmap defaultAlbumCover = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                            views.setImageViewBitmap(com.utility.R.id.image, defaultAlbumCover);
                        } else {
                            // Unlike the classic widget, the corner radius goes only in the first
                            // corner argument, and the other three are zero.
                            Bitmap roundedAlbumCover = createRoundedBitmap(createCoverBitmap(musicService.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0, 0, 0);
                            views.setImageViewBitmap(com.utility.R.id.image, roundedAlbumCover);
                        }

                        //update view here
                        pushUpdate(musicService, views, appWidgetIds);
                    }
                });
            }
        });

        //remove old refresh task
        if (mRefreshTask != null) {
            // Drops the pending post of the old runnable so that repeated updateWidget calls do
            // not each leave a once-a-second chain running.
            mHandler.removeCallbacks(mRefreshTask);
        }

        //prepare refresh task
        mRefreshTask = new Runnable() {
            public void run() {
                if (musicService == null) {
                    return;
                }

                // When pauseWidgetRefresh is set, the rebuild is skipped, but the chain still
                // posts itself again while playing.
                if (!BaseApplication.pauseWidgetRefresh) {
                    updateViews(musicService, appWidgetIds);
                }

                // Posting again every 1000 ms only while playing means the chain ends on the first
                // tick that finds playback stopped.
                if(musicService.isPlaying()) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };

        //register new refresh task for progress bar
        mHandler.postDelayed(mRefreshTask, 1000);
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{250, 200, 4};
    }

    /**
     * Updates the views of the given widget instances
     */
    private void updateViews(MusicService musicService, final int[] appWidgetIds) {
        // Rebuilds and pushes every view except the cover. It is called once from updateWidget and
        // again on each refresh tick.
        DebugLog.loge("app_widget_small_4x2");

        if (musicService == null) {
            return;
        }

        // Set again here because the refresh tick calls this method directly, without going
        // through updateWidget.
        this.appWidgetIds = appWidgetIds;

        RemoteViews views = new RemoteViews(musicService.getPackageName(),getLayoutId(musicService));
        prepareViews(musicService, views);

        final Song song = CurrentSongProvider.getCurrentSong(musicService);
        final boolean isPlaying = musicService.isPlaying();

        // A cursorId of -1 means no song is selected. The message is shown, the controls are
        // hidden, and the views are still pushed.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Times and progress are set only when the title or artist is non-empty. Otherwise
            // they keep the layout's values. Shuffle and repeat are set either way.
            if(!TextUtils.isEmpty(song.title) ||
                    !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // This widget shows artistName alone, where the classic and 4x5 widgets show
                // getSongInfo(song).
                views.setTextViewText(com.utility.R.id.text, song.artistName);

                // The end-time label uses song.duration, but the progress bar below divides by the
                // service's getPlaybackDuration, so the two can come from different sources.
                long startTime = musicService.getPlaybackPosition();
                views.setTextViewText(R.id.endTime, AppUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, AppUtils.formatDuration(startTime));

                //set progress
                views.setProgressBar(R.id.pb_playing_song, 100, (int) AppUtils.getProgressPercentage(startTime, musicService.getPlaybackDuration()), false);
            } else {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            }

            // Only shuffle mode 1 shows the active icon.
            if(musicService.getShuffleMode() == 1) {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            } else {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            }

            int repeatState = musicService.getRepeatMode();
            // A repeat mode outside the three constants leaves ib_repeat as the layout defines it.
            if (repeatState == MusicService.REPEAT_OFF) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
            } else if(repeatState == MusicService.REPEAT_ALL) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            } else if(repeatState == MusicService.REPEAT_ONE) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            }

            // Set the correct drawable for the toggle button state
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            // Set the drawables for the other buttons
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Pushed on every call, so each tick while playing sends a full set of views.
            pushUpdate(musicService, views, appWidgetIds);

        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // Matches the tag that updateViews writes through DebugLog.
        return "app_widget_small_4x2";
    }

    @Override
    public int getWidgetType() {
        // Type 2.
        return 2;
    }
}
