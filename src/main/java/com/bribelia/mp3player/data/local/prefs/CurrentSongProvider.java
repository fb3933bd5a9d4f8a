/*
 * Persists the current song field by field in a private SharedPreferences file so it survives a
 * restart, along with a boolean for the smart playlists' visibility. getCurrentSong rebuilds a
 * Song from those keys, and setCurrentSong writes them all in one edit.
 */
package com.bribelia.mp3player.data.local.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bribelia.mp3player.data.models.Song;

/**
 * Keeps the current song and the smart playlists' visibility in SharedPreferences.
 */
public class CurrentSongProvider {
    private static final String PREFS = "current_song";
    private static final String KEY_SMART_PLAYLIST = "smart_playlist_visible";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Never null: with no kept song the result has cursorId -1.
     */
    public static Song getCurrentSong(Context context) {
        SharedPreferences p = prefs(context);
        Song song = new Song();
        // The defaults mirror Song's own defaults, so with nothing saved the result is the no-song
        // value with cursorId -1.
        song.cursorId = p.getLong("cursorId", -1);
        song.title = p.getString("title", "");
        song.artistName = p.getString("artistName", "");
        song.duration = p.getLong("duration", 0);
        song.data = p.getString("data", "");
        song.albumId = p.getLong("albumId", 0);
        song.dateModified = p.getLong("dateModified", 0);
        return song;
    }

    public static void setCurrentSong(Context context, Song song) {
        // All fields go through one editor, and apply updates the in-memory preferences at once
        // while writing to disk in the background.
        prefs(context).edit()
                .putLong("cursorId", song.cursorId)
                .putString("title", song.title)
                .putString("artistName", song.artistName)
                .putLong("duration", song.duration)
                .putString("data", song.data)
                .putLong("albumId", song.albumId)
                .putLong("dateModified", song.dateModified)
                .apply();
    }

    public static boolean isSmartPlaylistVisible(Context context) {
        // Visible unless hideSmartPlaylist has been called.
        return prefs(context).getBoolean(KEY_SMART_PLAYLIST, true);
    }

    public static void showSmartPlaylist(Context context) {
        prefs(context).edit().putBoolean(KEY_SMART_PLAYLIST, true).apply();
    }

    public static void hideSmartPlaylist(Context context) {
        prefs(context).edit().putBoolean(KEY_SMART_PLAYLIST, false).apply();
    }
}
