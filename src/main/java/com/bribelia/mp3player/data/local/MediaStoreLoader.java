/*
 * Reads songs and artists from the device media store and turns cursor rows into Song and Artist
 * models. getSongs builds a where clause that always keeps only music entries. readSong maps a row
 * by column position, and DataManager also uses it for its own list_songs rows. getArtists makes
 * two queries, one to pick an album for each artist's art and one for the artist list itself, and
 * joins them by artist id.
 */
package com.bribelia.mp3player.data.local;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bribelia.mp3player.data.models.Artist;
import com.bribelia.mp3player.data.models.Song;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads songs and artists from the device's media store through the ContentResolver.
 */
public class MediaStoreLoader {
    /**
     * The first seven columns are in readSong's order, so they must stay aligned with it when
     * columns change.
     */
    private static final String[] SONG_COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATE_MODIFIED, MediaStore.Audio.Media.ARTIST_ID};

    /**
     * The music files that match the selection (null for all), in the given order.
     */
    public static List<Song> getSongs(Context context, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's selection is wrapped in parentheses so an OR inside it stays under the
        // music filter; for example "artist_id = ?" becomes "is_music != 0 AND (artist_id = ?)".
        String where = MediaStore.Audio.Media.IS_MUSIC + " != 0" + (selection == null ? "" : " AND (" + selection + ")");
        List<Song> songs = new ArrayList<>();
        // query may return null; try-with-resources skips closing a null resource and the loop
        // checks for it, so that case gives an empty list.
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                SONG_COLUMNS, where, selectionArgs, sortOrder)) {
            while (c != null && c.moveToNext()) {
                songs.add(readSong(c));
            }
        }
        return songs;
    }

    /**
     * The song at the cursor's row, whose first columns are id, title, artist, duration, path,
     * album id and date modified.
     */
    public static Song readSong(Cursor c) {
        Song song = new Song();
        song.cursorId = c.getLong(0);
        song.title = c.getString(1);
        song.artistName = c.getString(2);
        song.duration = c.getLong(3);
        song.data = c.getString(4);
        song.albumId = c.getLong(5);
        song.dateModified = c.getLong(6);
        return song;
    }

    /**
     * Sorted by title; the artist id is bound as a selection argument.
     */
    public static List<Song> getSongsOfArtist(Context context, long artistId) {
        return getSongs(context, MediaStore.Audio.Media.ARTIST_ID + " = ?",
                new String[]{String.valueOf(artistId)}, MediaStore.Audio.Media.TITLE);
    }

    /**
     * Every artist with its album and track counts, by name.
     */
    public static List<Artist> getArtists(Context context) {
        // One album of each artist gives the artist's art.
        Map<Long, Long> albumOfArtist = new HashMap<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ARTIST_ID, MediaStore.Audio.Media.ALBUM_ID}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                // Only the first album seen for an artist is kept, in whatever row order the
                // provider returns.
                if (!albumOfArtist.containsKey(c.getLong(0))) {
                    albumOfArtist.put(c.getLong(0), c.getLong(1));
                }
            }
        }
        List<Artist> artists = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
                        MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, MediaStore.Audio.Artists.NUMBER_OF_TRACKS},
                null, null, MediaStore.Audio.Artists.ARTIST)) {
            while (c != null && c.moveToNext()) {
                Long albumId = albumOfArtist.get(c.getLong(0));
                // An artist with no entry in the first query gets album id 0.
                artists.add(new Artist(c.getLong(0), c.getString(1), c.getInt(2), c.getInt(3),
                        albumId == null ? 0 : albumId));
            }
        }
        return artists;
    }
}
