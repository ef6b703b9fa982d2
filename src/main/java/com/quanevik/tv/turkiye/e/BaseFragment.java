/*
 * Base fragment that gives subclasses no-op hooks for search and channel selection, plus a helper
 * that swaps between a progress bar and content.
 */
package com.quanevik.tv.turkiye.e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.quanevik.tv.turkiye.model.Channel;

public class BaseFragment extends Fragment {
    public void onSearchQueryChanged(String query) {}

    public void onChannelSelected(Channel channel) {}

    /**
     * While loading, the error view is hidden. When not loading it is left as it was, so callers
     * show it themselves on failure.
     */
    protected void switchVisibility(boolean progress,
                                 View progressBar, View content, View errorView) {
        if (progress) {
            progressBar.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
            errorView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
}
