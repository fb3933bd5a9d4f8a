/*
 * Shows one artist's songs on SongListFragment's screen; the artist's id and name travel in the
 * fragment arguments and both hooks read them back.
 */
package com.bribelia.mp3player.ui.artist.details;

import android.os.Bundle;

import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.models.Artist;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.ui.base.SongListFragment;

import java.util.List;

/**
 * The artist's name and songs.
 */
public class ArtistDetailsFragment extends SongListFragment {

    /**
     * Only the id and name are kept, in the arguments, so a fragment rebuilt by the system gets
     * them back without the Artist object.
     */
    public static ArtistDetailsFragment newInstance(Artist artist) {
        Bundle args = new Bundle();
        args.putLong("artistId", artist.getId());
        args.putString("artistName", artist.getArtistName());
        ArtistDetailsFragment fragment = new ArtistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return getArguments().getString("artistName");
    }

    @Override
    protected List<Song> loadSongs() {
        // Songs come from a media store query on the stored id; the name serves only as the title.
        return MediaStoreLoader.getSongsOfArtist(getContext(), getArguments().getLong("artistId"));
    }
}
