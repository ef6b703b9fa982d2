/*
 * Binds channels to cards with a title, a logo and an optional favorite icon. ChannelsActivity
 * passes itself as the listener, while ChannelInfoActivity passes null for its related list, which
 * hides the icon. Tapping a card opens ChannelInfoActivity, and when the tap comes from inside
 * that activity, the current one is finished. A favorite tap only shows a toast and calls the
 * listener; flipping the state and redrawing the row are left to the listener.
 */
package com.quanevik.tv.turkiye.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.activities.ChannelInfoActivity;
import com.quanevik.tv.turkiye.c.ChannelSelectListener;
import com.quanevik.tv.turkiye.model.Channel;
import com.quanevik.tv.turkiye.model.Config;
import com.quanevik.tv.turkiye.remote.PromptHelper;

import java.util.ArrayList;

public class ChannelRecyclerAdapter extends RecyclerView.Adapter<ChannelRecyclerAdapter.ChannelViewHolder> {

    private ArrayList<Channel> channels;
    /**
     * Fixed for the adapter's lifetime, so every holder takes the same branch in onBindViewHolder.
     */
    private ChannelSelectListener favoritesListener;

    public ChannelRecyclerAdapter(ArrayList<Channel> channels, ChannelSelectListener favoritesListener) {

        this.channels = channels;
        this.favoritesListener = favoritesListener;
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        Context context;
        ImageView favoriteIcon;
        ImageView logo;
        TextView title;

        ChannelViewHolder(View view) {
            super(view);
            context = view.getContext();
            cardView = view.findViewById(R.id.cardview_channel);
            logo = view.findViewById(R.id.imageview_channel_logo);
            favoriteIcon = view.findViewById(R.id.imageview_channel_favorite);
            title = view.findViewById(R.id.textview_channel_title);
        }
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {

        final Channel channel = channels.get(position);

        holder.title.setText(channel.getChannelTitle());

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category interstitial setting is read from preferences again on each tap.
                PromptHelper.maybeShowAd(holder.context,
                        Config.fromPreferences(holder.context).getCategoryInterstitial());
                Intent intent = new Intent(holder.context, ChannelInfoActivity.class);
                // These extras match the keys ChannelInfoActivity.onCreate reads for its favorite
                // flag, id and title.
                intent.putExtra(Channel.FAVORITE_KEY, channel.isFavorite());
                intent.putExtra(Channel.ID_KEY, channel.getId());
                intent.putExtra(Channel.TITLE_KEY, channel.getChannelTitle());
                holder.context.startActivity(intent);

                // When a related channel is opened from ChannelInfoActivity, the old info screen
                // finishes, so the new one replaces it instead of stacking on top.
                if (holder.context instanceof ChannelInfoActivity) {
                    ((ChannelInfoActivity) holder.context).finish();
                }
            }
        });

        if (favoritesListener != null) {

            holder.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The message uses the state before the listener flips it, so tapping a
                    // favorite channel reports removal.
                    Toast.makeText(holder.context,
                            channel.isFavorite()
                                    ? holder.context.getString(R.string.removed_from_favorites)
                                    : holder.context.getString(R.string.added_to_favorites), Toast.LENGTH_SHORT)
                            .show();

                    favoritesListener.onChannelSelected(channel);
                }
            });
            // Any exception while loading the drawable is ignored, leaving the icon as it was.
            try {
                holder.favoriteIcon.setImageDrawable(ContextCompat.getDrawable(holder.context,
                        channel.isFavorite() ? R.drawable.ic_favorite_full : R.drawable.ic_favorite));
            } catch (Exception ignored) { }
        } else {
            // Since the listener never changes, a holder hidden here is never rebound with the
            // icon shown.
            holder.favoriteIcon.setVisibility(View.GONE);
        }


        // An empty thumbnail URL shows the launcher icon instead.
        if (!channel.getThumbUrl().isEmpty()) {
            Picasso.with(holder.context)
                    .load(channel.getThumbUrl())
                    .into(holder.logo);
        } else {
            holder.logo.setImageDrawable(ContextCompat.getDrawable(holder.context, R.mipmap.ic_launcher));
        }

    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list.
        return channels != null ? channels.size() : 0;
    }
}
