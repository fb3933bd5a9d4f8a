package com.bribelia.mp3player;

import android.app.Application;

import com.bribelia.mp3player.data.DataManager;

public class BaseApplication extends Application {
    /**
     * While set, the refreshing widgets' one-second tick skips drawing.
     */
    public static boolean pauseWidgetRefresh;

    @Override
    public void onCreate() {
        super.onCreate();
        DataManager.init(this);
    }
}
