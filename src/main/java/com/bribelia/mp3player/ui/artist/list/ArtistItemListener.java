/*
 * Row callbacks: open an artist's details, or show its menu at the more button and list position.
 */
package com.bribelia.mp3player.ui.artist.list;

import android.view.View;

import com.bribelia.mp3player.data.models.Artist;

public interface ArtistItemListener {
    void openArtistDetails(Artist artist);

    void showArtistMenu(View btnMore, Artist artist, int position);
}
