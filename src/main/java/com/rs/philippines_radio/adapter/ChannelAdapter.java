/*
 * Lays out the stations of Samples.MISCLIST with one extra card before them and one after them, so
 * getItemCount is the list size plus 2, and a station's list index is its adapter position minus
 * 1. Position 0 opens ContinentListActivity. Positions 1 to size show either a city heading (uri
 * "city") or a station. The last position opens an external link. Tapping a station records the
 * choice in the Core singleton, stops PlayerService when a different station is chosen, and starts
 * PlayerActivity with the station's uri and details. The playing icon follows Core's selected
 * channel id, which belongs to Core and not to any one adapter.
 */
package com.rs.philippines_radio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rs.philippines_radio.ContinentListActivity;
import com.rs.philippines_radio.PlayerActivity;
import com.rs.philippines_radio.R;
import com.rs.philippines_radio.Samples;
import com.rs.philippines_radio.core.Core;
import com.rs.philippines_radio.services.PlayerService;

import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {
    private Context mContext;
    /**
     * The same list object as Samples.MISCLIST, not a copy, so changes made to it appear on the
     * next bind.
     */
    private List<Samples.Sample> samplesList;
    private ViewGroup parentView;
    /**
     * List index of the station last tapped through this adapter. The value -1 matches no index,
     * so no card counts as selected before the first tap.
     */
    private int channelSelected;
    public ChannelAdapter(Context context) {
        mContext = context;
        samplesList = Samples.MISCLIST;
        //To avoid wrong highlighting of the card
        channelSelected = -1;
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.channel_card_view, parent, false);
        ChannelViewHolder cvh = new ChannelViewHolder(v);
        parentView = parent;

        return cvh;
    }

    @Override
    public void onBindViewHolder(final ChannelViewHolder holder, final int position) {
        // Holders are never recycled, so views hidden for the header or footer card never carry
        // over to a station card bound later.
        holder.setIsRecyclable(false);
        // First card: a link to stations from other countries. The station views are hidden and
        // only the centered description is shown.
        if (position == 0) {

            holder.itemView.setClickable(true);
            holder.channelCardRelativeLayout.setBackgroundResource(R.drawable.more_stations_oval_shape);
            holder.cityName.setVisibility(View.INVISIBLE);
            holder.playingPhoto.setVisibility(View.INVISIBLE);
            holder.channelNumberRelativeLayout.setVisibility(View.INVISIBLE);
            holder.channelName.setVisibility(View.INVISIBLE);
            holder.deepLinkingDescription.setText("Listen to local radio from other countries - DJ Mixes & More.\nTap here.");
            holder.deepLinkingDescription.setGravity(Gravity.CENTER);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ContinentListActivity.class);
                    mContext.startActivity(intent);
                    //Animation
                    ((AppCompatActivity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
            });
        } else if (position <= samplesList.size()) {

            // Positions 1 to size map to list index position-1. Example: with 10 entries, position
            // 10 binds index 9 and position 11 goes to the footer branch.
            if (samplesList.get(position-1).uri.equalsIgnoreCase("city")) {
                // City headings get no click listener and show only the city name in the heading
                // color on the city background.
                holder.itemView.setClickable(false);
                holder.cityName.setText(samplesList.get(position-1).name);
                holder.cityName.setTextColor(mContext.getResources().getColor(R.color.action_bar_background_color));
                holder.playingPhoto.setVisibility(View.INVISIBLE);
                holder.channelName.setVisibility(View.INVISIBLE);
                holder.channelNumberRelativeLayout.setVisibility(View.INVISIBLE);
                holder.channelNumber.setVisibility(View.INVISIBLE);
                holder.channelCardRelativeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.cityBackground));
            }
            else {
                holder.itemView.setClickable(true);
                holder.cityName.setVisibility(View.INVISIBLE);
                holder.channelName.setText(samplesList.get(position-1).name);
                // The Core check that follows sets the visibility again, so only Core's selected
                // channel id decides whether the playing icon shows.
                if((position-1)==channelSelected ){
                    holder.playingPhoto.setVisibility(View.VISIBLE);
                }else{
                    holder.playingPhoto.setVisibility(View.INVISIBLE);
                }
                if ((position-1) == Core.getInstance().getChannelSelectedID()) {
                    holder.playingPhoto.setVisibility(View.VISIBLE);
                }else{
                    holder.playingPhoto.setVisibility(View.INVISIBLE);
                }
                 // MISCNUMBERLIST is read with the same index as MISCLIST.
                 holder.channelNumber.setText(Samples.MISCNUMBERLIST.get(position-1));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        channelSelected = position-1;
                        // A Core id of -1 means no station is selected yet, so the first tap marks
                        // the player service as started.
                        if (Core.getInstance().getChannelSelectedID() == -1) {
                            Core.getInstance().setPlayerServiceStarted(true);
                        }
                        // Tapping the station that is already selected sets the same-channel flag,
                        // so the stop step below is skipped and PlayerService keeps running.
                        if ((position-1) == Core.getInstance().getChannelSelectedID()) {
                            Core.getInstance().setPlayingSameChannel(true);
                        } else {
                            Core.getInstance().setPlayingSameChannel(false);
                            Core.getInstance().setPlayerServiceStarted(true);
                            Log.v("json","good");
                        }
                        // Stored only after the same-channel test above, which compares against
                        // the previous id. Storing it earlier would make every tap look like the
                        // same channel and skip stopping the service.
                        Core.getInstance().setChannelSelectedID(position-1);
                        if (!Core.getInstance().getPlayingSameChannel()) {
                            // Stop background music
                            intent = new Intent(mContext, PlayerService.class);
                            mContext.stopService(intent);
                            Core.getInstance().setPlayerServiceStarted(true);
                        }
                        // The uri becomes the intent data, and content_position carries the list
                        // index, not the adapter position. Example: tapping position 3 sends
                        // content_position 2.
                        Intent playerIntent = new Intent(mContext, PlayerActivity.class)
                                .setData(Uri.parse(samplesList.get(position-1).uri))
                                .putExtra("content_id", samplesList.get(position-1).contentId)
                                .putExtra("content_type", samplesList.get(position-1).type)
                                .putExtra("content_position",position-1)
                                .putExtra("content_name", samplesList.get(position-1).name);
                        mContext.startActivity(playerIntent);
                    }
                });

            }
        } else {
            // Last card, at position size+1: opens an external link through ACTION_VIEW, which is
            // handled by whichever app accepts it, such as a browser.
            holder.itemView.setClickable(true);
            holder.channelCardRelativeLayout.setBackgroundResource(R.drawable.action_bar_oval_shape);
            holder.cityName.setVisibility(View.INVISIBLE);
            holder.playingPhoto.setVisibility(View.INVISIBLE);
            holder.channelNumberRelativeLayout.setVisibility(View.INVISIBLE);
            holder.channelName.setVisibility(View.INVISIBLE);
            holder.deepLinkingDescription.setText("Tap here to listen Pashto radio stations from Pakistan.");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = "https://bnc.lt/m/6fPMtqmeKo";
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    viewIntent.setData(Uri.parse(url));
                    mContext.startActivity(viewIntent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header card, then the stations, then one footer card.
        return samplesList.size()+2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the card's views so that binding does not repeat findViewById; itemView hides the
     * base class field of the same name, but both refer to the same view.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private CardView channelCardView;
        private RelativeLayout channelCardRelativeLayout;
        private ImageView playingPhoto;
        private TextView cityName;
        private TextView channelName;
        private TextView songName;
        private RelativeLayout channelNumberRelativeLayout;
        private TextView channelNumber;
        private TextView deepLinkingDescription;
        public ChannelViewHolder(View v) {
            super(v);
            channelCardView =(CardView) v.findViewById(R.id.channel_card_view);
            channelCardRelativeLayout = (RelativeLayout) v.findViewById(R.id.channel_card_relative_layout);
            playingPhoto = (ImageView) v.findViewById(R.id.playing_photo);
            cityName = (TextView) v.findViewById(R.id.channel_city_text_view);
            channelName = (TextView)v.findViewById(R.id.channel_name);
            songName = (TextView)v.findViewById(R.id.song_name);
            channelNumberRelativeLayout = (RelativeLayout)v.findViewById(R.id.channel_number_relative_layout);
            channelNumber =(TextView)v.findViewById(R.id.channel_number);
            deepLinkingDescription = (TextView)v.findViewById(R.id.deep_linking_description);
            itemView = v;
        }
    }
}
