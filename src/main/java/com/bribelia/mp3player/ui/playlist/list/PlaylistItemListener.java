/*
 * Callbacks from a playlist row: a tap on it, or on its more button.
 */
package com.bribelia.mp3player.ui.playlist.list;

import android.view.View;

import com.bribelia.mp3player.data.models.Playlist;

public interface PlaylistItemListener {
    void onPlaylistClick(Playlist playlist);

    void onPlaylistMoreClick(View v, Playlist playlist, int position);
}
