package com.rs.philippines_radio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the host (Robolectric) creates FMMOB and opens the launcher,
 * SampleChooserActivity, against the API at radio.api.url (the stand-in's default address unless
 * given); this waits for the channel list and prints its rows. Not part of the test run:
 * mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        if (System.getProperty("radio.api.url") == null) {
            System.setProperty("radio.api.url", "http://127.0.0.1:8080/radio-api");
        }
        SampleChooserActivity chooser = Robolectric.buildActivity(SampleChooserActivity.class).setup().visible().get();
        RecyclerView list = chooser.findViewById(R.id.channel_recycler_view);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() <= 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            System.out.println(row(row, R.id.channel_city_text_view) + row(row, R.id.channel_number)
                    + row(row, R.id.channel_name) + row(row, R.id.deep_linking_description));
        }
    }

    private static String row(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE && view.length() > 0 ? view.getText() + "  " : "";
    }
}
