/*
 * Drives the large player widget, whose cover is loaded at the screen's shorter side. updateWidget
 * draws once, then a handler loop redraws every second while the service is playing. Each tick
 * runs updateViews for titles, queue position, progress and control icons, then posts a service
 * task. That task clears the previous Glide target and loads the cover, which is pushed in its own
 * RemoteViews without cropping or rounding. The singleton holds the handler, the loop runnable and
 * the last cover target; a new updateWidget call removes the old loop before posting the next one.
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
import com.bribelia.mp3player.pservices.util.ScreenSize;
import com.bribelia.mp3player.pservices.images.SongImageLoader;
import com.bribelia.mp3player.utils.AppUtils;

public class AppWidget_5x5 extends AppWidgetBase {

    /**
     * Built with the Looper of the constructing thread; the ticks and their view updates run
     * there.
     */
    private Handler handler = new Handler();
    /**
     * The currently scheduled loop; removed and replaced by each updateWidget call.
     */
    private Runnable updateRunnable = null;

    private Target<Bitmap> coverTarget;

    private static AppWidget_5x5 instance;

    public static synchronized AppWidget_5x5 getInstance() {

        if (instance == null) {
            instance = new AppWidget_5x5();
        }
        return instance;
    }


    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 550, 4};
    }

    @Override
    public int getWidgetType() {
        return 5;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x5";
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_5x5;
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

        // Immediate redraw; the cover waits for the first tick one second later.
        updateViews(service, appWidgetIds);

        // Stop the previous refresh loop before starting a new one
        if (updateRunnable != null) {
            handler.removeCallbacks(updateRunnable);
        }

        updateRunnable = new Runnable() {
            @Override
            public void run() {

                if (service == null) {
                    return;
                }

                // While pauseWidgetRefresh is set, ticks skip drawing but still reschedule below.
                // Refreshing therefore resumes on its own once the flag is cleared.
                if (!BaseApplication.pauseWidgetRefresh) {

                    // Drawing is skipped while refresh is paused, but the reschedule below still
                    // runs, so the loop stays alive.
                    updateViews(service, appWidgetIds);


                    final Song song = CurrentSongProvider.getCurrentSong(service);

                    // The square target side is the shorter screen dimension; for example, x=1080
                    // and y=1920 gives 1080, so the cover is requested at 1080 by 1080.
                    Point point = ScreenSize.getScreenSize(service);
                    final int size = Math.min(point.x, point.y);

                    final Context appContext = service.getApplicationContext();

                    service.postTask(new Runnable() {
                        @Override
                        public void run() {
                            if (coverTarget != null) {
                                Glide.clear(coverTarget);
                            }

                            // No centerCrop here, unlike the other widgets, so the request keeps
                            // the builder's default scaling.
                            coverTarget = SongImageLoader.SongBitmapBuilder.of(Glide.with(appContext), song)
                                    .setFromSongFile(true)
                                    .newRequest()
                                    .build()
                                    .into(new SimpleTarget<Bitmap>(size, size) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            setCoverBitmap(resource);
                                        }

                                        @Override
                                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                            super.onLoadFailed(e, errorDrawable);
                                            setCoverBitmap(null);
                                        }

                                        private void setCoverBitmap(Bitmap cover) {

                                            // A fresh RemoteViews sets only the image, separate
                                            // from the one updateViews pushes.
                                            RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(appContext));
                                            if (cover == null) {
                                                Bitmap defaultAlbumCover = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                                views.setImageViewBitmap(com.utility.R.id.image, defaultAlbumCover);
                                            } else {
                                                // The loaded bitmap is used as delivered, with no
                                                // createCoverBitmap or rounding step.
                                                views.setImageViewBitmap(com.utility.R.id.image, cover);
                                            }

                                            pushUpdate(service, views, appWidgetIds);

                                        }
                                    });
                        }
                    });

                }


                // The loop continues only while playing; once stopped, it ends until the next
                // updateWidget call.
                if (service.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }

            }
        };

        // Ensures a single pending copy before posting; the first tick fires one second later even
        // if playback is stopped.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, 1000);
    }

    /**
     * Pushes the complete text and control state for the current song; used by the first draw and
     * by every tick.
     */
    private void updateViews(MusicService service, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        prepareViews(service, views);

        final boolean isPlaying = service.isPlaying();


        final Song song = CurrentSongProvider.getCurrentSong(service);

        if (song.cursorId != -1) {

            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // Here the title and text views are hidden one by one instead of through a shared
            // container, and the queue position and progress bar are left unchanged in that case.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(com.utility.R.id.title, View.GONE);
                views.setViewVisibility(com.utility.R.id.text, View.GONE);
            } else {
                views.setViewVisibility(com.utility.R.id.title, View.VISIBLE);
                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                // The queue index is shown 1-based; for example, index 0 in a 12-song queue reads
                // 1/12.
                views.setTextViewText(R.id.position, (service.getQueuePosition() + 1) + "/" + service.getPlayingQueue().size());
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));
                // Progress bar
                views.setProgressBar(R.id.pb_playing_song, 100, (int) (AppUtils.getProgressPercentage(service.getPlaybackPosition(), song.duration)), false);
            }
            /* Shuffle and repeat icons */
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


            // As in the other widgets, the play/pause icon reflects isPlaying read at the start of
            // this method.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            pushUpdate(service, views, appWidgetIds);

        } else {

            // No-song state: message visible, controls hidden; the cover loop still runs from the
            // ticks.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }

    }

}
