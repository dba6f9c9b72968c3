package com.rs.philippines_radio.adapter;

import android.content.Context;

import com.rs.philippines_radio.core.Core;

/**
 * A row for each MISCLIST index in Core's search list. ChannelAdapter's row for a MISCLIST index
 * is that index plus one, so each result is bound, and plays when tapped, as the channel list's
 * station row does.
 */
public class SearchAdapter extends ChannelAdapter {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return Core.getInstance().getSearchList().length();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        super.onBindViewHolder(holder, Core.getInstance().getSearchList().optInt(position) + 1);
    }
}
