package com.bribelia.mp3player.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentNavigator {

    /**
     * Shows the fragment in the container, on the back stack when asked so that back closes it.
     */
    public static void addFragment(Fragment fragment, boolean addToBackStack, String tag, FragmentManager manager,
                                   int containerId) {
        FragmentTransaction transaction = manager.beginTransaction().add(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
        manager.executePendingTransactions();
    }
}
