/*
 * Renders the classic one-row player widget from the music service's state. updateWidget fills one
 * RemoteViews with titles and the shuffle, repeat and play/pause icons, then pushes it at once. It
 * then posts a task to the service that asks Glide for the song's cover. When that load succeeds
 * or fails, the same RemoteViews gets the cover (or a default drawable) and is pushed again. The
 * shared instance holds the last Glide target so each update can clear it, and the image size and
 * corner radius are read from resources once and cached in static fields.
 */
package com.bribelia.mp3player.pservices.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.utility.DebugLog;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.MusicService;
import com.bribelia.mp3player.pservices.appwidgets.base.AppWidgetBase;
import com.bribelia.mp3player.pservices.images.SongImageLoader;

/**
 * Singleton widget for the 5x1 classic layout. The one instance keeps the last cover target, so
 * each update can hand the previous target to Glide.clear before it stores a new one.
 */
public class AppWidget_5x1 extends AppWidgetBase {

    /**
     * Last cover load; the next update clears it before storing a new one, so Glide drops the
     * earlier request and its callback cannot push an older song's cover after a newer one.
     */
    private Target<Bitmap> coverTarget;

    private static AppWidget_5x1 instance;

    /**
     * Lazily creates the one instance; synchronized so two first calls can't build two instances,
     * each with its own coverTarget.
     */
    public static synchronized AppWidget_5x1 getInstance() {

        if (instance == null) {
            instance = new AppWidget_5x1();
        }
        return instance;
    }

    /**
     * Static pixel values filled on the first update that has a song; zero doubles as "not read
     * yet", so a dimension that really resolves to zero is re-read on every update.
     */
    private static int imageSize;
    private static float cardRadius;

    @Override
    protected int[] getWidgetSize() {
        return new int[]{350, 80, 4};
    }

    @Override
    public int getWidgetType() {
        // Type code for this widget, distinct from the 2 and 5 returned by the other widgets in
        // this package.
        return 1;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_5x1_classic";
    }

    @Override
    public int getLayoutId(Context context) {
        // useDarkThemeCompat is called only when neither the dark theme nor the colored background
        // is chosen; the returned layout is the same in every case.
        if (!useDarkTheme(context) && !useColorBackground(context)) {
            useDarkThemeCompat(context);
        }

        return R.layout.app_widget_classic_5x1;
    }


    @Override
    public void updateWidget(final MusicService service, int[] appWidgetIds) {
        DebugLog.loge(getWidgetName());
        if (service == null) {
            return;
        }
        this.appWidgetIds = appWidgetIds;
        final RemoteViews views = new RemoteViews(service.getPackageName(), getLayoutId(service));

        // Base-class setup runs before any per-song values, so the settings below are applied on
        // top of it.
        prepareViews(service, views);

        final boolean isPlaying = service.isPlaying();


        final Song song = CurrentSongProvider.getCurrentSong(service);

        // A cursorId of -1 means no current song; the else branch then shows only the placeholder
        // message and hides the controls.
        if (song.cursorId != -1) {

            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);
            // The titles block is hidden only when both title and artist are empty; if either is
            // present, both lines are set, the second from getSongInfo.
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));
            }
            /* Shuffle and repeat */
            if (service.getShuffleMode() == 1) {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget_active);
            } else {
                views.setImageViewResource(R.id.ib_shuffle, R.drawable.ic_shuffle_widget);
            }

            // A mode matching none of the three constants sets no repeat icon here, leaving
            // whatever the layout or prepareViews supplied.
            int repeatmode = service.getRepeatMode();
            if (repeatmode == MusicService.REPEAT_OFF) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeat_widget);
            } else if (repeatmode == MusicService.REPEAT_ALL) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatall_widget_active);
            } else if (repeatmode == MusicService.REPEAT_ONE) {
                views.setImageViewResource(R.id.ib_repeat, R.drawable.ic_repeatone_widget_active);
            }


            // isPlaying was read once at the start, so a play state change during this update
            // shows on the next update.
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlaying ? R.drawable.ic_pause_widget : R.drawable.ic_play_widget_active);
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // Text and controls go out now, before the cover loads, so the widget updates without
            // waiting on Glide.
            pushUpdate(service, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }

            if (cardRadius == 0) {
                cardRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // Glide and resource calls in the callback use the application context, so the request
            // is bound to the application's lifetime rather than to the service.
            final Context appContext = service.getApplicationContext();

            // Clearing the old target and starting the new load both run inside this posted task,
            // in that order.
            service.postTask(new Runnable() {
                @Override
                public void run() {
                    if (coverTarget != null) {
                        Glide.clear(coverTarget);
                    }

                    // Cover is taken from the song file and center-cropped into an imageSize
                    // square.
                    coverTarget = SongImageLoader.SongBitmapBuilder.of(Glide.with(appContext), song)
                            .setFromSongFile(true)
                            .newRequest()
                            .build()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load still pushes an update, with the default cover
                                    // in place of the image.
                                    setCoverBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setCoverBitmap(resource);
                                }

                                private void setCoverBitmap(Bitmap cover) {
                                    if (cover == null) {
                                        Bitmap defaultAlbumCover = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, defaultAlbumCover);
                                    } else {
                                        Bitmap coverBitmap = createCoverBitmap(service.getResources(), cover);
                                        // cardRadius goes in the first and third corner arguments
                                        // with 0 in the second and fourth; the 5x2 widget passes
                                        // it only in the first.
                                        coverBitmap = createRoundedBitmap(coverBitmap, imageSize, imageSize, cardRadius, 0, cardRadius, 0);

                                        views.setImageViewBitmap(com.utility.R.id.image, coverBitmap);
                                    }

                                    // This RemoteViews was captured from updateWidget, so the
                                    // second push carries the text and controls together with the
                                    // cover.
                                    pushUpdate(service, views, appWidgetIds);

                                }
                            });
                }
            });


        } else {

            // No-song state: only the message is visible, and no cover load is started.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(service, views, appWidgetIds);
        }

    }

}
