/*
 * An immutable artist record built from media-store counts, with an album id used to point at
 * cover art.
 */
package com.bribelia.mp3player.data.models;

public class Artist {
    private final long id;
    private final String artistName;
    private final int noOfAlbums;
    private final int noOfTracks;
    /**
     * Comes from one of the artist's songs, or is 0 when none was found.
     */
    private final long albumId;

    public Artist(long id, String artistName, int noOfAlbums, int noOfTracks, long albumId) {
        this.id = id;
        this.artistName = artistName;
        this.noOfAlbums = noOfAlbums;
        this.noOfTracks = noOfTracks;
        this.albumId = albumId;
    }

    public long getId() {
        return id;
    }

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    /**
     * The media store's album-art URI of one of the artist's albums.
     */
    public String getAlbumArtUri() {
        return "content://media/external/audio/albumart/" + albumId;
    }
}
