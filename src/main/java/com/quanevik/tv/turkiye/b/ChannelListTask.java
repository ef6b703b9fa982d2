/*
 * Scrapes a channel listing page with Jsoup on a background thread and shows the result in a
 * ListView of the given activity, optionally cut to ten random entries. onPreExecute looks up and
 * shows the progress bar, doInBackground fills the shared channels list, and onPostExecute hides
 * the bar and binds the list. The bar field is set only in onPreExecute, so the later steps depend
 * on that order. Tapping a row starts a ProgramGuideTask for that channel's page.
 */
package com.quanevik.tv.turkiye.b;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.adapter.ChannelArrayAdapter;
import com.quanevik.tv.turkiye.model.Channel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChannelListTask extends AsyncTask<Void, Void, Void> {
    List<Channel> channels = new ArrayList<>();
    Activity activity;
    int listViewId;
    int progressBarId;
    boolean shuffle;
    ProgressBar progressBar;
    private String baseUrl = "http://www.tvyayinakisi.com/";

    public ChannelListTask(Activity activity, int listViewId, int progressBarId, boolean shuffle) {
        this.activity = activity;
        this.listViewId = listViewId;
        this.progressBarId = progressBarId;
        this.shuffle = shuffle;
    }

    /**
     * Draws number entries with replacement, so repeats are possible: from 3 channels it still
     * returns 10 items. A null or empty input gives an empty list.
     */
    private List<Channel> pickRandom(int number, List<Channel> channels) {
        List<Channel> randomChannels = new ArrayList<>();
        if (channels != null && !channels.isEmpty()) {
            for (int i = 0; i < number; i++)
                randomChannels.add(channels.get(new Random().nextInt(channels.size())));
        }
        return randomChannels;
    }

    private void showChannels(List<Channel> channels) {
        final ListView channelList = activity.findViewById(listViewId);
        List<Channel> shuffledChannels = shuffle ? pickRandom(10, channels) : channels;
        final ChannelArrayAdapter adapter = new ChannelArrayAdapter(activity, R.layout.item_burc, shuffledChannels);
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Channel channel = adapter.getChannel(position);
                // The stored href is joined to the base URL, and the title travels as the second
                // argument, where it becomes the guide dialog's title.
                new ProgramGuideTask(activity).execute(baseUrl + channel.getChannelUrl(), channel.getChannelTitle());
            }
        });
        channelList.setVisibility(View.VISIBLE);
    }

    protected Void loadChannels(Void... params) {
        try {
            Document doc = Jsoup.connect(baseUrl + "yayin-akislari").get();
            // Each matched block's first child supplies the href and the link text. On IOException
            // the list keeps whatever was added before the failure, and the screen shows only
            // that.
            Elements channelInfoList = doc.select("div.two.columns.shadow-right");
            for (int i = 0; i < channelInfoList.size(); i++) {
                Element channelElement = channelInfoList.get(i).child(0);
                String channelUrl = channelElement.attr("href");
                String channelTitle = channelElement.text();
                Channel channel = new Channel(channelTitle, channelUrl);
                channels.add(channel);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void finishLoading(Void result) {
        super.onPostExecute(result);
        progressBar.setVisibility(View.INVISIBLE);
        // Runs on the UI thread after doInBackground has returned, so channels is complete when it
        // is read here.
        showChannels(channels);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadChannels(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishLoading(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressBar = activity.findViewById(progressBarId);
        progressBar.setVisibility(View.VISIBLE);
    }
}
