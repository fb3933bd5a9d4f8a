/*
 * Checks the data layer against four seeded songs: Ana has three across albums 1 and 2, Bo has
 * one, and they were added 1, 40, 2 and 0 days ago. It covers artist counts, the recently-added
 * playlist, the stored current song, playlist and history persistence across DataManager.init, and
 * case-blind playlist names.
 */
package com.bribelia.mp3player.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bribelia.mp3player.TestMedia;
import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Artist;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.pservices.playlists.SystemPlaylistSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context context;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so setUp reseeds the same four songs
        // every time.
        context = RuntimeEnvironment.getApplication();
        TestMedia.setUp();
        TestMedia.addSong("Blue", "Ana", 1, 1000, 1);
        TestMedia.addSong("Green", "Ana", 2, 1000, 40);
        TestMedia.addSong("Red", "Ana", 2, 1000, 2);
        TestMedia.addSong("Gold", "Bo", 3, 1000, 0);
    }

    @Test
    public void artistsCountTheirAlbumsAndTracks() {
        List<Artist> artists = MediaStoreLoader.getArtists(context);
        assertEquals(2, artists.size());
        assertEquals("Ana", artists.get(0).getArtistName());
        // Ana's songs sit on albums 1 and 2, so she has two albums and three tracks.
        assertEquals(2, artists.get(0).getNoOfAlbums());
        assertEquals(3, artists.get(0).getNoOfTracks());
        assertEquals(1, artists.get(1).getNoOfTracks());
        assertEquals(3, MediaStoreLoader.getSongsOfArtist(context, artists.get(0).getId()).size());
    }

    @Test
    public void recentlyAddedHoldsTheLastThirtyDaysNewestFirst() {
        List<Song> songs = SystemPlaylistSource.getSongs(context);
        // Green, added 40 days ago, is the one left out; the rest order by age: Gold 0, Blue 1,
        // Red 2 days.
        assertEquals(3, songs.size());
        assertEquals("Gold", songs.get(0).title);
        assertEquals("Red", songs.get(2).title);
    }

    @Test
    public void currentSongIsKeptOrMissing() {
        // With nothing stored, the returned song has cursorId -1.
        assertEquals(-1, CurrentSongProvider.getCurrentSong(context).cursorId);
        // Index 1 must be Green for the title check below, so this test depends on the loader's
        // row order.
        Song song = MediaStoreLoader.getSongs(context, null, null, null).get(1);
        CurrentSongProvider.setCurrentSong(context, song);
        Song kept = CurrentSongProvider.getCurrentSong(context);
        assertEquals(song.cursorId, kept.cursorId);
        assertEquals("Green", kept.title);
        assertEquals(song.data, kept.data);
    }

    @Test
    public void playlistsAndHistorySurviveANewDataManager() {
        Song song = MediaStoreLoader.getSongs(context, null, null, null).get(0);
        long id = DataManager.getInstance().createPlaylist("Road");
        DataManager.getInstance().addSong(id, song);
        // The second add of the same song is dropped, so the playlist holds one; the history below
        // keeps both plays.
        DataManager.getInstance().addSong(id, song);
        DataManager.getInstance().getHistory().addSongToHistory(song);
        DataManager.getInstance().getHistory().addSongToHistory(song);

        // Re-initialising reads the stored state back.
        DataManager.init(context);
        assertEquals("Road", DataManager.getInstance().getPlaylists().get(0).second);
        assertEquals(1, DataManager.getInstance().getSongs(id).size());
        assertEquals(2, DataManager.getInstance().getHistory().getSongCountInHistory());
    }

    @Test
    public void aPlaylistNameIsTakenWhateverItsCase() {
        assertTrue(DataManager.getInstance().createPlaylist("Road") > 0);
        assertTrue(DataManager.getInstance().isPlaylistExist("rOAD"));
        // A name differing only in case is refused with -1.
        assertEquals(-1, DataManager.getInstance().createPlaylist("ROAD"));
        // Whole names are compared, so a longer name is free.
        assertFalse(DataManager.getInstance().isPlaylistExist("Road 2"));
    }
}
