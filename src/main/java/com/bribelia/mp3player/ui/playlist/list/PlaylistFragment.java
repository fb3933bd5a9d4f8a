/*
 * Shows the playlist list and its search, sort, add and smart-playlist controls. The presenter is
 * created once and attached with each view. Results reach onPlaylistsLoaded, which refills the one
 * list shared with the adapter and updates the title, empty state and ads. Each edit of the search
 * field is stored in searchText, passed to the presenter and saved across recreation. Clicking a
 * playlist adds a details fragment into a child container and hides the activity's FAB menu, and
 * back and visibility changes decide whether that menu shows again.
 */
package com.bribelia.mp3player.ui.playlist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.utility.UtilsLib;
import com.bribelia.mp3player.AppConfig;
import com.bribelia.mp3player.data.local.prefs.CurrentSongProvider;
import com.bribelia.mp3player.data.models.Playlist;
import com.bribelia.mp3player.menus.ArtistPopupMenu;
import com.bribelia.mp3player.menus.ContextHelper;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.base.BaseFragment;
import com.bribelia.mp3player.ui.main.MainActivity;
import com.bribelia.mp3player.ui.playlist.details.PlaylistDetailsFragment;
import com.bribelia.mp3player.utils.AdsHelper;
import com.bribelia.mp3player.utils.AppUtils;
import com.bribelia.mp3player.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistView {

    /**
     * Bundle key under which the current search text is saved and restored.
     */
    private static final String KEY_SEARCH_TEXT = "searchText";

    private Unbinder unbinder;
    private View rootView;

    @BindView(R.id.iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;

    private Context context;
    private PlaylistAdapter adapter;
    /**
     * The same instance the adapter holds. It is cleared and refilled, never replaced, so the
     * adapter keeps reading current data.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Set when a playlist is opened and cleared on back. While it is added, refreshAds goes to it
     * instead.
     */
    private PlaylistDetailsFragment detailsFragment;
    private PlaylistPresenter presenter;

    private FloatingActionMenu fabMenu;
    private ArtistPopupMenu playlistMenu;
    private ContextHelper sortDialog;
    // Search
    private String searchText = "";

    public static PlaylistFragment newInstance() {

        Bundle args = new Bundle();

        PlaylistFragment fragment = new PlaylistFragment();
        // The arguments bundle is empty and set only so the fragment has one.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        // The presenter is made here, once per fragment instance. It is attached with each view
        // in onCreateView and detached in onDestroyView.
        presenter = new PlaylistPresenter(context);

        // Created once per fragment and shown from the sort button.
        sortDialog = new ContextHelper(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Views are bound before the presenter is attached. The first load starts later, from
        // setupViews in onViewCreated.
        presenter.attachView(this);

        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.tab_playlist_no_playlist);

        // The FAB menu is a view of MainActivity and is wired only under that host. Otherwise
        // fabMenu stays null, and setUserVisibleHint then skips its work.
        if (isAdded() && (getBaseActivity() instanceof MainActivity)) {
            MainActivity mainActivity = (MainActivity) getBaseActivity();
            fabMenu = mainActivity.fabCreatePlaylist;
            fabMenu.findViewById(R.id.fab_add_playlist).setOnClickListener((v) -> onAddPlaylistClick(v));
            // The icon shows the action a press will take: the hide icon while smart playlists are
            // visible, the show icon otherwise.
            if (CurrentSongProvider.isSmartPlaylistVisible(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                        .setImageResource(R.drawable.ic_show_playlist);
            }
            fabMenu.findViewById(R.id.fab_smart_playlist).setOnClickListener((v) -> onSmartPlaylistClick(v));
        }

        // Setting the text fires onPlayListTextChanged, which stores searchText and filters.
        // onPlayListSearch then toggles the search box's visibility.
        if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString(KEY_SEARCH_TEXT))) {
            actvPlayListSearch.setText(savedInstanceState.getString(KEY_SEARCH_TEXT));
            onPlayListSearch();
        }

        return rootView;
    }

    private void onAddPlaylistClick(View view) {
        showAddPlaylistDialog();
        // Passing true animates the menu closing.
        fabMenu.close(true);
    }

    private void onSmartPlaylistClick(View view) {
        // Flips the stored smart-playlist flag and swaps the icon to match, like onCreateView
        // does. The reload makes the list reflect the new setting.
        if(CurrentSongProvider.isSmartPlaylistVisible(context))
        {
            CurrentSongProvider.hideSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                    .setImageResource(R.drawable.ic_show_playlist);
        } else {
            CurrentSongProvider.showSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.fab_smart_playlist))
                    .setImageResource(R.drawable.ic_hide_playlist);
        }
        presenter.loadPlaylists();
        fabMenu.close(true);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreateView, but only when non-empty. searchText follows every change of
        // the field and outlives its view.
        outState.putString(KEY_SEARCH_TEXT, searchText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The menu belongs to the activity and is shared, so it is hidden while this page is not
        // visible. On becoming visible it returns only when no details fragment occupies the
        // container, because opening details hides it.
        if (fabMenu != null) {
            if (!isVisibleToUser) {
                fabMenu.setVisibility(View.GONE);
            } else {
                boolean isDetailsShowing = getChildFragmentManager().findFragmentById(R.id.fr_playlist_details)
                        != null;
                if (!isDetailsShowing) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.title_search_playlist);
        actvPlayListSearch.setHint(R.string.title_search_playlist);
        // The adapter gets the shared list and this fragment as its item listener. loadPlaylists
        // below starts the first load.
        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);

        // Pull-to-refresh reloads, and onPlaylistsLoaded stops the spinner.
        swipeRefreshPlaylist.setOnRefreshListener(this::refreshPlaylists);

        presenter.loadPlaylists();
        setupSearch();
    }
    private void refreshPlaylists() {
        presenter.loadPlaylists();
    }

    private void setupSearch() {
        AppUtils.setKeyboardVisible(getActivity(), false);
        // Tints the search field's background white.
        actvPlayListSearch.getBackground()
                .setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);

        actvPlayListSearch.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five editor actions runs the filter, hides the keyboard and returns focus
        // to the field after 200 ms. Returning false leaves the action unconsumed, so the editor's
        // own handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {

            filterPlaylists(actvPlayListSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            new Handler().postDelayed(this::focusSearchField, 200);
        }
        return false;
    }

    private void focusSearchField() {
        // The view may have been destroyed within the delay.
        if (actvPlayListSearch != null) {
            actvPlayListSearch.requestFocus();
        }
    }

    private void filterPlaylists(String query) {
        presenter.search(query);
    }

    private void updateEmptyState(boolean isEmpty) {
        // An empty list hides the sort button, shows the no-data image, text and ad container, and
        // tries to place an ad there.
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            refreshAds();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAds() {
        super.refreshAds();
        try {
            // Ads are handled only when enabled and while resumed. An added details fragment takes
            // over its own ads. Otherwise, on an empty list, the shared empty-state ad goes into
            // the container if its view is visible and replaces the no-data image. If not, the
            // image stays shown. Exceptions are printed and swallowed.
            if (AppConfig.adsEnabled && isResumed()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.refreshAds();
                } else {
                    if (playlists.isEmpty() && llAdsContainerEmptyPlaylist != null) {
                        try {
                            if (AdsHelper.emptyStateAd != null && AdsHelper.emptyStateAd.getAdView() != null
                                    && AdsHelper.emptyStateAd.getAdView().getVisibility() == View.VISIBLE) {
                                ivPlaylistNoPlaylist.setVisibility(View.GONE);
                                AdsHelper.emptyStateAd.addToContainer(llAdsContainerEmptyPlaylist);
                            } else {
                                ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlaylistsLoaded(List<Playlist> playlists) {
        // Stops the pull-to-refresh spinner if a refresh started this load.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        this.playlists.clear();
        // A null result is treated as an empty list.
        if (playlists != null) {
            this.playlists.addAll(playlists);
        }
        notifyListChanged(rvPlaylist, adapter);

        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.title_search_playlist);
            actvPlayListSearch.setHint(R.string.title_search_playlist);
            updateEmptyState(true);
        } else {
            updateEmptyState(false);
            // The count is added to the title and hint only when no search is active. With 5
            // playlists they read "title (5)". While searching, the title keeps its previous text,
            // so it never shows a filtered count.
            if (TextUtils.isEmpty(searchText)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size()+")");
                actvPlayListSearch.setHint(context.getString(R.string.title_search_playlist) + " (" + this.playlists.size()+")");
            }
        }
    }

    @Override
    public void onPlaylistClick(Playlist playlist) {
        // The details fragment is made from the playlist id and added with the tag
        // "PLAYLIST_DETAILS" into the child container. setUserVisibleHint checks that container
        // before showing the FAB again.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        fabMenu.setVisibility(View.GONE);
        FragmentNavigator.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(),
                R.id.fr_playlist_details);
    }

    @Override
    public void onPlaylistMoreClick(final View v, final Playlist playlist, int position) {
        // One popup menu is created lazily and reused for every row.
        if (this.playlistMenu == null) {
            this.playlistMenu = new ArtistPopupMenu(context);
        }
        this.playlistMenu.show(v, playlist);
    }

    /**
     * Dialog for creating a new playlist.
     */
    MaterialDialog dialog;

    @OnClick(R.id.btn_sort_list)
    void sortListPlayList() {
        // Opens the sort menu anchored at the sort button, with the key "PLAYLIST".
        sortDialog.showSortMenu(btnSortList, "PLAYLIST");
    }

    void showAddPlaylistDialog() {
        // Returns early while a dialog is already showing, so repeated taps do not stack dialogs.
        if ((dialog != null) && (dialog.isShowing())) {
            return;
        }

        // autoDismiss(false) keeps the dialog open after a button press, so a rejected name leaves
        // it in place. Each handler dismisses it explicitly.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.add_new_playlist_title)
                .autoDismiss(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.add_new_playlist_hint), "", PlaylistFragment::onAddDialogInput)
                .negativeText(R.string.msg_cancel)
                .onNegative(this::onAddDialogCancel)
                .positiveText(R.string.msg_add)
                .canceledOnTouchOutside(false)
                .onPositive(this::onAddDialogConfirm)
                .build();

        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its fullscreen edit box, as it
        // can in landscape.
        dialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        dialog.show();
    }

    private void onAddDialogCancel(MaterialDialog dialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onAddDialogConfirm(MaterialDialog dialog, DialogAction action) {
        // The name is trimmed first, so "  Road " is checked and created as "Road", and a name of
        // only spaces counts as empty. Empty and existing names show a toast and keep the dialog
        // open.
        String newName = dialog.getInputEditText().getText().toString().trim();

        if (newName.isEmpty()) {
            AppUtils.showToast(context, R.string.msg_playlist_name_empty);
        } else if (presenter.isPlaylistExist(newName)) {
            AppUtils.showToast(context, R.string.msg_playlist_name_exist);
        } else {
            presenter.createPlaylist(newName);
            dialog.dismiss();
        }
    }

    /**
     * The builder's input callback. It stays empty because the name is read in onAddDialogConfirm.
     */
    private static void onAddDialogInput(MaterialDialog dialog, CharSequence input) {
    }

    // View for searching
    @BindView(R.id.box_search)
    View boxPlayListSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.txt_search_title)
    TextView tvPlayListSearchTitle;

    @OnClick(R.id.ib_song_clear_search)
    void onClearPlayListSearch() {
        // A first press with text empties the field, which triggers a search with "". A press on
        // an empty field closes the search box, shows the title again, re-enables the search
        // button and hides the keyboard.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            AppUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.ib_song_search_hide})
    void onPlayListSearch() {
        // Toggles the search box. While it is open, the title is hidden and the search button
        // stops taking clicks.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            AppUtils.setKeyboardVisible(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            AppUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onPlayListTextChanged(CharSequence text, int start, int before, int count) {
        // Each edit is stored and filtered. searchText therefore matches the field and can be
        // saved after the view is gone.
        searchText = text.toString();
        filterPlaylists(text.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // An open details fragment handles back first, then is cleared and dropped, before the
        // base class handles back.
        if (detailsFragment != null) {
            detailsFragment.onBackPressed();
            detailsFragment.clear();
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which focusSearchField checks for. The presenter is
        // detached here but kept for the next view.
        unbinder.unbind();
        presenter.detachView();
    }
}
