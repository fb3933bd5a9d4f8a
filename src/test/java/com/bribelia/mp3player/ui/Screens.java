/*
 * Helpers for Robolectric tests of MainActivity. They find a pager page's fragment by its tag,
 * make a RecyclerView lay out its rows, and run the main looper after each action so callers see
 * the settled screen.
 */
package com.bribelia.mp3player.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.main.MainActivity;

import org.robolectric.android.controller.ActivityController;

/**
 * Reaches into MainActivity's tabs as a user would.
 */
class Screens {
    static Fragment tab(ActivityController<MainActivity> controller, int index) {
        idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so index 1
        // finds the second page; idling first lets pending page transactions commit.
        return controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index);
    }

    /**
     * Destroys a tab's view, saves the activity's state, then builds the view again, as a pager
     * does with a page that it has left.
     */
    static View rebuildView(ActivityController<MainActivity> controller, int index) {
        Fragment tab = tab(controller, index);
        FragmentManager manager = controller.get().getSupportFragmentManager();
        manager.beginTransaction().detach(tab).commitNow();
        controller.saveInstanceState(new Bundle());
        // After saveInstanceState a plain commit would throw IllegalStateException, hence the
        // state-loss variant.
        manager.beginTransaction().attach(tab).commitNowAllowingStateLoss();
        return tab(controller, index).getView();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View row(View tab, int listId, int position) {
        RecyclerView list = tab.findViewById(listId);
        // The explicit 480 by 800 pixel measure and layout binds holders for the rows that fit; a
        // position beyond them gives a null holder, and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks and lets ButterKnife's debounce settle.
     */
    static void click(View view) {
        view.performClick();
        idle();
    }

    static void click(PopupMenu popup, MenuItem item) {
        // Calls the listener the app set on the popup directly, as picking the item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }
}
