/*
 * Hosts the scraped channel list for program guides and runs ChannelListTask without shuffling, so
 * the full parsed list is shown.
 */
package com.quanevik.tv.turkiye.e;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanevik.tv.turkiye.R;
import com.quanevik.tv.turkiye.b.ChannelListTask;

public class ProgramFragment extends BaseFragment {
    public static ProgramFragment newInstance() {
        return new ProgramFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here, after onCreateView has returned the layout, because the task finds its
        // list and progress bar through the activity rather than through this fragment's view.
        new ChannelListTask(getActivity(), R.id.listview_channels, R.id.progressBar_program, false)
                .execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tv_program, container, false);
    }
}
