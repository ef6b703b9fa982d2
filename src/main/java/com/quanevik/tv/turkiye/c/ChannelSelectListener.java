/*
 * Callback interface handing over the Channel a user selected.
 */
package com.quanevik.tv.turkiye.c;

import com.quanevik.tv.turkiye.model.Channel;

public interface ChannelSelectListener {
    void onChannelSelected(Channel channel);
}
