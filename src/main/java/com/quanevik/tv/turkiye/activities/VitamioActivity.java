/*
 * Opens one channel's stream. onCreate takes the URL that the starting intent carries under
 * Channel.URL_KEY, gives it to the layout's VideoView and starts playback at once, so the screen
 * plays as soon as it is created.
 */
package com.quanevik.tv.turkiye.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.model.Channel;

/**
 * Plays the stream URL that comes under Channel.URL_KEY in the platform's VideoView.
 */
public class VitamioActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vitamio);
        VideoView videoView = findViewById(R.id.videoview);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(Channel.URL_KEY)));
        videoView.start();
    }
}
