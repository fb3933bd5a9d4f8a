/*
 * Wires PlaylistFragment to its layout. The constructor looks up each required view by id and
 * stores it in the fragment's field. It attaches debounced click handlers and a text watcher that
 * call the fragment's methods. The views carrying listeners are also kept here, so unbind can
 * detach exactly those listeners after clearing the fragment's fields.
 */
package com.bribelia.mp3player.ui.playlist.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.base.BaseFragment_ViewBinding;

/**
 * Binds PlaylistFragment's views and their click and text handlers by id. unbind releases the
 * same set.
 */
public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null on unbind; a null target marks the binding as already released.
   */
  private PlaylistFragment target;

  /**
   * Views that own a listener set here, held so unbind can take each listener off the same view
   * after the fragment's fields are cleared.
   */
  private View viewSortList;

  private View viewSearchButton;

  private View viewSearchField;

  private TextWatcher searchFieldTextWatcher;

  private View viewClearSearch;

  private View viewHideSearch;

  @UiThread
  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    // The superclass binds first.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not of the
    // given type, so the layout must contain every bound id.
    target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    // Bound as a plain View, with no type check.
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
    // The sort button is both a field and a click source, so the same view goes to the fragment
    // and to viewSortList.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    target.btnSortList = view;
    viewSortList = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted, so a quick
    // double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListPlayList();
      }
    });
    // The search icon and the hide button both call onPlayListSearch.
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    // castView checks the type of the view already found instead of looking it up again.
    target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    viewSearchButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    // The description string names the field and method only for the error thrown when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    viewSearchField = view;
    // Only onTextChanged is forwarded; unbind removes this exact watcher.
    searchFieldTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The fragment receives every edit, including setText calls made on the field by code.
        target.onPlayListTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchFieldTextWatcher);
    target.tvPlayListSearchTitle = Utils.findRequiredViewAsType(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    // The clear and hide buttons have no fields. Only their click handlers are bound.
    view = Utils.findRequiredView(source, R.id.ib_song_clear_search, "method 'onClearPlayListSearch'");
    // Kept only for unbind, since the fragment has no field for this button.
    viewClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_song_search_hide, "method 'onPlayListSearch'");
    viewHideSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields go null first, so it keeps no views from the released layout.
    target.ivPlaylistNoPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.rvPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.boxPlayListSearch = null;
    target.btnSortList = null;
    target.ibPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.actvPlayListSearch = null;
    target.tvPlayListSearchTitle = null;

    // Listeners come off through the kept views, because the fragment's references were just
    // cleared and two of these buttons never had fields.
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewSearchButton.setOnClickListener(null);
    viewSearchButton = null;
    ((TextView) viewSearchField).removeTextChangedListener(searchFieldTextWatcher);
    searchFieldTextWatcher = null;
    viewSearchField = null;
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;
    viewHideSearch.setOnClickListener(null);
    viewHideSearch = null;

    // The superclass unbinds last.
    super.unbind();
  }
}
