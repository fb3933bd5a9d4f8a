package com.bribelia.mp3player.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Resets the recycled row's views before it is bound again.
     */
    protected abstract void clear();

    /**
     * Clears the row; subclasses then bind the item at this position.
     */
    public void bind(int position) {
        clear();
    }
}
