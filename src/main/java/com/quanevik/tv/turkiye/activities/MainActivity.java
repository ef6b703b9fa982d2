package com.quanevik.tv.turkiye.activities;

import cz.msebera.android.httpclient.Header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.adapter.ChannelPagerAdapter;
import com.quanevik.tv.turkiye.c.ChannelSelectListener;
import com.quanevik.tv.turkiye.d.FavoritesStore;
import com.quanevik.tv.turkiye.model.Channel;
import com.quanevik.tv.turkiye.model.Config;
import com.quanevik.tv.turkiye.remote.ApiUrls;
import com.quanevik.tv.turkiye.remote.ResponseParser;

/**
 * The launcher: the three tabs of ChannelPagerAdapter and a search box in the action bar. The tab
 * set follows the config that is fetched from the API first.
 */
public class MainActivity extends BaseActivity implements ChannelSelectListener {

    private ChannelPagerAdapter pagerAdapter;
    private FavoritesStore favoritesStore;

    /**
     * A favourite toggled on another screen arrives as the channel's JSON, with the state that
     * screen showed before the toggle. The store is toggled only when it holds that state, so it
     * ends in the state that the screen shows after the toggle.
     */
    private final BroadcastReceiver channelUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Channel channel = ResponseParser.parseChannel(intent.getStringExtra("channel").getBytes());
            if (channel.isFavorite() == favoritesStore.isFavorite(channel)) {
                onChannelSelected(channel);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        favoritesStore = new FavoritesStore(this);
        registerReceiver(channelUpdateReceiver, new IntentFilter("channelUpdate"));

        new AsyncHttpClient().get(ApiUrls.getConfigUrl(this), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Config.save(MainActivity.this, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }

            @Override
            public void onFinish() {
                pagerAdapter = new ChannelPagerAdapter(getSupportFragmentManager(),
                        Config.fromPreferences(MainActivity.this).isAlternativeMode());
                ((ViewPager) findViewById(R.id.viewpager)).setAdapter(pagerAdapter);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_item_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (pagerAdapter != null) {
                    pagerAdapter.filter(query);
                }
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Toggles the stored favourite, gives the channel the stored state and tells the tabs.
     */
    @Override
    public void onChannelSelected(Channel channel) {
        favoritesStore.saveFavorite(channel);
        channel.setFavorite(favoritesStore.isFavorite(channel));
        pagerAdapter.onChannelSelected(channel);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(channelUpdateReceiver);
        super.onDestroy();
    }
}
