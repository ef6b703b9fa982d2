/*
 * Fetches one channel by the id from the launching intent and shows its play button, background
 * image, description and a horizontal row of related channels, along with banner and interstitial
 * ads. onCreate reads the extras, binds the views and starts ad loading, then calls
 * loadChannel(true). A successful response fills the channel field, which the favorite menu item
 * needs before it will act. The options menu keeps its own favorite flag, seeded from the intent.
 * The share provider exists only once the menu is inflated, so the share intent is built there.
 */
package com.quanevik.tv.turkiye.activities;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.adapter.ChannelRecyclerAdapter;
import com.quanevik.tv.turkiye.model.Channel;
import com.quanevik.tv.turkiye.model.Config;
import com.quanevik.tv.turkiye.remote.AdManager;
import com.quanevik.tv.turkiye.remote.ApiUrls;
import com.quanevik.tv.turkiye.remote.PromptHelper;
import com.quanevik.tv.turkiye.remote.ResponseParser;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class ChannelInfoActivity extends BaseActivity {

    private ActionBar actionBar;
    /**
     * Taken from the intent's ID_KEY extra; it is 0 when the extra is missing, and every reload
     * uses it.
     */
    int channelId;
    private View contentView;
    /**
     * Null until the first successful load; the favorite menu item checks this before toggling.
     */
    private Channel channel;
    private ChannelRecyclerAdapter relatedAdapter;
    /**
     * Seeded from FAVORITE_KEY (default false) and flipped on each favorite click; it drives both
     * the toast text and the menu icon.
     */
    private boolean favorite;
    private InterstitialAd interstitialAd;
    private ProgressBar progressBar;
    /**
     * Assigned in onCreateOptionsMenu; it is null before the menu is inflated.
     */
    private ShareActionProvider shareProvider;
    private Button retryButton;
    private RecyclerView relatedList;
    private ArrayList<Channel> relatedChannels;

    /**
     * Builds a plain-text ACTION_SEND intent from string resources; it dereferences shareProvider,
     * so it may run only after that field is set.
     */
    private void prepareShareIntent() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
        shareProvider.setShareIntent(share);
    }

    /**
     * Scrolls to the top, then points the play button at VitamioActivity with this channel's
     * stream URL and makes the button and its label visible. It also sets the background and the
     * description.
     */
    private void showChannelDetails(final Channel channel) {

        ((ScrollView) findViewById(R.id.scrollview_info)).smoothScrollTo(0, 0);
        final LinearLayout playButton = findViewById(R.id.layout_play_button);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChannelInfoActivity.this,  VitamioActivity.class);
                intent.putExtra(Channel.URL_KEY, channel.getChannelUrl());
                ChannelInfoActivity.this.startActivity(intent);
            }
        });
        playButton.setVisibility(View.VISIBLE);
        findViewById(R.id.textview_label_watch).setVisibility(View.VISIBLE);

        ImageView background = findViewById(R.id.imageview_info_activity_background);

        // A null or empty thumbnail URL falls back to the bundled channel_info drawable; otherwise
        // Picasso scales the image to fit the view.
        if (channel.getThumbUrl() != null && !channel.getThumbUrl().isEmpty()) {
            Picasso.with(this)
                    .load(channel.getThumbUrl())
                    .fit()
                    .into(background);
        } else {
            background.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.channel_info));
        }

        ((TextView) findViewById(R.id.textview_channel_info_description)).setText(channel.getChannelDesc());
    }

    /**
     * One GET per call, with the handler running on the main thread. onStart hides the content and
     * retry button behind the progress bar. Success parses the channel, optionally shows its
     * details, rebuilds the related list and reveals the content. Failure hides only the progress
     * bar, so the content stays invisible and only the retry button remains.
     */
    private void loadChannel(final boolean showDetails) {
        new AsyncHttpClient()
          .get(ApiUrls.channelInfo(channelId, ChannelInfoActivity.this), new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading(true, progressBar, contentView, retryButton);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                channel = ResponseParser.parseChannel(responseBody);

                if (showDetails) {
                    showChannelDetails(channel);
                }

                relatedChannels = channel.getRelated();
                // A null listener makes ChannelRecyclerAdapter hide the favorite icon on every
                // related card.
                relatedAdapter = new ChannelRecyclerAdapter(relatedChannels, null);
                relatedList.setAdapter(relatedAdapter);

                showLoading(false, progressBar, contentView, retryButton);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {

                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ChannelInfoActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();

                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retries with the same showDetails flag the failed call had.
                        loadChannel(showDetails);
                    }
                });
                retryButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * With loading true, the progress bar shows and both the content and retry views are hidden.
     * With false, only the progress bar and content change, and the retry button keeps whatever
     * visibility it had.
     */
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
        // Order matters: views are bound before loadChannel runs, because its callbacks use
        // progressBar, contentView, retryButton and relatedList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        retryButton = findViewById(R.id.button_channel_info_retry);

        relatedList  = findViewById(R.id.recycler_related_channels);
        // Related channels scroll horizontally in a single row.
        relatedList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        progressBar = findViewById(R.id.progressbar_channel_info);
        contentView = findViewById(R.id.channel_info_content);

        // Read once and captured by the ad listener below, so preference changes made later on
        // this screen are not seen.
        final Config config = Config.fromPreferences(this);

        interstitialAd = new InterstitialAd(this);

        AdManager.loadBanner(this, "PLAYER", R.id.container_banner_channel, config);
        // The listener is attached after loadInterstitial is called; the ad is shown only through
        // onAdLoaded.
        AdManager.loadInterstitial(config, "CATEGORY", interstitialAd);

        // In this callback the interstitial is shown only if PromptHelper.shouldShowAd allows it
        // for the category setting and interstitialAd.isLoaded() returns true.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (PromptHelper.shouldShowAd(ChannelInfoActivity.this,
                        config.getCategoryInterstitial())) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        });

        Intent intent = getIntent();

        actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(intent.getStringExtra(Channel.TITLE_KEY));
        }

        // Missing extras give false for favorite and 0 for the id.
        favorite = intent.getBooleanExtra(Channel.FAVORITE_KEY, false);
        channelId = intent.getIntExtra(Channel.ID_KEY, 0);

        // Passing true makes the first successful load fill in the detail views as well as the
        // related list.
        loadChannel(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_channel_info, menu);

        final MenuItem favoriteItem = menu.findItem(R.id.menu_item_make_favorite);
        // Any exception while fetching the drawable is swallowed, leaving the icon defined in the
        // menu resource.
        try {
            favoriteItem.setIcon(ContextCompat.getDrawable(this,
                    favorite ? R.drawable.ic_favorite_full : R.drawable.ic_favorite));
        } catch (Exception ignored) { }
        favoriteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                // Before the load finishes there is nothing to toggle, so the user only gets a
                // wait message.
                if (channel == null) {
                    Toast.makeText(ChannelInfoActivity.this,
                            "Lütfen kanalın yüklenmesini bekleğin", Toast.LENGTH_SHORT).show();
                } else {

                    // The toast reads the flag before it flips: if favorite was true, it reports
                    // removal.
                    Toast.makeText(ChannelInfoActivity.this,
                            favorite ? getString(R.string.removed_from_favorites) : getString(R.string.added_to_favorites),
                            Toast.LENGTH_SHORT).show();
                    // The channel is given the pre-toggle value; only the local flag and the icon
                    // move to the new state.
                    channel.setFavorite(favorite);
                    favorite = !favorite;

                    try {
                        favoriteItem.setIcon(ContextCompat.getDrawable(ChannelInfoActivity.this,
                                favorite ? R.drawable.ic_favorite_full : R.drawable.ic_favorite));
                    } catch (Exception ignored) { }

                    // Uses the same action and extra name as ChannelsActivity.onChannelSelected,
                    // and like it carries the state that this screen showed before the toggle.
                    Intent intent = new Intent("channelUpdate");
                    intent.putExtra("channel", channel.toJson());
                    ChannelInfoActivity.this.sendBroadcast(intent);
                }
                // Returning false leaves the click unconsumed, so onOptionsItemSelected is still
                // called for this item.
                return false;
            }
        });

        MenuItem shareItem = menu.findItem(R.id.menu_item_share);

        // The provider has to be read from the inflated share item before prepareShareIntent can
        // use it.
        shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        prepareShareIntent();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up-navigation simply finishes this activity rather than navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
