/*
 * Opens SearchSampleActivity from the chooser's action bar, drives its SearchView and reads back
 * the names of the rows that the filter leaves. The search view is created with the options menu
 * and read through reflection, so openSearch rebuilds the menu and waits until the private
 * searchView field is set before any query runs. Matching ignores case and covers the station
 * name, the city and the frequency, and an empty query gives no rows.
 */
package com.rs.philippines_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends AppTestBase {

    private static List<String> search(SearchSampleActivity activity, String query) {
        SearchView searchView = ReflectionHelpers.getField(activity, "searchView");
        // Passing false submits nothing, so the text change alone has to drive the filtering.
        searchView.setQuery(query, false);
        RecyclerView results = activity.findViewById(R.id.recyclerView);
        // Layout creates the row views that row() reads the names from.
        layout(results);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getItemCount(); i++) {
            names.add(text(row(results, i).itemView, R.id.channel_name));
        }
        return names;
    }

    private static SearchSampleActivity openSearch() throws Exception {
        SampleChooserActivity chooser = startChooserWithList().get();
        // A tap on the word, which lies over the button, as a user taps the button.
        tapWord(chooser.getSupportActionBar().getCustomView(), "Search");
        Intent intent = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SearchSampleActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SearchSampleActivity> controller = Robolectric.buildActivity(SearchSampleActivity.class, intent).setup().visible();
        // Building the menu creates the search view, which the wait below then finds.
        controller.get().invalidateOptionsMenu();
        waitFor(() -> ReflectionHelpers.getField(controller.get(), "searchView") != null);
        return controller.get();
    }

    @Test
    public void typingFiltersByNameCityAndNumberAndAResultPlays() throws Exception {
        SearchSampleActivity activity = openSearch();
        assertEquals("[Magic FM]", search(activity, "MAGIC").toString());
        assertEquals("[Brigada News FM, Yes FM]", search(activity, "cEBU").toString());
        assertEquals("[Love Radio]", search(activity, "90.7").toString());
        assertEquals("[Magic FM, Brigada News FM, Yes FM]", search(activity, "fm").toString());
        assertEquals("[Love Radio, Magic FM, Easy Rock]", search(activity, "manila").toString());
        // An empty query clears the results instead of listing every station.
        assertEquals("[]", search(activity, "").toString());

        search(activity, "rock");
        row((RecyclerView) activity.findViewById(R.id.recyclerView), 0).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Easy Rock", player.getStringExtra("content_name"));
    }

    @Test
    public void finishBroadcastAndUpCloseTheScreen() throws Exception {
        SearchSampleActivity activity = openSearch();
        // A broadcast with this action and message finishes the screen. The receiver runs on the
        // main looper, so the test polls isFinishing.
        activity.sendBroadcast(new Intent("com.finish.search.RECEIVER").putExtra("message", "finish search"));
        waitFor(activity::isFinishing);

        SearchSampleActivity other = openSearch();
        // The home item acts as up and finishes the screen at once.
        other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(other.isFinishing());
    }
}
