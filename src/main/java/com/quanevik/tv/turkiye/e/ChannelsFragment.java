/*
 * Shows channels from an HTTP request in a three-column grid, with progress and retry handling
 * like the category screen. Search queries swap the adapter between the full list and a filtered
 * list that holds the same Channel objects. A non-null filteredChannels marks that a filter is
 * active. Favorite changes reported from elsewhere are copied onto the matching item in whichever
 * list backs the current adapter, so the changed cell refreshes in place.
 */
package com.quanevik.tv.turkiye.e;

import cz.msebera.android.httpclient.Header;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.adapter.ChannelRecyclerAdapter;
import com.quanevik.tv.turkiye.activities.MainActivity;
import com.quanevik.tv.turkiye.model.Channel;
import com.quanevik.tv.turkiye.remote.ApiUrls;
import com.quanevik.tv.turkiye.remote.ResponseParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

public class ChannelsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private ChannelRecyclerAdapter adapter;
    private ProgressBar progressBar;
    private ArrayList<Channel> channels;
    private ArrayList<Channel> filteredChannels;

    public static ChannelsFragment newInstance() {
        ChannelsFragment fragment = new ChannelsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadChannels() {
        new AsyncHttpClient().get(ApiUrls.getChannelsUrl(getActivity()), new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // A fragment that has left its activity, as on leaving or rotating the screen,
                // ignores its request's callbacks.
                if (!isAdded()) return;
                switchVisibility(true, progressBar, recyclerView,
                        getActivity().findViewById(R.id.button_channels_retry));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (!isAdded()) return;
                // The adapter needs the activity as a MainActivity, so this fragment works only
                // inside one.
                channels = ResponseParser.parseChannels(responseBody, getActivity());
                adapter = new ChannelRecyclerAdapter(channels, (MainActivity) getActivity());
                recyclerView.setAdapter(adapter);
                switchVisibility(false, progressBar, recyclerView,
                        getActivity().findViewById(R.id.button_channels_retry));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (!isAdded()) return;
                // switchVisibility leaves the retry button's visibility unchanged here; it is made
                // visible below, after its listener is set.
                switchVisibility(false, progressBar, recyclerView,
                        getActivity().findViewById(R.id.button_channels_retry));
                Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                Button btnRetry = getActivity().findViewById(R.id.button_channels_retry);
                btnRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadChannels();
                    }
                });
                btnRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onChannelSelected(Channel channel) {
        // There is nothing to update until the first load has succeeded.
        if (channels != null) {
            int index;
            // The index is looked up in the list the adapter currently shows, so it matches the
            // adapter position: with a filter matching two channels, the second one gets index 1
            // and item 1 is refreshed. indexOf compares through Channel.equals.
            if (filteredChannels == null) {
                index = channels.indexOf(channel);
            } else {
                index = filteredChannels.indexOf(channel);
            }
            // Filtered entries are the same objects as those in channels, so setting the flag here
            // also updates the full list that is shown again once the query is cleared.
            if (index != -1) {
                (filteredChannels == null ? channels : filteredChannels).get(index).setFavorite(channel.isFavorite());
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onSearchQueryChanged(String query) {
        super.onSearchQueryChanged(query);
        // Until the channels have loaded there is nothing to filter.
        if (channels == null) {
            return;
        }
        // Matching is a case-insensitive substring test on the title, so the query "tv" matches a
        // title "Star TV". Each new query filters the full list again, not the previous result.
        if (!query.isEmpty()) {
            filteredChannels = new ArrayList<>();
            for (Channel channel : channels) {
                if (channel.getChannelTitle().toLowerCase().contains(query.toLowerCase())) {
                    filteredChannels.add(channel);
                }
            }
            adapter = new ChannelRecyclerAdapter(filteredChannels, (MainActivity) getActivity());
        } else {
            adapter = new ChannelRecyclerAdapter(channels, (MainActivity) getActivity());
            // Clearing filteredChannels tells onChannelSelected to index into the full list again.
            filteredChannels = null;
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_channels, container, false);
        recyclerView = v.findViewById(R.id.recycler_channels);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        progressBar = v.findViewById(R.id.progressbar_channels);
        loadChannels();
        return v;
    }
}
