package com.rs.philippines_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class ChannelListTest extends AppTestBase {

    @Test
    public void startShowsActionBarNowPlayingBarSampleListAndChannels() throws Exception {
        ActivityController<SampleChooserActivity> controller = startChooserWithList();
        SampleChooserActivity chooser = controller.get();
        View actionBarView = chooser.getSupportActionBar().getCustomView();
        assertEquals("View Favorites", text(actionBarView, R.id.action_bar_like_text));
        assertTrue(actionBarView.findViewById(R.id.action_bar_search_button).isShown());
        assertEquals("Please Choose a Channel", text(chooser.getWindow().getDecorView(), R.id.channel_now_playing_name));
        ListView sampleList = chooser.findViewById(R.id.sample_list);
        assertEquals(1, sampleList.getCount());
        assertEquals("Radio Channels", ((TextView) sampleList.getAdapter().getView(0, null, sampleList)).getText().toString());

        List<String> rows = new ArrayList<>();
        RecyclerView list = chooser.findViewById(R.id.channel_recycler_view);
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(row.findViewById(R.id.channel_name).getVisibility() == View.VISIBLE
                    ? text(row, R.id.channel_name) + " " + text(row, R.id.channel_number)
                    : text(row, R.id.channel_city_text_view));
        }
        assertEquals("[Manila, Love Radio 90.7, Magic FM 89.9, Easy Rock 96.3, Cebu, Brigada News FM 97.1, Yes FM 91.1]", rows.toString());
    }
}
