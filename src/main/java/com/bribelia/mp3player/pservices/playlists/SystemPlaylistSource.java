package com.bribelia.mp3player.pservices.playlists;

import android.content.Context;
import android.provider.MediaStore;

import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.models.Song;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The recently added system playlist (id -2): the device's songs added in the last 30 days,
 * newest first.
 */
public class SystemPlaylistSource {
    public static List<Song> getSongs(Context context) {
        long since = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.DAYS.toSeconds(30);
        return MediaStoreLoader.getSongs(context, MediaStore.Audio.Media.DATE_ADDED + " > ?",
                new String[]{String.valueOf(since)}, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }
}
