/*
 * Renders the 4x1 card home-screen widget from a MusicService. updateWidget reads the current song
 * and play state. With no song (cursorId -1), it shows a message and hides the controls. Otherwise
 * it pushes the titles and buttons at once. It then queues a Glide load of the song file's art on
 * the service and pushes the views again with a rounded cover, or a fallback image. A single
 * shared instance keeps the last Glide target, so each update cancels the previous cover load.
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

public class AppWidget_4x1_Card extends AppWidgetBase {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one object and one
     * bitmapTarget.
     */
    private static AppWidget_4x1_Card instance = null;
    /**
     * A value of 0 means not yet read. It is filled from dimension resources on the first update
     * that has a song, and is then reused, so a resource value of 0 would be re-read on every
     * call.
     */
    private static int imageSize = 0;
    private static float cornerRadius = 0f;

    /**
     * Holds the most recent cover request so the next update can clear it first. Otherwise a
     * slower, older load could push a stale cover after a newer one.
     */
    private Target<Bitmap> bitmapTarget;

    public static synchronized AppWidget_4x1_Card getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Card();
        }
        return instance;
    }

    @Override
    protected int[] getWidgetSize() {
        // Returns the same numbers as the 4x1 card dialog's getDialogSize.
        return new int[]{350, 80, 4};
    }

    @Override
    public int getLayoutId(Context context) {
        // Checks run in order and the first match wins, so a device passing several checks gets
        // the earliest layout; large-screen is checked only after Note8 and S8.
        if (isNote8(context)) {
            return R.layout.app_widget_card_note8;
        } else if (isS8(context)) {
            return R.layout.app_widget_card_s8;
        } else if (isLargeScreen(context)) {
            return R.layout.app_widget_card_lager;
        } else {
            return R.layout.app_widget_card;
        }
    }

    @Override
    public void updateWidget(final MusicService musicService, final int[] appWidgetIds) {
        DebugLog.loge("app_widget_4x1_card");
        // A null service returns before appWidgetIds is stored, so the field keeps its previous
        // ids and nothing is pushed.
        if (musicService == null)
            return;
        this.appWidgetIds = appWidgetIds;
        // Initialize the RemoteViews
        final RemoteViews views = new RemoteViews(musicService.getPackageName(), getLayoutId(musicService));
        prepareViews(musicService, views);

        boolean isPlay = musicService.isPlaying();
        final Song song = CurrentSongProvider.getCurrentSong(musicService);
        // A cursorId of -1 is the no-song case, handled by the else branch.
        if (song.cursorId != -1) {
            views.setViewVisibility(R.id.msg_no_selected_song, View.GONE);
            views.setViewVisibility(R.id.rl_control_music, View.VISIBLE);

            // Set track info
            if (TextUtils.isEmpty(song.title) && TextUtils.isEmpty(song.artistName)) {
                views.setViewVisibility(R.id.media_titles, View.GONE);
            } else {
                views.setViewVisibility(R.id.media_titles, View.VISIBLE);
                views.setTextViewText(com.utility.R.id.title, song.title);
                views.setTextViewText(com.utility.R.id.text, getSongInfo(song));
            }

            // Set toggle play/pause button image
            views.setImageViewResource(R.id.button_toggle_play_pause, isPlay
                    ? R.drawable.ic_pause_widget
                    : R.drawable.ic_play_widget_active);

            // Set next button image
            views.setImageViewResource(R.id.button_next, R.drawable.ic_next_widget);

            // Set prev button image
            views.setImageViewResource(R.id.button_prev, R.drawable.ic_previous_widget);

            // This first push shows text and buttons right away, before the cover has loaded;
            // showCover later pushes the same views again with the image added.
            pushUpdate(musicService, views, appWidgetIds);

            if (imageSize == 0) {
                imageSize = musicService.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
            }
            if (cornerRadius == 0f) {
                cornerRadius = musicService.getResources().getDimension(R.dimen.app_widget_card_radius);
            }
            // Load the cover and push it to the widget once it is ready
            final Context appContext = musicService.getApplicationContext();
            // The load is queued via postTask. Clearing bitmapTarget inside the task cancels a
            // previous update's pending load before the new one starts.
            musicService.postTask(new Runnable() {
                @Override
                public void run() {
                    if (bitmapTarget != null) {
                        Glide.clear(bitmapTarget);
                    }
                    // setFromSongFile(true) loads embedded art from the song's data path instead
                    // of album art. The result is center-cropped to an imageSize square target.
                    bitmapTarget = SongImageLoader.SongBitmapBuilder.of(Glide.with(appContext), song)
                            .setFromSongFile(true).newRequest().build()
                            .centerCrop()
                            .into(new SimpleTarget<Bitmap>(imageSize, imageSize) {
                                @Override
                                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                    super.onLoadFailed(e, errorDrawable);
                                    // Failure falls through to showCover(null), which shows the
                                    // ic_cover_widget drawable so the image slot is still filled.
                                    showCover(null);
                                }

                                @Override
                                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    showCover(resource);
                                }

                                private void showCover(Bitmap resource) {
                                    if (resource == null) {
                                        Bitmap bm = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_cover_widget);
                                        views.setImageViewBitmap(com.utility.R.id.image, bm);
                                    } else {
                                        resource = createCoverBitmap(appContext.getResources(), resource);
                                        // cornerRadius is passed for two of createRoundedBitmap's
                                        // four corner arguments and 0 for the other two.
                                        Bitmap bitmap = createRoundedBitmap(resource, imageSize, imageSize, cornerRadius, 0, cornerRadius, 0);
                                        views.setImageViewBitmap(com.utility.R.id.image, bitmap);
                                    }
                                    // The RemoteViews object still holds the text and button
                                    // settings applied earlier, so this push repeats them along
                                    // with the cover.
                                    pushUpdate(musicService, views, appWidgetIds);
                                }
                            });
                }
            });
        } else {
            views.setViewVisibility(R.id.msg_no_selected_song, View.VISIBLE);
            views.setViewVisibility(R.id.rl_control_music, View.GONE);

            pushUpdate(musicService, views, appWidgetIds);
        }
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_card";
    }

    @Override
    public int getWidgetType() {
        return 1;
    }
}
