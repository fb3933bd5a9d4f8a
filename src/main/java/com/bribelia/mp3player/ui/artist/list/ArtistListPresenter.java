package com.bribelia.mp3player.ui.artist.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.models.Artist;
import com.bribelia.mp3player.menus.ContextHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Loads the device's artists in the saved sort order, filtered by the search text, and hands
 * them to the view. A new sort order reloads the open list at once.
 */
public class ArtistListPresenter {
    private static final String LIST = "ARTIST";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArtistListView view;
    private String query = "";
    private final SharedPreferences.OnSharedPreferenceChangeListener sortListener = (prefs, key) -> {
        if (LIST.equals(key)) {
            searchArtists(query);
        }
    };

    public ArtistListPresenter(Context context) {
        this.context = context;
    }

    public void attachView(ArtistListView view) {
        this.view = view;
        ContextHelper.prefs(context).registerOnSharedPreferenceChangeListener(sortListener);
    }

    public void detachView() {
        ContextHelper.prefs(context).unregisterOnSharedPreferenceChangeListener(sortListener);
        handler.removeCallbacksAndMessages(null);
        view = null;
    }

    public void loadArtists() {
        searchArtists("");
    }

    /**
     * The artists whose name holds the query, whatever its case; "" gives all.
     */
    public void searchArtists(String query) {
        this.query = query;
        String needle = query.toLowerCase(Locale.getDefault());
        List<Artist> artists = new ArrayList<>();
        for (Artist artist : MediaStoreLoader.getArtists(context)) {
            if (artist.getArtistName().toLowerCase(Locale.getDefault()).contains(needle)) {
                artists.add(artist);
            }
        }
        Collections.sort(artists, (a, b) -> a.getArtistName().compareToIgnoreCase(b.getArtistName()));
        if (ContextHelper.isDescending(context, LIST)) {
            Collections.reverse(artists);
        }
        // Answered from the main loop, after the view that asked has been set up.
        handler.post(() -> {
            if (view != null) {
                view.showArtists(artists);
            }
        });
    }
}
