/*
 * A list adapter that shows only channel titles in the item_burc layout, with the icon hidden. It
 * keeps its own reference to the list it hands to ArrayAdapter, and count, item lookup and binding
 * all read that field.
 */
package com.quanevik.tv.turkiye.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.model.Channel;

import java.util.List;

public class ChannelArrayAdapter extends ArrayAdapter {

    /**
     * The same list object passed to the superclass constructor.
     */
    List<Channel> channels;

    public ChannelArrayAdapter(@NonNull Context context, int resource, @NonNull List channels) {
        super(context, resource, channels);
        this.channels = channels;
    }

    private static class ViewHolder {

        private TextView title;
        private ImageView icon;
    }

    /**
     * Returns null only when the list is null; otherwise a position outside the list's range
     * throws from List.get.
     */
    public Channel getChannel(int position) {
        return channels != null ? channels.get(position) : null;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        // Routes item lookup through getChannel, so callers get a Channel from this adapter's own
        // list.
        return getChannel(position);
    }

    @NonNull
    @Override
    public View getView(int position, View view, @NonNull ViewGroup parent) {

        ViewHolder holder;

        // A row is inflated only when no recycled view is offered; its view lookups are cached in
        // a ViewHolder stored as the tag and reused later.
        if (view == null) {

            view = LayoutInflater.from(getContext()).inflate(R.layout.item_burc, parent, false);

            holder = new ViewHolder();
            holder.title = view.findViewById(R.id.textview_burc_title);
            holder.icon = view.findViewById(R.id.imageview_burc_icon);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Hidden on every bind, so only the title is shown.
        holder.icon.setVisibility(View.GONE);
        holder.title.setText(channels.get(position).getChannelTitle());

        return view;
    }
}
