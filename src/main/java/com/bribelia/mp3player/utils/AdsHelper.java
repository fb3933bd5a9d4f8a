package com.bribelia.mp3player.utils;

import com.bribelia.mp3player.stubs.NativeAd;

public class AdsHelper {
    /**
     * The ad that the lists show in their empty state.
     */
    public static NativeAd emptyStateAd = new NativeAd();
}
