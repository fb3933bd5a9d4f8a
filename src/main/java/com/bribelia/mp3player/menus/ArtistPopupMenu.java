/*
 * Builds popup menus in code for artist and playlist rows and acts on the chosen item. The artist
 * menu has a submenu listing the favourites and every user playlist. When one of its items is
 * clicked, it fetches the artist's songs from the media store and either queues them in
 * MusicService or adds them through DataManager. The playlist menu plays the playlist's songs or
 * deletes a user playlist.
 */
package com.bribelia.mp3player.menus;

import android.content.Context;
import android.support.v4.util.Pair;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.models.Artist;
import com.bribelia.mp3player.data.models.Playlist;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.MusicService;

import java.util.List;

/**
 * The more menu of an artist or playlist row.
 */
public class ArtistPopupMenu {
    /**
     * Marks the submenu's list entries so their item ids can be turned into list indexes.
     */
    private static final int GROUP_PLAYLISTS = 1;

    private final Context context;

    public ArtistPopupMenu(Context context) {
        this.context = context;
    }

    /**
     * Play plays the artist's songs; Add to playlist adds them to the favourites or a user
     * playlist.
     */
    public void show(View anchor, final Artist artist) {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        menu.add(0, R.id.menu_play, 0, R.string.menu_play);
        SubMenu add = menu.addSubMenu(0, R.id.menu_add_to_playlist, 1, R.string.menu_add_to_playlist);
        add.add(GROUP_PLAYLISTS, 0, 0, R.string.playlist_favorites);
        // The playlists are read once when the menu opens, and clicks map back into this same
        // snapshot.
        final List<Pair<Long, String>> playlists = DataManager.getInstance().getPlaylists();
        for (int i = 0; i < playlists.size(); i++) {
            // Item id 0 is the favourites and playlist i takes id i + 1; with playlists (5, Rock)
            // and (9, Jazz), choosing Jazz gives item id 2, index 1 and list id 9.
            add.add(GROUP_PLAYLISTS, i + 1, i + 1, playlists.get(i).second);
        }
        popup.setOnMenuItemClickListener(item -> {
            // Songs are queried on each click, so the action uses the artist's songs as they are
            // at that moment.
            List<Song> songs = MediaStoreLoader.getSongsOfArtist(context, artist.getId());
            if (item.getItemId() == R.id.menu_play) {
                MusicService.playQueue(context, songs, 0);
            } else if (item.getGroupId() == GROUP_PLAYLISTS) {
                long listId = item.getItemId() == 0 ? DataManager.FAVORITES_ID : playlists.get(item.getItemId() - 1).first;
                for (Song song : songs) {
                    // addSong skips songs already in the list, and the playlists listener runs
                    // once for each song actually added.
                    DataManager.getInstance().addSong(listId, song);
                }
            } else {
                return false;
            }
            return true;
        });
        popup.show();
    }

    /**
     * Play plays the playlist's songs; Delete, on a user playlist, deletes it.
     */
    public void show(View anchor, final Playlist playlist) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(0, R.id.menu_play, 0, R.string.menu_play);
        // System lists have ids of 0 or below and no playlists row, so only user playlists get
        // Delete.
        if (playlist.getId() > 0) {
            popup.getMenu().add(0, R.id.menu_delete, 1, R.string.menu_delete);
        }
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menu_play) {
                MusicService.playQueue(context, playlist.getSongShowInPlaylist(), 0);
            } else {
                // Delete is the only other item this menu can hold, so any other id here means
                // delete.
                DataManager.getInstance().deletePlaylist(playlist.getId());
            }
            return true;
        });
        popup.show();
    }
}
