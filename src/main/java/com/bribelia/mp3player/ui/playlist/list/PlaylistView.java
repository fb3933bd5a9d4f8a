/*
 * Receives the filtered playlists to show, besides the row callbacks it inherits.
 */
package com.bribelia.mp3player.ui.playlist.list;

import com.bribelia.mp3player.data.models.Playlist;

import java.util.List;

public interface PlaylistView extends PlaylistItemListener {
    void onPlaylistsLoaded(List<Playlist> playlists);
}
