package com.bribelia.mp3player.ui.playlist.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Playlist;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.menus.ContextHelper;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.playlists.FavoritePlaylistSource;
import com.bribelia.mp3player.pservices.playlists.SystemPlaylistSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Loads the system playlists (when shown) and then the user playlists in the saved sort order,
 * each with its songs, filtered by the search text. A change to the playlists or the sort order
 * reloads the open list.
 */
public class PlaylistPresenter {
    private static final String LIST = "PLAYLIST";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaylistView view;
    private String query = "";
    private final SharedPreferences.OnSharedPreferenceChangeListener sortListener = (prefs, key) -> {
        if (LIST.equals(key)) {
            search(query);
        }
    };

    public PlaylistPresenter(Context context) {
        this.context = context;
    }

    /**
     * The name of a system playlist: -3 favourites, -2 recently added, -1 history.
     */
    public static String systemPlaylistName(Context context, long id) {
        return context.getString(id == DataManager.FAVORITES_ID ? R.string.playlist_favorites
                : id == -2 ? R.string.playlist_recently_added : R.string.playlist_history);
    }

    /**
     * A system playlist with its songs, each from its own source.
     */
    public static Playlist systemPlaylist(Context context, long id) {
        List<Song> songs;
        if (id == DataManager.FAVORITES_ID) {
            songs = FavoritePlaylistSource.getSongs(context);
        } else if (id == -2) {
            songs = SystemPlaylistSource.getSongs(context);
        } else {
            songs = DataManager.getInstance().getSongs(id);
        }
        return new Playlist(id, systemPlaylistName(context, id), songs);
    }

    public void attachView(PlaylistView view) {
        this.view = view;
        ContextHelper.prefs(context).registerOnSharedPreferenceChangeListener(sortListener);
        DataManager.getInstance().setPlaylistsListener(() -> search(query));
    }

    public void detachView() {
        ContextHelper.prefs(context).unregisterOnSharedPreferenceChangeListener(sortListener);
        DataManager.getInstance().setPlaylistsListener(null);
        handler.removeCallbacksAndMessages(null);
        view = null;
    }

    public void loadPlaylists() {
        search("");
    }

    /**
     * The playlists whose name holds the query, whatever its case.
     */
    public void search(String query) {
        this.query = query;
        List<Playlist> user = new ArrayList<>();
        for (Pair<Long, String> playlist : DataManager.getInstance().getPlaylists()) {
            user.add(new Playlist(playlist.first, playlist.second, DataManager.getInstance().getSongs(playlist.first)));
        }
        Collections.sort(user, (a, b) -> a.getShowedPlaylistName().compareToIgnoreCase(b.getShowedPlaylistName()));
        if (ContextHelper.isDescending(context, LIST)) {
            Collections.reverse(user);
        }
        List<Playlist> all = new ArrayList<>();
        if (CurrentSongProvider.isSmartPlaylistVisible(context)) {
            for (long id = -3; id < 0; id++) {
                all.add(systemPlaylist(context, id));
            }
        }
        all.addAll(user);
        String needle = query.toLowerCase(Locale.getDefault());
        List<Playlist> found = new ArrayList<>();
        for (Playlist playlist : all) {
            if (playlist.getShowedPlaylistName().toLowerCase(Locale.getDefault()).contains(needle)) {
                found.add(playlist);
            }
        }
        // Answered from the main loop, after the view that asked has been set up.
        handler.post(() -> {
            if (view != null) {
                view.onPlaylistsLoaded(found);
            }
        });
    }

    /**
     * Names are compared without case.
     */
    public boolean isPlaylistExist(String name) {
        return DataManager.getInstance().isPlaylistExist(name);
    }

    /**
     * Stores the playlist; the list reloads through the playlists listener.
     */
    public void createPlaylist(String name) {
        DataManager.getInstance().createPlaylist(name);
    }
}
