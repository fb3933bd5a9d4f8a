package com.bribelia.mp3player.pservices.images;

import android.graphics.Bitmap;

import com.bumptech.glide.a_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.j;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.c_2;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.util.AlbumArtModel;
import com.bribelia.mp3player.ui.custom.glide.model.SongDataModel;

public class SongImageLoader {
    /**
     * Shared by every request built in build(); changing it affects all song bitmaps.
     */
    public static final b_2 diskCacheStrategy = b_2.NONE;

    /**
     * The flag only picks the model: true loads from song.data, false from the album id. Nothing
     * else about the request differs.
     */
    public static d_2 loadSongImage(j requestManager, Song song, boolean useCache) {
        if (useCache) {
            return requestManager.a(new SongDataModel(song.data));
        } else {
            return requestManager.a(AlbumArtModel.forAlbum(song.albumId));
        }
    }

    /**
     * Only dateModified varies here; the other two arguments are fixed. Two songs with equal
     * dateModified give equal arguments.
     */
    public static c_2 signatureOf(Song song) {
        return new com.bumptech.glide.h.c("", song.dateModified, 0);
    }

    public static class SongBitmapBuilder {
        final j requestManager;
        final Song song;
        /**
         * Defaults to false, so a builder left unset loads by album id.
         */
        boolean useCache;

        public static SongBitmapBuilder of(j requestManager, Song song) {
            return new SongBitmapBuilder(requestManager, song);
        }

        private SongBitmapBuilder(j requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        /**
         * The request keeps a reference to this builder, so setUseCache calls made before build()
         * still take effect.
         */
        public SongBitmapRequest newRequest() {
            return new SongBitmapRequest(this);
        }

        public SongBitmapBuilder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }
    }

    public static class SongBitmapRequest {
        private final SongBitmapBuilder builder;

        public SongBitmapRequest(SongBitmapBuilder builder) {
            this.builder = builder;
        }

        public a_2<?, Bitmap> build() {
            return loadSongImage(builder.requestManager, builder.song, builder.useCache).l()
                    .a(diskCacheStrategy)
                    .a(400, 400)
                    .c(R.drawable.ic_img_song_default)
                    .a(android.R.anim.fade_in)
                    .a(signatureOf(builder.song));
        }
    }
}
