/*
 * Robolectric tests of MainActivity's playlist page, which is page 1 of the pager. Before each
 * test, setUp seeds two songs and creates a user playlist "Road" holding every loaded song. It
 * then builds a fresh activity and selects that page. Rows are read by adapter position: 0 is the
 * system header, 1 to 3 are system playlists, 4 is the user header and 5 is "Road", six rows in
 * all.
 */
package com.bribelia.mp3player.ui;

import static com.bribelia.mp3player.ui.Screens.click;
import static com.bribelia.mp3player.ui.Screens.idle;
import static com.bribelia.mp3player.ui.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bribelia.mp3player.TestMedia;
import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.local.MediaStoreLoader;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTabTest {
    /**
     * Kept so tests can reach the activity's FAB menu and press back.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Root view of the playlist page; the rebuild test replaces it.
     */
    private View tab;

    @Before
    public void setUp() {
        TestMedia.setUp();
        TestMedia.addSong("Morning", "Ana", 1, 1000, 0);
        TestMedia.addSong("Tide", "Bo", 2, 1000, 50);
        long road = DataManager.getInstance().createPlaylist("Road");
        // With no selection the loader is expected to return both seeded songs, which later checks
        // read as "2 songs".
        for (Song song : MediaStoreLoader.getSongs(RuntimeEnvironment.getApplication(), null, null, null)) {
            DataManager.getInstance().addSong(road, song);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        tab = Screens.tab(controller, 1).getView();
    }

    private String rowText(int position, int id) {
        return text(Screens.row(tab, R.id.rv_playlist, position), id);
    }

    private int rowCount() {
        return ((RecyclerView) tab.findViewById(R.id.rv_playlist)).getAdapter().getItemCount();
    }

    /**
     * The FAB actions are children of the activity's fabCreatePlaylist view, not of the tab.
     */
    private View fab(int id) {
        return controller.get().fabCreatePlaylist.findViewById(id);
    }

    @Test
    public void headersAndCountsFollowTheSmartPlaylistSwitch() {
        // Four playlists in the title: the three system ones plus "Road", matching the two header
        // counts below.
        assertEquals("Playlists (4)", text(tab, R.id.txt_search_title));
        assertEquals("System playlists (3)", rowText(0, com.utility.R.id.title));
        assertEquals("Favourites", rowText(1, R.id.tv_playlist_name));
        assertEquals("1 song", rowText(2, R.id.tv_playlist_info));
        assertEquals("User playlists (1)", rowText(4, com.utility.R.id.title));
        assertEquals("2 songs", rowText(5, R.id.tv_playlist_info));

        // With the switch toggled the system section is empty, so the user header moves up from
        // row 4 to row 1 and "Road" from row 5 to row 2.
        click(fab(R.id.fab_smart_playlist));
        assertEquals("System playlists (0)", rowText(0, com.utility.R.id.title));
        assertEquals("User playlists (1)", rowText(1, com.utility.R.id.title));
        assertEquals("Road", rowText(2, R.id.tv_playlist_name));
        // getCreatedFromResId tells which drawable resource the FAB's icon was built from after
        // the toggle.
        assertEquals(R.drawable.ic_show_playlist,
                shadowOf((Drawable) ReflectionHelpers.callInstanceMethod(fab(R.id.fab_smart_playlist), "getIconDrawable")).getCreatedFromResId());
    }

    @Test
    public void theAddDialogRefusesEmptyAndTakenNamesAndCreatesANewOne() {
        click(fab(R.id.fab_add_playlist));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Input that is only whitespace must get the same refusal as an empty name.
        dialog.getInputEditText().setText("  ");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        // "rOAD" differs from "Road" only in case, so the taken-name check must ignore case, and
        // the dialog stays open.
        dialog.getInputEditText().setText("rOAD");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.getInputEditText().setText("Gym");
        click(dialog.getActionButton(DialogAction.POSITIVE));
        assertFalse(dialog.isShowing());
        // A second user playlist raises the count to 2; "Gym" is expected first under the header
        // at row 5, which puts "Road" at row 6.
        assertEquals("User playlists (2)", rowText(4, com.utility.R.id.title));
        assertEquals("Gym", rowText(5, R.id.tv_playlist_name));
    }

    @Test
    public void searchFiltersByNameWithoutCase() {
        click(tab.findViewById(R.id.ib_song_search));
        ((TextView) tab.findViewById(R.id.actv_song_search_track)).setText("HIS");
        // Runs any filtering that the text change posted to the main looper before the rows are
        // counted.
        idle();
        assertEquals(3, rowCount());
        assertEquals("History", rowText(1, R.id.tv_playlist_name));
        // The title keeps the full count of four, not the number of matches.
        assertEquals("Playlists (4)", text(tab, R.id.txt_search_title));
    }

    @Test
    public void aRebuiltViewSavesItsStateAndListsAgain() {
        // Detaches and re-attaches the page after a state save; the new view must still show the
        // count.
        tab = Screens.rebuildView(controller, 1);
        assertEquals("Playlists (4)", text(tab, R.id.txt_search_title));
    }

    @Test
    public void aRowOpensDetailsAndBackClosesThem() {
        click(Screens.row(tab, R.id.rv_playlist, 5));
        // Opening details hides the create-playlist FAB menu.
        assertEquals(View.GONE, controller.get().fabCreatePlaylist.getVisibility());
        View details = tab.findViewById(R.id.fr_playlist_details);
        assertEquals("Road", text(details, R.id.tv_details_title));
        assertEquals(2, ((ListView) details.findViewById(R.id.lv_details_songs)).getAdapter().getCount());

        controller.get().onBackPressed();
        // Lets the back-stack pop finish; the tab is fetched again so the check reads the current
        // fragment.
        idle();
        assertNull(Screens.tab(controller, 1).getChildFragmentManager().findFragmentById(R.id.fr_playlist_details));
    }

    @Test
    public void deleteRemovesAUserPlaylistOnly() {
        click(Screens.row(tab, R.id.rv_playlist, 1).findViewById(R.id.ib_item_playlist_more));
        // Row 1 is a system playlist, whose menu has no delete item.
        assertNull(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_delete));

        click(Screens.row(tab, R.id.rv_playlist, 5).findViewById(R.id.ib_item_playlist_more));
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        click(popup, popup.getMenu().findItem(R.id.menu_delete));
        // The user header stays with a count of 0, so six rows drop to five.
        assertEquals("User playlists (0)", rowText(4, com.utility.R.id.title));
        assertEquals(5, rowCount());
    }
}
