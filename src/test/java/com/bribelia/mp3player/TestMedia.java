/*
 * setUp registers the provider first. addSong then inserts a media row and registers the same path
 * with Robolectric's media player. Intents the app started are replayed into a service built with
 * startService.
 */
package com.bribelia.mp3player;

import android.content.ContentValues;
import android.provider.MediaStore;

import android.content.Intent;

import com.bribelia.mp3player.pservices.MusicService;
import com.bribelia.mp3player.stubs.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Registers the media-store stand-in and seeds it with songs that MediaPlayer can play; hands the
 * intents that the app started to the music service, as the system would.
 */
public class TestMedia {
    public static void setUp() {
        // The authority "media" is the one MediaStore URIs use, so resolver calls on them reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    public static void addSong(String title, String artist, long albumId, long durationMs, long daysAgo) {
        // Songs with the same title share one path.
        String path = "/music/" + title + ".mp3";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        values.put(MediaStore.Audio.Media.DATA, path);
        // DATE_ADDED is in seconds: daysAgo 40 gives now minus 3,456,000.
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000 - daysAgo * 86400);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Without media info for the path, Robolectric's player cannot prepare it; durationMs
        // becomes the reported length, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
    }

    public static MusicService startService() {
        // Only onCreate runs; started intents stay queued until deliverStartedIntents replays them
        // in order.
        return Robolectric.buildService(MusicService.class).create().get();
    }

    public static void deliverStartedIntents(MusicService service) {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }
}
