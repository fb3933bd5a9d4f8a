/*
 * Lists artists with a search box, pull-to-refresh, a sort menu and an empty state that may show
 * an ad. The ArtistListPresenter loads or searches artists and returns results through
 * showArtists. That method refills the list shared with the adapter, then updates the title count
 * and the empty state. View fields exist only between onCreateView and onDestroyView, which is
 * also where the presenter is attached and detached. Tapping a row opens ArtistDetailsFragment in
 * a child container, and the fragment keeps a reference so onResume and onBackPressed can reach
 * it.
 */
package com.bribelia.mp3player.ui.artist.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.utility.UtilsLib;
import com.bribelia.mp3player.AppConfig;
import com.bribelia.mp3player.menus.ArtistPopupMenu;
import com.bribelia.mp3player.menus.ContextHelper;
import com.bribelia.mp3player.data.models.Artist;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.artist.details.ArtistDetailsFragment;
import com.bribelia.mp3player.ui.base.BaseFragment;
import com.bribelia.mp3player.utils.AdsHelper;
import com.bribelia.mp3player.utils.AppUtils;
import com.bribelia.mp3player.utils.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistListView {

    @BindView(R.id.rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.iv_no_data)
    ImageView ivArtistNoArtist;
    @BindView(R.id.tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.btn_sort_list)
    View btnSortList;
    @BindView(R.id.box_search)
    View boxArtistSearch;

    private Unbinder unbinder;
    private ArtistListPresenter presenter;
    private ArtistAdapter adapter;
    /**
     * This is the same list object the adapter reads. It is only cleared and refilled in place, so
     * the adapter keeps seeing current data.
     */
    private List<Artist> artists = new ArrayList<>();
    private ArtistPopupMenu popupMenu;
    /**
     * Tracks the search field text. While it is non-empty, showArtists leaves the title and hint
     * unchanged.
     */
    private String searchText = "";
    private ContextHelper contextHelper;
    private ArtistDetailsFragment detailsFragment;
    private Context context;

    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context, presenter and contextHelper are created once per fragment instance and survive
        // view recreation.
        context = getContext();
        presenter = new ArtistListPresenter(context);
        contextHelper = new ContextHelper(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Attached with each view, as onDestroyView detaches it.
        presenter.attachView(this);
        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.tab_artist_no_artist);
        // Setting the restored text fires the field's text watcher, which runs the search.
        // onArtistsSearch then toggles the search box, opening it if it is hidden.
        if (savedInstanceState != null) {
            if (!TextUtils.isEmpty(savedInstanceState.getString("searchText"))) {
                actvArtistSearch.setText(savedInstanceState.getString("searchText"));
                onArtistsSearch();
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The text is saved even when empty. onCreateView restores it only when it is non-empty.
        // searchText follows every change of the field and outlives its view.
        outState.putString("searchText", searchText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }


    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.title_search_artists);
        actvArtistSearch.setHint(R.string.title_search_artists);
        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvArtists.setAdapter(adapter);
        // Loads the full list; the results come back through showArtists.
        presenter.loadArtists();
        // A pull reloads all artists, whatever the current search text.
        swipeRefreshArtists.setOnRefreshListener(this::refreshArtists);
        setupSearch();
    }

    private void refreshArtists() {
        presenter.loadArtists();
    }

    private void setupSearch() {
        AppUtils.setKeyboardVisible(getActivity(), false);
        // Tints the search field's background white.
        actvArtistSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener(this::onSearchEditorAction);
    }

    /**
     * Any of the five listed editor actions runs a search with the current text, hides the
     * keyboard and returns focus to the field 200 ms later. Returning false leaves the action
     * unconsumed, so the default handling still runs.
     */
    private boolean onSearchEditorAction(TextView tv, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_NEXT) {
            search(actvArtistSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getBaseActivity(), false);
            // The Handler is tied to the calling thread's looper, so focusSearchField runs on the
            // UI thread.
            new Handler().postDelayed(this::focusSearchField, 200);
        }
        return false;
    }

    private void focusSearchField() {
        // The view may have been destroyed within the delay.
        if (actvArtistSearch != null) {
            actvArtistSearch.requestFocus();
        }
    }

    private void search(String query) {
        presenter.searchArtists(query);
    }

    private void showEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            // Calling onResume here lets the empty-state ad be placed as soon as the list turns
            // empty.
            onResume();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
        }
    }

    private void updateEmptyState() {
        if (artists.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // isResumed keeps the ad logic from running when showEmptyState calls this while the
            // fragment is not resumed.
            if (AppConfig.adsEnabled && isResumed()) {
                // While a details fragment is added, the resume is passed to it and the list's
                // empty-state ad is left alone.
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onResume();
                    return;
                }
                if (artists.isEmpty()) {
                    // The ad replaces the placeholder image only when the shared empty-state ad
                    // exists and its view is visible. Otherwise the image stays shown.
                    if (AdsHelper.emptyStateAd != null && AdsHelper.emptyStateAd.getAdView() != null && AdsHelper.emptyStateAd.getAdView().getVisibility() == View.VISIBLE) {
                        ivArtistNoArtist.setVisibility(View.GONE);
                        AdsHelper.emptyStateAd.addToContainer(llAdsContainerEmptyArtist);
                    } else {
                        ivArtistNoArtist.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions from the ad handling are printed, not rethrown out of onResume.
            e.printStackTrace();
        }
    }

    @Override
    public void showArtists(List<Artist> artists) {
        // Stops the spinner of a pull-to-refresh that started this load.
        if (swipeRefreshArtists.isRefreshing()) {
            swipeRefreshArtists.setRefreshing(false);
        }
        this.artists.clear();
        // A null result is treated as an empty list.
        if (artists != null) {
            this.artists.addAll(artists);
        }
        adapter.notifyDataSetChanged();

        if (this.artists.isEmpty()) {
            // During a search, the title and hint keep their current text. Otherwise they show the
            // bare title when the list is empty, or the title with a count, e.g. 12 artists give
            // the title followed by " (12)".
            if (TextUtils.isEmpty(searchText)) {
                tvArtistSearchTitle.setText(R.string.title_search_artists);
                actvArtistSearch.setHint(R.string.title_search_artists);
            }
            showEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchText)) {
                tvArtistSearchTitle.setText(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.title_search_artists) + " (" + this.artists.size() + ")");
            }
            // The list is non-empty here, so this call hides the empty state.
            updateEmptyState();
        }
    }

    @OnClick(R.id.btn_sort_list)
    void sortListArtist() {
        // The sort menu is anchored to the sort button and given the "ARTIST" key.
        contextHelper.showSortMenu(btnSortList, "ARTIST");
    }

    @Override
    public void openArtistDetails(Artist artist) {
        // A new details fragment is created on each tap and kept in detailsFragment for onResume
        // and onBackPressed.
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        FragmentNavigator.addFragment(detailsFragment, true, "ARTIST_DETAILS", getChildFragmentManager(), R.id.fr_artist_details);
    }

    @Override
    public void showArtistMenu(View btnMore, Artist artist, int position) {
        // The popup is created on first use and reused for every row.
        if (popupMenu == null) {
            popupMenu = new ArtistPopupMenu(context);
        }
        popupMenu.show(btnMore, artist);
    }

    @OnClick(R.id.btn_clear_search_text)
    void onClearArtistSearch() {
        // If the field has text, a tap only clears it, which fires the text watcher and searches
        // with an empty query. A tap on an empty field closes the search box instead.
        if (actvArtistSearch.getText() != null &&
                !actvArtistSearch.getText().toString().isEmpty()) {
            actvArtistSearch.setText(null);
        } else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            // Makes the search icon clickable again after onArtistsSearch disabled it on opening.
            ibArtistSearch.setClickable(true);
            AppUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.ib_song_search, R.id.txt_search_title})
    void onArtistsSearch() {
        // Toggles the search box. Opening makes the icon unclickable; only the closing branch of
        // onClearArtistSearch makes it clickable again.
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            AppUtils.setKeyboardVisible(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            AppUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.actv_song_search_track)
    void onArtistsTextChanged(CharSequence s, int start, int before, int count) {
        // Every text change runs a search, so each keystroke reaches the presenter.
        searchText = s.toString();
        search(s.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Drops the details fragment reference so onResume stops passing resumes to it, then lets
        // the base class handle the back press.
        if (detailsFragment != null) {
            detailsFragment.clear();
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls all bound view fields. Callbacks that arrive later must check them for null, as
        // focusSearchField does.
        unbinder.unbind();
        // Stops the presenter from reaching this view; the next onCreateView attaches it again.
        presenter.detachView();
    }
}
