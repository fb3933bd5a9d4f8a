/*
 * Shows the playlists as two sections, each led by a header row. Position 0 heads the leading run
 * of favorite and negative-id playlists, and position userHeaderPosition heads the rest. Every
 * other position is a playlist row, mapped back into the list by subtracting one or two.
 * getItemViewType recomputes userHeaderPosition, and both holders read it while binding, so
 * binding relies on the value from the current data. Row clicks and "more" clicks are passed to
 * the listener, which may be null.
 */
package com.bribelia.mp3player.ui.playlist.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bribelia.mp3player.data.DataManager;
import com.bribelia.mp3player.data.models.Playlist;
import com.bribelia.mp3player.musicplayer.R;
import com.bribelia.mp3player.pservices.playlists.FavoritePlaylistSource;
import com.bribelia.mp3player.pservices.playlists.SystemPlaylistSource;
import com.bribelia.mp3player.ui.base.BaseViewHolder;
import com.bribelia.mp3player.utils.AppUtils;
import com.bribelia.mp3player.utils.ClickListener;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    /**
     * Held by reference, so the caller can refill this same list and then notify the adapter.
     */
    private List<Playlist> playlists;
    private PlaylistItemListener listener;
    /**
     * Index of the second header row. It is rewritten by every getItemViewType call and read by
     * both holders' bind.
     */
    private int userHeaderPosition = 0;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistItemListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View rootView;
        // Type 1 inflates a playlist row. Any other type inflates a header, and getItemViewType
        // returns 0 for headers.
        if (viewType == 1) {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
            return new ViewHolder(rootView);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.item_playlist_header, parent, false);
            return new HViewHolder(rootView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The count starts at 1 for the first header and grows by one for each leading favorite or
        // negative-id playlist. Example: [favorite, id -2, user A, user B] gives 3. Positions 0
        // and 3 are headers, 1–2 are the first section and 4–5 the user rows. Only the leading run
        // is counted, so a favorite placed after a user playlist falls into the user section.
        userHeaderPosition = 1;
        // The user playlists header follows the leading run of favorite and system playlists
        for (int i = 0; i < this.playlists.size()
                && (this.playlists.get(i).getFavorite() || this.playlists.get(i).getId() < 0); i++) {
            userHeaderPosition++;
        }
        if (position != 0 && position != userHeaderPosition) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (playlists.size() > 0) {
            // The extra two rows are the headers. An empty list shows no rows at all, not even the
            // headers.
            return playlists.size() + 2;
        }
        return 0;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_playlist_art)
        ImageView ivPlaylistArt;
        @BindView(R.id.tv_playlist_name)
        TextView tvPlaylistName;
        @BindView(R.id.tv_playlist_info)
        TextView tvPlaylistInfo;
        @BindView(R.id.ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            // Empties only the two texts. The image and the click listeners are left until the
            // next bind sets them.
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            final Playlist clicked;
            // Rows after the second header skip both header rows, and earlier rows skip only the
            // first. With userHeaderPosition 3, position 2 reads index 1 and position 4 reads
            // index 2.
            if(position>userHeaderPosition)
                clicked = playlists.get(position - 2);
            else
                clicked = playlists.get(position - 1);
            // The favorite, id -2 and history playlists take their counts from their own sources.
            // Any other playlist counts its own shown song list.
            int songCount;
            if (clicked.getId() == DataManager.FAVORITES_ID) {
                songCount = FavoritePlaylistSource.getSongs(context).size();
            } else if(clicked.getId() == -2L){
                songCount = SystemPlaylistSource.getSongs(context).size();
            } else if (clicked.getId() == DataManager.HISTORY_ID){
                songCount = (int) DataManager.getInstance().getHistory().getSongCountInHistory();
            } else {
                songCount = clicked.getSongShowInPlaylist().size();
            }
            String songCountText = songCount + " ";
            // Zero and one both take the singular text, so an empty playlist reads "0" with the
            // singular word.
            if (songCount <= 1) {
                songCountText += context.getString(R.string.info_song_one);
            } else {
                songCountText += context.getString(R.string.info_song_multi);
            }
            // An empty path is passed when the playlist has no avatar, with the default playlist
            // drawable supplied alongside.
            AppUtils.loadImage(context, (clicked.getSongAvatar() != null ? clicked.getSongAvatar().data : ""),
                    R.drawable.ic_img_playlist_default, ivPlaylistArt);
            tvPlaylistName.setText(clicked.getShowedPlaylistName());
            tvPlaylistInfo.setText(songCountText);

            // clicked is final so both listeners capture it. Each bind replaces the listeners, so
            // a recycled row reports its new playlist.
            ibItemPlaylistMore.setOnClickListener((v) -> onMoreClicked(clicked, position, v));

            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClicked(View v) {
                    if (listener != null) {
                        listener.onPlaylistClick(clicked);
                    }
                }
            });
        }

        private void onMoreClicked(Playlist clicked, int position, View v) {
            if (listener != null) {
                listener.onPlaylistMoreClick(v, clicked, position);
            }
        }
    }

    public class HViewHolder extends BaseViewHolder {
        @BindView(com.utility.R.id.title)
        TextView tvTitle;

        public HViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void clear() {
            tvTitle.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // The first header counts the leading run (userHeaderPosition − 1). The second counts
            // the rest (size − userHeaderPosition + 1). For 4 playlists with userHeaderPosition 3,
            // both show (2).
            if (position == 0)
                tvTitle.setText(context.getString(R.string.s_system_playlists) + " ("+(userHeaderPosition-1)+")");
            else
                tvTitle.setText(context.getString(R.string.s_user_playlists)+ " ("+(playlists.size() - userHeaderPosition +1)+")");
        }
    }
}
