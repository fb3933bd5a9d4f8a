/*
 * Builds a four-by-one music widget from a MusicService and pushes it twice. The first push
 * carries the current song's title, song info, the shuffle and repeat icons and the play/pause
 * icon. The second push adds a cover bitmap that Glide loads in a task posted to the service. Both
 * pushes use the same RemoteViews, so the second one resends everything set for the first. One
 * singleton instance keeps the target of the latest cover request, and static fields cache the
 * cover size and corner radius once they are first read.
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

public class AppWidget_4x1_Classic extends AppWidgetBase {
    /**
     * Created lazily by getInstance and reused on every later call.
     */
    private static AppWidget_4x1_Classic instance;

    /**
     * Pixel size of the square cover, read from app_widget_classic_image_size on the first update
     * that has a song. A value of 0 means it has not been read yet, so a resource that itself
     * resolves to 0 would be read again on every update.
     */
    private static int imageSize;
    /**
     * Corner radius for the cover, read from app_widget_card_radius. Like imageSize, 0 means it
     * has not been read yet.
     */
    private static float cornerRadius;
    /**
     * Target of the newest Glide cover request. It is overwritten from inside the posted task, not
     * from updateWidget.
     */
    private Target<Bitmap> coverTarget;

    /**
     * Synchronized so that two threads calling first at the same time do not both create an
     * instance.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        return new int[]{300, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Extra-large screens, large screens and high-resolution screens all get
        // app_widget_classic_large. Only a device that fails all three checks gets
        // app_widget_classic.
        if (isXLargeScreen(context)) {
            return R.layout.app_widget_classic_large;
        } else if (isLargeScreen(context)) {
            return R.layout.app_widget_classic_large;
        } else if(isHighResolution(context)) {
            return R.layout.app_widget_classic_large;
        } else {
            return R.layout.app_widget_classic;
        }
    }

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_classic");

        if (musicService == null) {
            return;
        }

        // The ids are stored on the inherited field before any views are built.
        this.appWidgetIds = appWidgetIds;

        // This single RemoteViews is captured by the cover callback below, so the cover push
        // resends the text and icons set here along with the image.
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));

        prepareViews(musicService, views);

        final boolean isPlaying = musicService.isPlaying();

        final Song song = CurrentSongProvider.getCurrentSong(musicService);

        // A cursorId of -1 means no song is selected. That case goes to the else branch, which
        // shows the message, hides the controls and starts no cover load.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // The titles show when the title or artist is non-empty. The shuffle and repeat icons
            // are set either way.
            if(!TextUtils.isEmpty(song.title) ||
                    !TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);

                views.setTextViewText(com.utility.R.id.title, song.title);

                views.setViewVisibility(com.utility.R.id.text, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));
            } else {
                views.setViewVisibility(R.id.media_titles, View.GONE);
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
            // The first push happens before the cover is requested, so text and buttons appear
            // without waiting for Glide.
            pushUpdate(musicService, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_classic_image_size);
            }

            if (cornerRadius == 0f) {
                cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
            }

            // The application context is captured for Glide and for resources, so the load is tied
            // to the application rather than to the service context.
            final Context appContext = musicService.getApplicationContext();
            musicService.postTask(new Runnable() {
                @Override
                public void run() {
                    // The previous target is passed to Glide.clear before coverTarget is overwritten, so
                    // the field only ever holds the latest request.
                    if (coverTarget != null) {
                        Glide.clear(coverTarget);
                    }

                    // The cover is requested at imageSize by imageSize and center-cropped to fill
                    // that square.
                    coverTarget = SongImageLoader.SongBitmapBuilder.of(Glide.with(appContext), song)
                            .setFromSongFile(true).newRequest().build().centerCrop().into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // A failed load falls back to the ic_cover_widget drawable
                                    // through the same showBitmap path, so the widget is still
                                    // pushed a second time.
                                    showBitmap(null);
                                }

                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showBitmap(bitmap);
                                }

                                private void showBitmap(Bitmap bitmap) {
                                    if (bitmap == null) {
                                        Bitmap defaultAlbumCover = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, defaultAlbumCover);
                                    } else {
                                        // The loaded bitmap goes through createCoverBitmap and
                                        // then createRoundedBitmap at imageSize. The radius is
                                        // passed in the first and third corner arguments and zero
                                        // in the second and fourth.
                                        Bitmap roundedAlbumCover = createRoundedBitmap(createCoverBitmap(appContext.getResources(), bitmap), imageSize, imageSize, cornerRadius, 0f, cornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, roundedAlbumCover);
                                    }

                                    // Second push of the same views, now including the cover
                                    // image.
                                    pushUpdate(musicService, views, appWidgetIds);
                                }
                            });
                }
            });

        } else {
            // With no song selected, only the message is shown and the controls are hidden, and
            // the views are pushed once.
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        // Matches the tag written by DebugLog at the start of updateWidget.
        return "app_widget_4x1_classic";
    }

    @Override
    public int getWidgetType() {
        // Type 1. The other widgets here return 2 and 5.
        return 1;
    }
}
