/*
 * Stand-in for the device's media database (the ContentProvider of the authority "media"), which
 * Robolectric lacks. It keeps audio rows in its own SQLite table, takes insert() of audio rows and
 * answers queries on the audio-media and artists URIs; the artists and their counts are computed
 * from the audio rows. It keeps album art too: insert() on the album-art URI takes an album_id and
 * the _data path of an image file, and openFile() on albumart/<album id> opens that file.
 * Tests and the start register it with Robolectric.setupContentProvider.
 */
package com.bribelia.mp3player.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final int AUDIO = 1;
    private static final int ARTISTS = 2;
    private static final int ALBUM_ART = 3;
    private static final int ALBUM_ART_ID = 4;
    private static final String ARTISTS_TABLE = "(SELECT artist_id AS _id, artist,"
            + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
            + " FROM audio WHERE is_music != 0 GROUP BY artist_id)";

    private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        matcher.addURI("media", "*/audio/media", AUDIO);
        matcher.addURI("media", "*/audio/artists", ARTISTS);
        matcher.addURI("media", "*/audio/albumart", ALBUM_ART);
        matcher.addURI("media", "*/audio/albumart/#", ALBUM_ART_ID);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artist TEXT,"
                + " artist_id INTEGER, album TEXT, album_id INTEGER, duration INTEGER, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE album_art (album_id INTEGER PRIMARY KEY, _data TEXT NOT NULL)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (matcher.match(uri) == ALBUM_ART) {
            db.insertWithOnConflict("album_art", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return ContentUris.withAppendedId(uri, values.getAsLong("album_id"));
        }
        if (matcher.match(uri) != AUDIO) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues row = new ContentValues(values);
        long now = System.currentTimeMillis() / 1000;
        if (!row.containsKey("date_added")) {
            row.put("date_added", now);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", now);
        }
        // One artist_id a distinct artist name, as the media store keeps it.
        if (!row.containsKey("artist_id")) {
            try (Cursor c = db.rawQuery("SELECT COALESCE((SELECT artist_id FROM audio WHERE artist = ? LIMIT 1),"
                    + " (SELECT COALESCE(MAX(artist_id), 0) + 1 FROM audio))", new String[]{row.getAsString("artist")})) {
                c.moveToFirst();
                row.put("artist_id", c.getLong(0));
            }
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow("audio", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (matcher.match(uri)) {
            case AUDIO:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
            case ARTISTS:
                return db.query(ARTISTS_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (matcher.match(uri) != ALBUM_ART_ID) {
            throw new FileNotFoundException("No file at " + uri);
        }
        try (Cursor c = db.query("album_art", new String[]{"_data"}, "album_id = ?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException("No album art for " + uri);
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
