/*
 * Drives a large four-by-five widget with title, song info, queue position, elapsed and total
 * time, a progress bar and a full-size cover. updateWidget pushes the views at once through
 * updateViews. It then cancels any pending refresh runnable on mHandler and schedules a new one a
 * second later. Each tick, unless BaseApplication.pauseWidgetRefresh is set, rebuilds the views
 * and posts a fresh Glide cover load to the service, then posts itself again while the service is
 * playing. The cover is first requested on the first tick, not on the initial call, and it is set
 * without cropping or rounding.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import com.bribelia.mp3player.pservices.util.ScreenSize;
import com.bribelia.mp3player.utils.AppUtils;

public class AppWidget_4x5 extends AppWidgetBase {
    /**
     * Singleton instance
     */
    private static AppWidget_4x5 instance;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this instance, so the
     * refresh ticks run there.
     */
    private Handler mHandler = new Handler();
    /**
     * The refresh runnable most recently scheduled. It is kept so the next updateWidget can remove
     * its pending post.
     */
    private Runnable mRefreshTask = null;

    /**
     * Target of the latest cover request. Each tick passes the old one to Glide.clear before replacing
     * it.
     */
    private Target<Bitmap> coverTarget;

    /**
     * Synchronized so that two threads calling first at the same time do not both create an
     * instance.
     */
    public static synchronized AppWidget_4x5 getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x5();
        }
        return instance;
    }

    @Override
    public int getLayoutId(Context context) {
        // A single layout is used for every screen size.
        return R.layout.app_widget_big;
    }

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_big_4x5");

        if (musicService == null) {
            return;
        }

        this.appWidgetIds = appWidgetIds;
        // mHandler is created again here if it is null, so a null field never reaches
        // removeCallbacks or postDelayed below.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        // The first push has text and controls but no cover, which arrives only after the first
        // tick about a second later.
        updateViews(musicService, appWidgetIds);

        //remove old refresh task
        if (mRefreshTask != null) {
            // Drops the pending post of the old runnable so repeated updateWidget calls do not
            // each leave a chain of ticks running.
            mHandler.removeCallbacks(mRefreshTask);
        }

        //prepare refresh task
        mRefreshTask = new Runnable() {
            public void run() {
                if (musicService == null) {
                    return;
                }

                // While pauseWidgetRefresh is set, both the view rebuild and the cover load are
                // skipped, but the tick still posts itself again while playing.
                if (!BaseApplication.pauseWidgetRefresh) {
                    updateViews(musicService, appWidgetIds);

                    // Check if album art is available, and set it if needed
                    final Song song = CurrentSongProvider.getCurrentSong(musicService);
                    // The cover is requested as a square whose side is the shorter screen side.
                    // For a 1080 by 2340 screen, imageSize is min(1080, 2340) = 1080.
                    Point screenSize = ScreenSize.getScreenSize(musicService);
                    int imageSize = Math.min(screenSize.x, screenSize.y);

                    //Glide album cover
                    final Context appContext = musicService.getApplicationContext();
                    musicService.postTask(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick clears the previous cover request before starting a new
                            // one, so only the newest target is kept.
                            if (coverTarget != null) {
                                Glide.clear(coverTarget);
                            }

                            // No centerCrop is applied here, unlike the 4x1 and 4x2 widgets, so
                            // scaling is left to the builder's request.
                            coverTarget = SongImageLoader.SongBitmapBuilder.of(Glide.with(appContext), song).setFromSongFile(true).newRequest().build().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showBitmap(bitmap);
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    showBitmap(null);
                                }

                                // A fresh RemoteViews holds only the cover image. The text and
                                // progress come from the updateViews call made earlier in the same
                                // tick.
                                private void showBitmap(Bitmap bitmap) {
                                    final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
                                    if (bitmap == null) {
                                        Bitmap defaultAlbumCover = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, defaultAlbumCover);
                                    } else {
                                        // The loaded bitmap is set as it is, with no
                                        // createCoverBitmap or createRoundedBitmap step.
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    }

                                    //update view here
                                    pushUpdate(musicService, views, appWidgetIds);
                                }
                            });
                        }
                    });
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
        return new int[]{250, 350, 4};
    }

    /**
     * Updates the views of the given widget instances
     */
    private void updateViews(MusicService musicService, int[] appWidgetIds) {

        // Unlike the 4x2 version, this method does not store appWidgetIds, so the field keeps the
        // value set by updateWidget.
        if (musicService == null) {
            return;
        }

        RemoteViews views = new RemoteViews(musicService.getPackageName(),getLayoutId(musicService));
        prepareViews(musicService, views);

        boolean isPlaying = musicService.isPlaying();

        final Song song = CurrentSongProvider.getCurrentSong(musicService);

        // A cursorId of -1 means no song is selected. The message is shown, the controls are
        // hidden, and the views are still pushed.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // When both are empty, only title and text are hidden. Position, times and progress
            // keep the layout's values. Shuffle and repeat are set either way.
            if(TextUtils.isEmpty(song.title) &&
                    TextUtils.isEmpty(song.artistName)) {
                // Only the title and text views are hidden here, not a surrounding container as in
                // the other two widgets.
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The queue position is shown counting from 1. For example, index 0 in a queue of
                // 12 songs shows "1/12".
                views.setTextViewText(R.id.position, (musicService.getQueuePosition() + 1) + "/" + musicService.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));

                //handle progress bar
                long startTime = musicService.getPlaybackPosition();
                views.setTextViewText(R.id.endTime, AppUtils.formatDuration(song.duration));
                views.setTextViewText(R.id.startTime, AppUtils.formatDuration(startTime));

                //update progress
                views.setProgressBar(R.id.pb_playing_song, 100, (int) AppUtils.getProgressPercentage(startTime, song.duration), false);
            }

            // Only shuffle mode 1 shows the active icon. Any other value shows the inactive one.
            if (musicService.getShuffleMode() == 1) {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            } else {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            }

            int repeatState = musicService.getRepeatMode();
            // A repeat mode that matches none of the three constants leaves ib_repeat as the
            // layout defines it.
            if (repeatState == MusicService.REPEAT_OFF) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
            } else if (repeatState == MusicService.REPEAT_ALL) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            } else if (repeatState == MusicService.REPEAT_ONE) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            }

            // Set the correct drawable for the toggle button state
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);

            // Set the drawables for the other buttons
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);
            // Pushed on every call, so each tick while playing resends the full set of views.
            pushUpdate(musicService, views, appWidgetIds);

        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // Matches the tag that updateWidget writes through DebugLog.
        return "app_widget_big_4x5";
    }

    @Override
    public int getWidgetType() {
        // Type 5.
        return 5;
    }

}
