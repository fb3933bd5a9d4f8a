/*
 * Sets up process-wide services when the app starts: the playlist database singleton and two
 * custom Glide loaders that open an InputStream, one for song models and one for album-art models.
 */
package com.bribelia.mp3player;

import android.app.Application;

import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.pservices.util.AlbumArtModel;
import com.bribelia.mp3player.ui.custom.glide.model.SongDataModel;
import com.bumptech.glide.Glide;

import java.io.InputStream;

public class BaseApplication extends Application {
    /**
     * While set, the refreshing widgets' one-second tick skips drawing.
     */
    public static boolean pauseWidgetRefresh;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before anything else in the app is created, so DataManager.getInstance returns a
        // live instance afterwards.
        DataManager.init(this);
        Glide.get(this).register(SongDataModel.class, InputStream.class, new SongDataModel.Factory());
        Glide.get(this).register(AlbumArtModel.class, InputStream.class, new AlbumArtModel.Factory());
    }
}
