/*
 * Receives the presenter's artist list and, as an ArtistItemListener, row actions.
 */
package com.bribelia.mp3player.ui.artist.list;

import com.bribelia.mp3player.data.models.Artist;

import java.util.List;

public interface ArtistListView extends ArtistItemListener {
    void showArtists(List<Artist> artists);
}
