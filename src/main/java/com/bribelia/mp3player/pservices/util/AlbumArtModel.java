/*
 * Lets Glide load album art by album id. The factory builds a loader whose fetcher opens the media
 * store's album-art content URI for the model's id and hands the stream to Glide. It closes that
 * stream in cleanup. getId gives the cache key, so equal ids share one cached image.
 */
package com.bribelia.mp3player.pservices.util;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide model for an album's art, read from the media store's album-art URI.
 */
public class AlbumArtModel {
    public final long albumId;

    /**
     * Private, so forAlbum is the only way to create a model.
     */
    private AlbumArtModel(long albumId) {
        this.albumId = albumId;
    }

    public static AlbumArtModel forAlbum(long albumId) {
        return new AlbumArtModel(albumId);
    }

    /**
     * The loader that BaseApplication registers with Glide.
     */
    public static class Factory implements ModelLoaderFactory<AlbumArtModel, InputStream> {
        @Override
        public ModelLoader<AlbumArtModel, InputStream> build(final Context context, GenericLoaderFactory factories) {
            return new StreamModelLoader<AlbumArtModel>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(final AlbumArtModel model, int width, int height) {
                    return new DataFetcher<InputStream>() {
                        private InputStream stream;

                        @Override
                        public InputStream loadData(Priority priority) throws Exception {
                            // The resolver may itself throw FileNotFoundException when no art
                            // exists; the null check turns a missing stream into the same failure
                            // for Glide.
                            stream = context.getContentResolver().openInputStream(
                                    Uri.parse("content://media/external/audio/albumart/" + model.albumId));
                            if (stream == null) {
                                throw new FileNotFoundException("No art for album " + model.albumId);
                            }
                            return stream;
                        }

                        @Override
                        public void cleanup() {
                            // Runs once Glide is done with the data; close errors are dropped, and
                            // a load that failed leaves stream null, so nothing is closed.
                            try {
                                if (stream != null) {
                                    stream.close();
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public String getId() {
                            // The album id alone keys the cache, so art for album 12 is cached as
                            // album:12.
                            return "album:" + model.albumId;
                        }

                        @Override
                        public void cancel() {
                        }
                    };
                }
            };
        }

        @Override
        public void teardown() {
        }
    }
}
