/*
 * Lets Glide load the cover art embedded in an audio file, by path. The fetcher opens the file
 * with MediaMetadataRetriever and copies out the picture bytes. It releases the retriever before
 * returning, so Glide reads only an in-memory stream. A file without a picture fails the load.
 */
package com.bribelia.mp3player.ui.custom.glide.model;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Glide model for the picture embedded in the audio file at a path.
 */
public class SongDataModel {
    /**
     * Serves both as the retriever's data source and as part of the cache key.
     */
    public final String path;

    public SongDataModel(String path) {
        this.path = path;
    }

    /**
     * The loader that BaseApplication registers with Glide.
     */
    public static class Factory implements ModelLoaderFactory<SongDataModel, InputStream> {
        @Override
        public ModelLoader<SongDataModel, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new StreamModelLoader<SongDataModel>() {
                @Override
                public DataFetcher<InputStream> getResourceFetcher(final SongDataModel model, int width, int height) {
                    return new DataFetcher<InputStream>() {
                        @Override
                        public InputStream loadData(Priority priority) throws Exception {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            try {
                                // setDataSource throws when the path can't be opened, and the
                                // finally block still releases the retriever.
                                retriever.setDataSource(model.path);
                                byte[] picture = retriever.getEmbeddedPicture();
                                if (picture == null) {
                                    throw new FileNotFoundException("No picture in " + model.path);
                                }
                                return new ByteArrayInputStream(picture);
                            } finally {
                                // Release runs on success, on a missing picture and on errors
                                // alike; the returned stream wraps the copied byte array, not the
                                // retriever.
                                retriever.release();
                            }
                        }

                        // Nothing to close: the stream only wraps a byte array.
                        @Override
                        public void cleanup() {
                        }

                        @Override
                        public String getId() {
                            // Keyed by path, so one file's picture is cached once however many
                            // models point at it.
                            return "song:" + model.path;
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
