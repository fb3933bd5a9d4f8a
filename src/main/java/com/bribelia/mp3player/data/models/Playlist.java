package com.bribelia.mp3player.data.models;

import java.util.List;

/**
 * A user playlist (id > 0) or a system one: -3 favourites, -2 recently added, -1 history.
 */
public class Playlist {
    private final long id;
    private final String name;
    private final List<Song> songs;

    public Playlist(long id, String name, List<Song> songs) {
        this.id = id;
        this.name = name;
        this.songs = songs;
    }

    public long getId() {
        return id;
    }

    public boolean getFavorite() {
        return id == -3;
    }

    public String getShowedPlaylistName() {
        return name;
    }

    public List<Song> getSongShowInPlaylist() {
        return songs;
    }

    /**
     * The song whose art stands for the playlist: its first one, or null when it is empty.
     */
    public Song getSongAvatar() {
        return songs.isEmpty() ? null : songs.get(0);
    }
}
