/*
 * Stand-in for the ad service's native ad, which is not rebuilt here: it never loads an ad, so it
 * has no ad view and the screens show their own empty-state image.
 */
package com.bribelia.mp3player.stubs;

import android.view.View;
import android.view.ViewGroup;

public class NativeAd {

    public View getAdView() {
        return null;
    }

    public void addToContainer(ViewGroup container) {
    }
}
