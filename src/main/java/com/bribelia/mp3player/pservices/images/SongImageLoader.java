/*
 * Builds Glide bitmap requests for a song's artwork. loadSongImage picks the source: the song file
 * itself, or the album's art by albumId. SongBitmapBuilder collects the song, the RequestManager
 * and that choice. SongBitmapRequest.build then turns them into a fixed bitmap request: no disk
 * cache, 400x400, an error drawable, a fade-in, and a signature keyed on dateModified.
 */
package com.bribelia.mp3player.pservices.images;

import android.graphics.Bitmap;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bribelia.mp3player.data.models.Song;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.util.AlbumArtModel;
import com.bribelia.mp3player.ui.custom.glide.model.SongDataModel;

public class SongImageLoader {
    /**
     * Every request built here skips the disk cache.
     */
    public static final DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.NONE;

    /**
     * true loads from the song's data path through SongDataModel; false loads by song.albumId
     * through AlbumArtModel.
     */
    public static DrawableTypeRequest loadSongImage(RequestManager requestManager, Song song, boolean fromSongFile) {
        if (fromSongFile) {
            return requestManager.load(new SongDataModel(song.data));
        } else {
            return requestManager.load(AlbumArtModel.forAlbum(song.albumId));
        }
    }

    public static Key signatureOf(Song song) {
        // Only dateModified varies per song, so a song whose dateModified changes gets a new cache
        // key and is loaded afresh.
        return new MediaStoreSignature("", song.dateModified, 0);
    }

    public static class SongBitmapBuilder {
        final RequestManager requestManager;
        final Song song;
        /**
         * Defaults to false, meaning album art, unless setFromSongFile is called.
         */
        boolean fromSongFile;

        public static SongBitmapBuilder of(RequestManager requestManager, Song song) {
            return new SongBitmapBuilder(requestManager, song);
        }

        private SongBitmapBuilder(RequestManager requestManager, Song song) {
            this.requestManager = requestManager;
            this.song = song;
        }

        /**
         * The request keeps a reference to this builder, so setFromSongFile calls made before
         * build() still take effect.
         */
        public SongBitmapRequest newRequest() {
            return new SongBitmapRequest(this);
        }

        public SongBitmapBuilder setFromSongFile(boolean fromSongFile) {
            this.fromSongFile = fromSongFile;
            return this;
        }
    }

    public static class SongBitmapRequest {
        private final SongBitmapBuilder builder;

        public SongBitmapRequest(SongBitmapBuilder builder) {
            this.builder = builder;
        }

        public BitmapRequestBuilder<?, Bitmap> build() {
            // The size, cache, error and fade settings are fixed here. Callers add only what
            // follows, such as the card widget's centerCrop and target.
            return loadSongImage(builder.requestManager, builder.song, builder.fromSongFile).asBitmap()
                    .diskCacheStrategy(diskCacheStrategy)
                    .override(400, 400)
                    .error(R.drawable.ic_img_song_default)
                    .animate(android.R.anim.fade_in)
                    .signature(signatureOf(builder.song));
        }
    }
}
