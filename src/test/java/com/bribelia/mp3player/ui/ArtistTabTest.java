/*
 * Exercises the first main tab, the artist list, through a real MainActivity on four seeded songs:
 * Ana has two albums, while Bo and lower-case cleo have one each. Each test seeds as needed, opens
 * the activity and reads the tab fragment's view. The controller field keeps the activity so tests
 * can recreate it or press back. The tests cover counts, album art, the empty state, search across
 * recreation, sort, the details screen and the row menu's play and add-to-playlist actions.
 */
package com.bribelia.mp3player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.bribelia.mp3player.ui.Screens.click;
import static com.bribelia.mp3player.ui.Screens.idle;
import static com.bribelia.mp3player.ui.Screens.text;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bribelia.mp3player.TestMedia;
import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.MusicService;
import com.bribelia.mp3player.ui.main.MainActivity;
import com.bumptech.glide.request.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ArtistTabTest {
    /**
     * Set by open; tab and tabFragment read the current activity through it, so they see the new
     * activity after recreate.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Only registers the provider; the empty-state test relies on no songs being added.
        TestMedia.setUp();
    }

    private void seed() {
        TestMedia.addSong("Morning", "Ana", 1, 1000, 0);
        TestMedia.addSong("Harbour", "Ana", 2, 1000, 0);
        TestMedia.addSong("Tide", "Bo", 3, 1000, 0);
        // The lower-case name lets the search test check matching without case.
        TestMedia.addSong("Moon", "cleo", 4, 1000, 0);
    }

    private View open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return tab();
    }

    private View tab() {
        return tabFragment().getView();
    }

    private Fragment tabFragment() {
        return Screens.tab(controller, 0);
    }

    private static View row(View tab, int position) {
        return Screens.row(tab, R.id.rv_artists, position);
    }

    @Test
    public void listsTheArtistsWithTheirCounts() {
        seed();
        View tab = open();
        // The count in brackets is the number of artists.
        assertEquals("Artists (3)", text(tab, R.id.txt_search_title));
        assertEquals("Ana", text(row(tab, 0), R.id.tv_item_artist_name));
        assertEquals("2 albums, 2 songs", text(row(tab, 0), R.id.tv_item_artist_info));
        // One album and one song take the singular.
        assertEquals("1 album, 1 song", text(row(tab, 1), R.id.tv_item_artist_info));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_sort_list).getVisibility());
    }

    /**
     * Native graphics make drawing into a bitmap yield real pixels for the colour check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRowShowsItsAlbumArtOrTheDefault() throws Exception {
        seed();
        File art = File.createTempFile("art", ".png");
        art.deleteOnExit();
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(art)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        // Gives album 1, one of Ana's, its art; Bo's album 3 gets none, so his row must fall back
        // to the default image.
        values.put("album_id", 1);
        values.put(MediaStore.MediaColumns.DATA, art.getPath());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(Uri.parse("content://media/external/audio/albumart"), values);

        View tab = open();
        ImageView ana = row(tab, 0).findViewById(R.id.iv_item_artist_art);
        ImageView bo = row(tab, 1).findViewById(R.id.iv_item_artist_art);
        // Glide keeps each row's request in the image view's tag. Loading runs off the main
        // thread, so the loop idles and sleeps until Ana's load completes and Bo's fails, for at
        // most about 2 seconds.
        for (int i = 0; i < 100 && !(((Request) ana.getTag()).isComplete() && ((Request) bo.getTag()).isFailed()); i++) {
            idle();
            Thread.sleep(20);
        }
        Bitmap shown = Bitmap.createBitmap(ana.getWidth(), ana.getHeight(), Bitmap.Config.ARGB_8888);
        ana.draw(new Canvas(shown)); // starts the cross-fade from the default image
        // After a second the cross-fade has ended, so the second draw shows only the loaded art.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ana.draw(new Canvas(shown));
        // The centre pixel is red only if the album art was drawn.
        assertEquals(Color.RED, shown.getPixel(ana.getWidth() / 2, ana.getHeight() / 2));
        assertTrue(((Request) bo.getTag()).isFailed());
        assertEquals(R.drawable.ic_img_artist_default, shadowOf(bo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyListShowsTheEmptyState() {
        View tab = open();
        // With no artists, the title has no count and the sort button is hidden.
        assertEquals("Artists", text(tab, R.id.txt_search_title));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_no_data).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_sort_list).getVisibility());
    }

    @Test
    public void searchFiltersClearsClosesAndComesBack() {
        seed();
        View tab = open();
        click(tab.findViewById(R.id.ib_song_search));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_song_search).getVisibility());
        ((TextView) tab.findViewById(R.id.actv_song_search_track)).setText("CLE");
        idle();
        assertEquals(1, ((RecyclerView) tab.findViewById(R.id.rv_artists)).getAdapter().getItemCount());
        assertEquals("cleo", text(row(tab, 0), R.id.tv_item_artist_name));

        // Recreation must bring back both the open search bar and its text.
        controller.recreate();
        tab = tab();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_song_search).getVisibility());
        assertEquals("CLE", text(tab, R.id.actv_song_search_track));

        // The first clear empties the text and restores all three rows but keeps the bar open; a
        // second clear on the empty text closes it and brings back the title.
        click(tab.findViewById(R.id.btn_clear_search_text));
        assertEquals("", text(tab, R.id.actv_song_search_track));
        assertEquals(3, ((RecyclerView) tab.findViewById(R.id.rv_artists)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_song_search).getVisibility());
        click(tab.findViewById(R.id.btn_clear_search_text));
        assertEquals(View.GONE, tab.findViewById(R.id.rl_song_search).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txt_search_title).getVisibility());
    }

    @Test
    public void aRebuiltViewSavesItsStateAndListsAgain() {
        seed();
        open();
        View tab = Screens.rebuildView(controller, 0);
        // The rebuilt view must still show the title with its count.
        assertEquals("Artists (3)", text(tab, R.id.txt_search_title));
    }

    @Test
    public void theSortMenuReordersTheOpenList() {
        seed();
        View tab = open();
        click(tab.findViewById(R.id.btn_sort_list));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Descending order puts cleo first and Ana last.
        click(popup, popup.getMenu().findItem(R.id.menu_sort_desc));
        assertEquals("cleo", text(row(tab, 0), R.id.tv_item_artist_name));
        assertEquals("Ana", text(row(tab, 2), R.id.tv_item_artist_name));
    }

    @Test
    public void aRowOpensDetailsAndBackClosesThem() {
        seed();
        View tab = open();
        click(row(tab, 0));
        // The details open inside the tab, in fr_artist_details, and Ana's list holds her two
        // songs.
        View details = tab.findViewById(R.id.fr_artist_details);
        assertEquals("Ana", text(details, R.id.tv_details_title));
        assertEquals(2, ((ListView) details.findViewById(R.id.lv_details_songs)).getAdapter().getCount());

        controller.get().onBackPressed();
        idle();
        // Back pops the details fragment instead of finishing the activity.
        assertNull(tabFragment().getChildFragmentManager().findFragmentById(R.id.fr_artist_details));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void playFromTheMenuPlaysTheArtistsSongs() {
        seed();
        View tab = open();
        click(row(tab, 0).findViewById(R.id.ib_item_artist_more));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        click(popup, popup.getMenu().findItem(R.id.menu_play));
        // The menu's start intents are queued before the service exists and are replayed into it
        // here.
        MusicService service = TestMedia.startService();
        TestMedia.deliverStartedIntents(service);
        // The queue holds only Ana's two songs, and Harbour is the one that starts.
        assertEquals(2, service.getPlayingQueue().size());
        assertEquals("Harbour", CurrentSongProvider.getCurrentSong(RuntimeEnvironment.getApplication()).title);
    }

    @Test
    public void addToPlaylistAddsTheArtistsSongs() {
        seed();
        // Created before the activity opens so that the submenu lists it.
        long road = DataManager.getInstance().createPlaylist("Road");
        View tab = open();
        click(row(tab, 1).findViewById(R.id.ib_item_artist_more));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        MenuItem add = popup.getMenu().findItem(R.id.menu_add_to_playlist);
        assertNotNull(add.getSubMenu());
        // Road sits at index 1; index 0 is the favourites entry, as the favourites count below
        // shows.
        assertEquals("Road", add.getSubMenu().getItem(1).getTitle().toString());
        // Row 1 is Bo's, so Tide is added to both lists.
        click(popup, add.getSubMenu().getItem(1));
        click(popup, add.getSubMenu().getItem(0));
        assertEquals("Tide", DataManager.getInstance().getSongs(road).get(0).title);
        assertEquals(1, DataManager.getInstance().getSongs(DataManager.FAVORITES_ID).size());
    }
}
