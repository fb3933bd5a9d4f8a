package com.bribelia.mp3player.ui.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import com.utility.UtilsLib;

public abstract class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Closes the top screen of this fragment's child back stack; false when there is none.
     */
    public boolean onBackPressed() {
        FragmentManager manager = getChildFragmentManager();
        if (isAdded() && manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
            return true;
        }
        return false;
    }

    /**
     * Hook for screens that show ads.
     */
    public void refreshAds() {
    }

    /**
     * Called before this screen is closed: hides the keyboard it may have opened.
     */
    public void clear() {
        UtilsLib.hideKeyboard(getContext(), getView());
    }

    /**
     * Tells the adapter that its list changed, after the current layout pass if one is running.
     */
    public void notifyListChanged(RecyclerView recyclerView, final RecyclerView.Adapter adapter) {
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(adapter::notifyDataSetChanged);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
