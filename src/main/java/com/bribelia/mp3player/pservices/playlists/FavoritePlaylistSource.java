/*
 * Returns whatever song list the shared DataManager instance holds under its FAVORITES_ID.
 */
package com.bribelia.mp3player.pservices.playlists;

import android.content.Context;

import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.models.Song;

import java.util.List;

/**
 * The favourites system playlist (id -3).
 */
public class FavoritePlaylistSource {
    public static List<Song> getSongs(Context context) {
        return DataManager.getInstance().getSongs(DataManager.FAVORITES_ID);
    }
}
