/*
 * Gives details screens one shared layout. Subclasses supply a title and a song list. onCreateView
 * fills a plain text list from them and starts playback from the tapped row.
 */
package com.bribelia.mp3player.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.MusicService;

import java.util.ArrayList;
import java.util.List;

/**
 * A details screen: a title and a list of songs; a tap plays the list from that song.
 */
public abstract class SongListFragment extends BaseFragment {

    protected abstract String getTitle();

    protected abstract List<Song> loadSongs();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details, container, false);
        ((TextView) view.findViewById(R.id.tv_details_title)).setText(getTitle());
        // Songs load synchronously, on the thread creating the view, each time the view is
        // created.
        final List<Song> songs = loadSongs();
        List<String> rows = new ArrayList<>();
        for (Song song : songs) {
            // Each row reads title, dash, artist: a song titled X by artist Y shows as "X - Y".
            rows.add(song.title + " - " + song.artistName);
        }
        ListView list = view.findViewById(R.id.lv_details_songs);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        // Rows were built in the songs' order, so the clicked position is also the index of the
        // song the queue starts from.
        list.setOnItemClickListener((parent, row, position, id) -> MusicService.playQueue(getContext(), songs, position));
        return view;
    }
}
