/*
 * Shows the artist list in a RecyclerView, one row per entry of the list it was given, with each
 * row inflated from item_artist. Each row's holder reads its Artist by position, fills in the art,
 * name and an album/song summary, and sends row taps and "more" taps to the ArtistItemListener.
 * The list reference is stored as given and read on every call, so whoever changes the list must
 * notify the adapter afterwards.
 */
package com.bribelia.mp3player.ui.artist.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribelia.mp3player.data.models.Artist;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.ui.base.BaseViewHolder;
import com.bribelia.mp3player.utils.AppUtils;
import com.bribelia.mp3player.utils.ClickListener;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Artist> artists;
    private ArtistItemListener listener;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistItemListener listener) {
        this.context = context;
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_artist, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // All binding work is done by the holder; the adapter only passes the position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_item_artist_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.ib_item_artist_more)
        ImageButton ibItemArtistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from itemView; they are null before this call.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bind(final int position) {
            super.bind(position);
            // Throws if position is outside the list, so getItemCount and the list contents must
            // agree at bind time.
            final Artist artist = artists.get(position);

            int noOfAlbums = artist.getNoOfAlbums();
            String albumString = noOfAlbums + " ";
            // Only counts above one take the plural string, so 0 and 1 both take the singular. For
            // example, 3 albums and 1 track give "3 " plus the plural album text, then ", 1 " plus
            // the singular song text.
            if (noOfAlbums > 1)
                albumString += context.getString(R.string.info_album_multi);
            else
                albumString += context.getString(R.string.info_album_one);

            int noOfTracks = artist.getNoOfTracks();
            String songString = noOfTracks + " ";
            if (noOfTracks > 1)
                songString += context.getString(R.string.info_song_multi);
            else
                songString += context.getString(R.string.info_song_one);

            String info = albumString + ", " + songString;

            AppUtils.loadImage(context, artist.getAlbumArtUri(), R.drawable.ic_img_artist_default, ivItemArtistArt);
            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(info);

            // Listeners are set on every bind because holders are reused; each one captures the
            // artist and position from this bind.
            ibItemArtistMore.setOnClickListener(view -> onMoreClicked(artist, position, view));
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClicked(View v) {
                    // With a null listener, taps do nothing.
                    if (listener != null) {
                        listener.openArtistDetails(artist);
                    }
                }
            });
        }

        private void onMoreClicked(Artist artist, int position, View view) {
            if (listener != null) {
                listener.showArtistMenu(view, artist, position);
            }
        }

    }
}
