/*
 * Drives the music service with three 4000 ms songs. play hands a queue to playQueue and replays
 * the started intents into the service, while send calls onStartCommand directly with one action.
 * The tests cover playing and pausing, the queue ends under repeat off and repeat all, a song's
 * end under repeat one, shuffle, widget update broadcasts and a failing cover load.
 */
package com.bribelia.mp3player.pservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.TextView;

import com.bribelia.mp3player.TestMedia;
import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.appwidgets.AppWidget_4x1_Classic;
import com.bribelia.mp3player.pservices.images.SongImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {
    private Application app;
    private MusicService service;
    private List<Song> songs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestMedia.setUp();
        TestMedia.addSong("One", "Ana", 1, 4000, 0);
        TestMedia.addSong("Two", "Ana", 1, 4000, 0);
        TestMedia.addSong("Three", "Bo", 2, 4000, 0);
        // With no selection, the queue holds all three seeded songs.
        songs = MediaStoreLoader.getSongs(app, null, null, null);
        // playQueue's intent reaches this service only through deliverStartedIntents.
        service = TestMedia.startService();
    }

    private void play(int position) {
        MusicService.playQueue(app, songs, position);
        TestMedia.deliverStartedIntents(service);
    }

    private void send(String action) {
        service.onStartCommand(new Intent(app, MusicService.class).setAction(action), 0, 1);
    }

    @Test
    public void playsAQueueAndKeepsTheSongAndHistory() {
        play(1);
        assertTrue(service.isPlaying());
        assertEquals(1, service.getQueuePosition());
        assertEquals(3, service.getPlayingQueue().size());
        assertEquals("Two", CurrentSongProvider.getCurrentSong(app).title);
        // Starting one song records one history entry.
        assertEquals(1, DataManager.getInstance().getHistory().getSongCountInHistory());

        send(MusicService.ACTION_TOGGLE_PAUSE);
        assertFalse(service.isPlaying());
        send(MusicService.ACTION_TOGGLE_PAUSE);
        assertTrue(service.isPlaying());
    }

    @Test
    public void queueEndsStopWithRepeatOffAndWrapWithRepeatAll() {
        play(2);
        send(MusicService.ACTION_NEXT);
        // At the last song with repeat off, next leaves the position and stops playback.
        assertEquals(2, service.getQueuePosition());
        assertFalse(service.isPlaying());
        play(0);
        send(MusicService.ACTION_PREVIOUS);
        // Likewise, previous at the first song stays at 0.
        assertEquals(0, service.getQueuePosition());

        send(MusicService.ACTION_REPEAT);
        // One press turns repeat off (0) into repeat all (1).
        assertEquals(1, service.getRepeatMode());
        send(MusicService.ACTION_PREVIOUS);
        // With repeat all, previous from 0 wraps to 2, and next from 2 wraps back to 0.
        assertEquals(2, service.getQueuePosition());
        send(MusicService.ACTION_NEXT);
        assertEquals(0, service.getQueuePosition());
        assertTrue(service.isPlaying());
    }

    @Test
    public void aSongsEndMovesOnOrRepeatsItWithRepeatOne() {
        play(0);
        // 4100 ms passes the 4000 ms song length, so the player completes the song and the service
        // moves on to position 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, service.getQueuePosition());

        send(MusicService.ACTION_REPEAT);
        send(MusicService.ACTION_REPEAT);
        // From off, two presses reach repeat one (2); a third press below wraps to 0.
        assertEquals(2, service.getRepeatMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(1, service.getQueuePosition());
        // There are three plays: One, Two, then Two again.
        assertEquals(3, DataManager.getInstance().getHistory().getSongCountInHistory());
        send(MusicService.ACTION_REPEAT);
        assertEquals(0, service.getRepeatMode());
    }

    @Test
    public void shuffleNextPlaysAnotherSong() {
        play(1);
        send(MusicService.ACTION_SHUFFLE);
        assertEquals(1, service.getShuffleMode());
        // With three songs, each shuffled next must land on a song other than the current one.
        for (int i = 0; i < 5; i++) {
            int before = service.getQueuePosition();
            send(MusicService.ACTION_NEXT);
            assertNotEquals(before, service.getQueuePosition());
        }
        send(MusicService.ACTION_SHUFFLE);
        assertEquals(0, service.getShuffleMode());
    }

    @Test
    public void widgetUpdateBroadcastReachesTheWidgetItNames() {
        play(0);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AppWidget_4x1_Classic.class, R.layout.app_widget_classic);
        // The name extra names the classic 4x1 widget, and the ids list the one just placed.
        app.sendBroadcast(new Intent(MusicService.ACTION_WIDGET_UPDATE)
                .putExtra(MusicService.EXTRA_WIDGET_NAME, "app_widget_4x1_classic")
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = widgets.getViewFor(id).findViewById(com.utility.R.id.title);
        assertEquals("One", title.getText().toString());
    }

    @Test
    public void aCoverWithoutArtFailsToOnLoadFailed() throws InterruptedException {
        AtomicBoolean failed = new AtomicBoolean();
        // Only a media row and player info exist for the song, not a file, so reading art from the
        // song file fails.
        SongImageLoader.SongBitmapBuilder.of(Glide.with(app), songs.get(0)).setFromSongFile(true).newRequest().build()
                .into(new SimpleTarget<Bitmap>(10, 10) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        failed.set(true);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    }
                });
        // Glide loads off the main thread and reports back on it, so the loop alternates idling
        // the looper and sleeping, for at most about 2 seconds.
        for (int i = 0; i < 100 && !failed.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(failed.get());
    }
}
