/*
 * Adapts View clicks to one abstract method, onViewClicked, which subclasses implement.
 */
package com.bribelia.mp3player.utils;

import android.view.View;

public abstract class ClickListener implements View.OnClickListener {

    public abstract void onViewClicked(View v);

    @Override
    public void onClick(View v) {
        onViewClicked(v);
    }
}
