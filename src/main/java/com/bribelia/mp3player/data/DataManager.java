/*
 * Stores user playlists, favourites and play history in one SQLite database behind a process-wide
 * singleton. Playlist names live in the playlists table, and every song entry of every list lives
 * in list_songs keyed by list_id; the favourites and history use the negative ids FAVORITES_ID and
 * HISTORY_ID, so they have no playlists row. Song rows copy the media-store fields and are read
 * back through MediaStoreLoader.readSong, so the column order in getSongs must match that method's
 * indices. Changes to user lists and favourites are reported through a single Runnable listener,
 * while history inserts are not reported.
 */
package com.bribelia.mp3player.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.util.Pair;

import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.models.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own store: user playlists with their songs, the favourites (list -3) and the play
 * history (list -1), in one SQLite database. Set up once by BaseApplication.
 */
public class DataManager {
    public static final long FAVORITES_ID = -3;
    public static final long HISTORY_ID = -1;

    /**
     * Null until init runs; each init call replaces any earlier instance.
     */
    private static DataManager instance;
    private final SQLiteOpenHelper helper;
    private final History history = new History();
    private Runnable playlistsListener;

    private DataManager(Context context) {
        // The database file is mp3player.db at schema version 1, and its tables are created on
        // first open.
        helper = new SQLiteOpenHelper(context, "mp3player.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name TEXT NOT NULL UNIQUE COLLATE NOCASE)");
                // list_id has no foreign key, so the negative system ids can be stored; the
                // autoincrementing _id gives the insertion order that the queries sort by.
                db.execSQL("CREATE TABLE list_songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, list_id INTEGER NOT NULL,"
                        + " cursor_id INTEGER, title TEXT, artist TEXT, duration INTEGER, data TEXT,"
                        + " album_id INTEGER, date_modified INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void init(Context context) {
        // Keeps the application context rather than the caller's, so the long-lived singleton
        // holds on to no Activity.
        instance = new DataManager(context.getApplicationContext());
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Told after a playlist is made or deleted, or a song is added to one.
     */
    public void setPlaylistsListener(Runnable listener) {
        // Only one listener is kept: setting another replaces it, and null turns notifications
        // off.
        playlistsListener = listener;
    }

    private void notifyPlaylistsChanged() {
        if (playlistsListener != null) {
            playlistsListener.run();
        }
    }

    /**
     * The user playlists as (id, name) pairs, in the order they were made.
     */
    public List<Pair<Long, String>> getPlaylists() {
        List<Pair<Long, String>> playlists = new ArrayList<>();
        // Sorting by the autoincrementing _id gives creation order.
        try (Cursor c = helper.getReadableDatabase().query("playlists", new String[]{"_id", "name"},
                null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                playlists.add(Pair.create(c.getLong(0), c.getString(1)));
            }
        }
        return playlists;
    }

    /**
     * Names are compared without case.
     */
    public boolean isPlaylistExist(String name) {
        try (Cursor c = helper.getReadableDatabase().query("playlists", new String[]{"_id"},
                "name = ?", new String[]{name}, null, null, null)) {
            // The match relies on the name column's NOCASE collation, so "Rock" finds a playlist
            // stored as "rock".
            return c.moveToFirst();
        }
    }

    public long createPlaylist(String name) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // insert returns -1 when the row is rejected, for example by the UNIQUE constraint on a
        // duplicate name; the listener is told either way.
        long id = helper.getWritableDatabase().insert("playlists", null, values);
        notifyPlaylistsChanged();
        return id;
    }

    public void deletePlaylist(long id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes the list's song rows before its playlist row, so no song rows remain under the
        // deleted id.
        db.delete("list_songs", "list_id = ?", new String[]{String.valueOf(id)});
        db.delete("playlists", "_id = ?", new String[]{String.valueOf(id)});
        notifyPlaylistsChanged();
    }

    /**
     * Adds a song to a user playlist or the favourites; a song already in that list is not added
     * twice.
     */
    public void addSong(long listId, Song song) {
        String[] args = {String.valueOf(listId), String.valueOf(song.cursorId)};
        // Duplicates are detected by media-store id only, so two entries with the same cursorId
        // count as one song.
        try (Cursor c = helper.getReadableDatabase().query("list_songs", new String[]{"_id"},
                "list_id = ? AND cursor_id = ?", args, null, null, null)) {
            if (c.moveToFirst()) {
                // Returning here skips the notification, so the listener runs only when a row is
                // actually added.
                return;
            }
        }
        insertSong(listId, song);
        notifyPlaylistsChanged();
    }

    /**
     * Shared by addSong and History; it does no duplicate check and sends no notification.
     */
    private void insertSong(long listId, Song song) {
        ContentValues values = new ContentValues();
        values.put("list_id", listId);
        values.put("cursor_id", song.cursorId);
        values.put("title", song.title);
        values.put("artist", song.artistName);
        values.put("duration", song.duration);
        values.put("data", song.data);
        values.put("album_id", song.albumId);
        values.put("date_modified", song.dateModified);
        helper.getWritableDatabase().insert("list_songs", null, values);
    }

    /**
     * The songs of a user playlist, the favourites or the history, in the order they were added
     * (the history newest first).
     */
    public List<Song> getSongs(long listId) {
        List<Song> songs = new ArrayList<>();
        // Column order matches readSong's indices 0 to 6: id, title, artist, duration, path, album
        // id, date modified. Only the history is sorted by descending _id.
        try (Cursor c = helper.getReadableDatabase().query("list_songs",
                new String[]{"cursor_id", "title", "artist", "duration", "data", "album_id", "date_modified"},
                "list_id = ?", new String[]{String.valueOf(listId)}, null, null,
                listId == HISTORY_ID ? "_id DESC" : "_id")) {
            while (c.moveToNext()) {
                songs.add(MediaStoreLoader.readSong(c));
            }
        }
        return songs;
    }

    public History getHistory() {
        return history;
    }

    /**
     * The songs played, one row a play.
     */
    public class History {
        /**
         * History is an inner class that writes through the enclosing manager's helper; each play
         * adds a new row, even for a song already there.
         */
        public void addSongToHistory(Song song) {
            insertSong(HISTORY_ID, song);
        }

        public long getSongCountInHistory() {
            try (Cursor c = helper.getReadableDatabase().rawQuery(
                    "SELECT COUNT(*) FROM list_songs WHERE list_id = ?", new String[]{String.valueOf(HISTORY_ID)})) {
                // COUNT(*) always yields one row, so moveToFirst succeeds and an empty history
                // gives 0.
                c.moveToFirst();
                return c.getLong(0);
            }
        }
    }
}
