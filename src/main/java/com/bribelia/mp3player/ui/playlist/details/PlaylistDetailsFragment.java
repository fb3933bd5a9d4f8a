/*
 * Shows a playlist's name and songs. Negative ids mean system playlists, whose name and songs come
 * from PlaylistPresenter; other ids are looked up in DataManager.
 */
package com.bribelia.mp3player.ui.playlist.details;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.ui.base.SongListFragment;
import com.bribelia.mp3player.ui.playlist.list.PlaylistPresenter;

import java.util.List;

/**
 * The playlist's name and songs; the system playlists take theirs from their sources.
 */
public class PlaylistDetailsFragment extends SongListFragment {

    public static PlaylistDetailsFragment newInstance(long id) {
        Bundle args = new Bundle();
        args.putLong("playlistId", id);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private long getPlaylistId() {
        return getArguments().getLong("playlistId");
    }

    @Override
    protected String getTitle() {
        // Any negative id is treated as a system playlist, without checking it against the known
        // ones.
        if (getPlaylistId() < 0) {
            return PlaylistPresenter.systemPlaylistName(getContext(), getPlaylistId());
        }
        for (Pair<Long, String> playlist : DataManager.getInstance().getPlaylists()) {
            // playlist.first is a Long compared with a primitive long, so it is unboxed and
            // compared by value.
            if (playlist.first == getPlaylistId()) {
                return playlist.second;
            }
        }
        // An id not among the saved playlists gives an empty title instead of failing.
        return "";
    }

    @Override
    protected List<Song> loadSongs() {
        if (getPlaylistId() < 0) {
            return PlaylistPresenter.systemPlaylist(getContext(), getPlaylistId()).getSongShowInPlaylist();
        }
        return DataManager.getInstance().getSongs(getPlaylistId());
    }
}
