/*
 * Drives the two-row player widget, which shows elapsed time, total time and a progress bar.
 * updateWidget draws the views once and then starts a handler loop that redraws every second while
 * the service is playing. Each tick runs updateViews for text, times, progress and icons, then
 * posts a service task that loads the cover through Glide and pushes it in a separate RemoteViews.
 * The singleton keeps the handler, the current loop runnable and the last cover target, so a new
 * updateWidget call removes the old loop and each tick clears the previous cover load.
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

public class AppWidget_5x2 extends AppWidgetBase {

    /**
     * No-argument Handler binds to the Looper of the thread that builds the instance, so every
     * tick and its updateViews call run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The loop now scheduled; it is replaced on each updateWidget call and is the callback removed
     * before the next one starts.
     */
    private Runnable updateRunnable = null;

    private Target<Bitmap> coverTarget;

    private static AppWidget_5x2 instance;

    public static synchronized AppWidget_5x2 getInstance() {

        if (instance == null) {
            instance = new AppWidget_5x2();
        }
        return instance;
    }


    /**
     * Cached on the first tick; zero means not yet read, as in the classic widget.
     */
    private static int imageSize;
    private static float cardRadius;

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 200, 4};
    }

    @Override
    public int getWidgetType() {
        return 2;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x2";
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x2;
    }


    @Override
    public void updateWidget(final MusicService service, final int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;

        if (handler == null) {
            handler = new Handler();
        }

        // Immediate redraw of text and controls; the cover is loaded only from the first tick, one
        // second later.
        updateViews(service, appWidgetIds);

        // Stop the previous refresh loop before starting a new one
        if (updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }

        // One refresh tick; it re-posts itself, so the same runnable instance stays the loop until
        // updateWidget replaces it.
        updateRunnable = new Runnable() {
            @Override
            public void run() {

                if (service == null) {
                    return;
                }

                // While pauseWidgetRefresh is set, ticks skip drawing but still reschedule below.
                // Refreshing therefore resumes on its own once the flag is cleared.
                if (!BaseApplication.pauseWidgetRefresh) {

                    updateViews(service, appWidgetIds);

                    // The song is re-read on each tick so the cover follows track changes.
                    final Song song = CurrentSongProvider.getCurrentSong(service);
                    if (imageSize == 0) {
                        imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
                    }

                    if (cardRadius == 0) {
                        cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
                    }

                    final Context appContext = service.getApplicationContext();

                    service.postTask(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the previous target each tick keeps at most one cover
                            // request pending, even though a new load starts every second during
                            // playback.
                            if (coverTarget != null) {
                                Glide.clear(coverTarget);
                            }

                            coverTarget = SongImageLoader.SongBitmapBuilder.of(Glide.with(appContext), song)
                                    .setFromSongFile(true)
                                    .newRequest()
                                    .build()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            setCoverBitmap(null);
                                        }

                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setCoverBitmap(resource);
                                        }

                                        private void setCoverBitmap(Bitmap cover) {

                                            // A new RemoteViews is built here that sets only the
                                            // image, rather than reusing the one from updateViews.
                                            RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                            if (cover == null) {
                                                Bitmap defaultAlbumCover = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                                views.setImageViewBitmap(com.utility.R.id.image, defaultAlbumCover);
                                            } else {
                                                Bitmap coverBitmap = createCoverBitmap(service.getResources(), cover);
                                                // Only the first corner argument receives cardRadius
                                                // here, unlike the classic widget, which also passes
                                                // it third.
                                                coverBitmap = createRoundedBitmap(coverBitmap, imageSize, imageSize, cardRadius, 0, 0, 0);
                                                views.setImageViewBitmap(com.utility.R.id.image, coverBitmap);

                                            }

                                            pushUpdate(service, views, appWidgetIds);

                                        }
                                    });
                        }
                    });

                }


                // Reschedules only while playing, so after a pause the loop ends and the times and
                // bar stay at the last drawn values until updateWidget runs again.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }

            }
        };

        // Posting one second later means the first tick, and so the first cover load, runs even
        // when playback is stopped.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 1000);
    }

    /**
     * Builds the full text and control state for the current song and pushes it; shared by the
     * first draw and every tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        prepareViews(service, views);

        final boolean isPlaying = service.isPlaying();
        final Song song = CurrentSongProvider.getCurrentSong(service);

        if (song.cursorId != -1) {


            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // The times and progress bar sit in the else branch, so they are not updated at all
            // when both title and artist are empty.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The second line shows only the artist name, not getSongInfo as in the other two
                // widgets.
                views.setTextViewText(com.utility.R.id.text, song.artistName);
                // The percentage is taken against service.getPlaybackDuration(), while the end label
                // shows song.duration.
                long currentPosition = service.getPlaybackPosition();


                // Displaying Total Duration time
                views.setTextViewText(R.id.endTime, AppUtils.formatDuration(song.duration));
                // Displaying time completed playing
                views.setTextViewText(R.id.startTime, AppUtils.formatDuration(currentPosition));
                // Updating progress bar
                int progress = (int) (AppUtils.getProgressPercentage(currentPosition, service.getPlaybackDuration()));
                // The bar's maximum is fixed at 100, so the computed value is read as a percent,
                // and the bar is determinate.
                views.setProgressBar(R.id.pb_playing_song, 100, progress, false);

            }
            /* Shuffle and repeat buttons */
            if (service.getShuffleMode() == 1) {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            } else {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            }

            int repeatmode = service.getRepeatMode();
            if (repeatmode == MusicService.REPEAT_OFF) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
            } else if (repeatmode == MusicService.REPEAT_ALL) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            } else if (repeatmode == MusicService.REPEAT_ONE) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            }

            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            pushUpdate(service, views, appWidgetIds);


        } else {

            // No-song state: message shown, controls hidden, and no timing fields written.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }

    }

}
