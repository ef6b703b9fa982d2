/*
 * Shows the channels of one category in a three-column grid, titled with the category name from
 * the intent. When a category id is present and alternative mode is off, loadChannels fetches the
 * list from the server. Otherwise ChannelListTask is started instead. Favorite taps from the
 * grid's adapter come back through onChannelSelected, which broadcasts the channel and then flips
 * its favorite state.
 */
package com.quanevik.tv.turkiye.activities;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.adapter.ChannelRecyclerAdapter;
import com.quanevik.tv.turkiye.c.ChannelSelectListener;
import com.quanevik.tv.turkiye.model.Channel;
import com.quanevik.tv.turkiye.model.Config;
import com.quanevik.tv.turkiye.remote.AdManager;
import com.quanevik.tv.turkiye.remote.ApiUrls;
import com.quanevik.tv.turkiye.remote.ResponseParser;
import com.quanevik.tv.turkiye.b.ChannelListTask;

import java.util.ArrayList;

public class ChannelsActivity extends BaseActivity implements ChannelSelectListener {

    private ChannelRecyclerAdapter adapter;
    /**
     * Starts empty in onCreate and is replaced on each successful load; onChannelSelected looks up
     * positions in this list.
     */
    private ArrayList<Channel> channels;
    private RecyclerView channelList;
    private ProgressBar progressBar;
    private Button retryButton;

    private void initViews() {

        progressBar = findViewById(R.id.progressbar_channels_activity);

        channelList = findViewById(R.id.recycler_channels_activity);
        channelList.setLayoutManager(new GridLayoutManager(this, 3));

        retryButton = findViewById(R.id.button_channels_activity_retry);
    }

    /**
     * The retry button re-runs this method with the same category id. On failure,
     * showLoading(false) makes the grid visible again, showing whatever adapter it last had.
     */
    private void loadChannels(final int cid) {

        AsyncHttpClient client = new AsyncHttpClient();
        // Every request from this client carries a User-Agent header whose value is empty.
        client.addHeader("User-Agent", "");

        client.get(ApiUrls.channelsByCategory(cid, ChannelsActivity.this), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading(true, progressBar, channelList, retryButton);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                channels = ResponseParser.parseChannels(responseBody, ChannelsActivity.this);
                // Passing this activity as the listener makes each card show a favorite icon that
                // routes back to onChannelSelected.
                adapter = new ChannelRecyclerAdapter(channels, ChannelsActivity.this);
                channelList.setAdapter(adapter);

                showLoading(false, progressBar, channelList, retryButton);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                showLoading(false, progressBar, channelList, retryButton);
                Toast.makeText(ChannelsActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadChannels(cid);
                    }
                });
                retryButton.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * The broadcast is built from the channel's JSON before its favorite flag flips, which is the
     * same order ChannelInfoActivity uses. The row is then redrawn at the channel's index in
     * channels, so the channel must be an element of that list.
     */
    @Override
    public void onChannelSelected(Channel channel) {

        Intent intent = new Intent("channelUpdate");
        intent.putExtra("channel", channel.toJson());
        sendBroadcast(intent);

        channel.setFavorite(!channel.isFavorite());

        adapter.notifyItemChanged(channels.indexOf(channel));
    }

    protected void showLoading(boolean loading, View progressBar, View views, View retry) {
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
            views.setVisibility(View.INVISIBLE);
            retry.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            views.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        // Lets vector drawables such as the favorite icons load from resources on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        channels = new ArrayList<>();

        AdManager.loadBanner(this, "CATEGORY", R.id.container_banner_category,
                Config.fromPreferences(this));

        Intent intent = getIntent();

        String title = intent.getStringExtra("category_name");
        // -1 marks a missing category id and steers onCreate away from the server request.
        int cid = intent.getIntExtra("cid", -1);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }

        initViews();

        Config config = Config.fromPreferences(this);

        // Both a real category id and alternative mode being off are required. For example, cid 5
        // with alternative mode on still goes to ChannelListTask.
        if (cid != -1 && !config.isAlternativeMode()) {
            loadChannels(cid);
        } else {
            // The task receives this activity, a list view id, the same progress bar id and true.
            new ChannelListTask(this, R.id.listview_channels_rahim, R.id.progressbar_channels_activity, true)
                    .execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
