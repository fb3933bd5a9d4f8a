package com.bribelia.mp3player.menus;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupMenu;

import com.bribelia.mp3player.musicplayer.R;

/**
 * The sort menu of the lists. The order is kept per list ("ARTIST", "PLAYLIST"); the presenters
 * listen for it and re-sort.
 */
public class ContextHelper {
    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("sort_order", Context.MODE_PRIVATE);
    }

    /**
     * True for names Z–A, false for A–Z.
     */
    public static boolean isDescending(Context context, String list) {
        return prefs(context).getBoolean(list, false);
    }

    public void showSortMenu(View anchor, final String list) {
        PopupMenu popup = new PopupMenu(context, anchor);
        popup.getMenu().add(0, R.id.menu_sort_asc, 0, R.string.sort_name_asc);
        popup.getMenu().add(0, R.id.menu_sort_desc, 1, R.string.sort_name_desc);
        popup.setOnMenuItemClickListener(item -> {
            prefs(context).edit().putBoolean(list, item.getItemId() == R.id.menu_sort_desc).apply();
            return true;
        });
        popup.show();
    }
}
