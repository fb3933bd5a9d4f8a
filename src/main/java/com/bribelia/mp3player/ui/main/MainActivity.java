/*
 * Sets up a two-page pager of the artist and playlist fragments. It keeps a reference to each
 * page's fragment as the pager creates or restores it, so a back press is offered first to the
 * visible page.
 */
package com.bribelia.mp3player.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.artist.list.ArtistFragment;
import com.bribelia.mp3player.ui.base.BaseActivity;
import com.bribelia.mp3player.ui.base.BaseFragment;
import com.bribelia.mp3player.ui.playlist.list.PlaylistFragment;
import com.github.clans.fab.FloatingActionMenu;

/**
 * The launcher: an Artists and a Playlists tab. The Playlists tab drives the FAB menu.
 */
public class MainActivity extends BaseActivity {
    public FloatingActionMenu fabCreatePlaylist;
    private ViewPager viewPager;
    /**
     * One slot per page; a slot stays null until the pager instantiates that page, and the array's
     * length sets the page count.
     */
    private final BaseFragment[] tabs = new BaseFragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fabCreatePlaylist = findViewById(R.id.fab_create_playlist);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? ArtistFragment.newInstance() : PlaylistFragment.newInstance();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super.instantiateItem returns the fragment the manager already holds for this
                // page when there is one, so tabs points at the live fragment even after the
                // activity is recreated.
                tabs[position] = (BaseFragment) super.instantiateItem(container, position);
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.title_search_artists : R.string.title_search_playlist);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A page not yet created, or one whose child back stack is empty, leaves the activity's
        // usual back handling to run.
        BaseFragment current = tabs[viewPager.getCurrentItem()];
        if (current == null || !current.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
