/*
 * Drives SampleChooserActivity against the API server that AppTestBase starts, whose stubs list
 * two cities with five stations. It checks the list rows, the one-day cache of the station list,
 * the first and last rows, the network error dialog, the analytics logging and the rating prompt.
 * The list has nine adapter rows: row 0 opens the continents screen, rows 1 to 7 are cities and
 * their stations, and row 8 opens a link.
 */
package com.rs.philippines_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.philippines_radio.core.Core;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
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
        // Skips the first and last rows, which are not channels; a row whose name is visible is a
        // station, any other is a city header.
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = row(list, i).itemView;
            rows.add(row.findViewById(R.id.channel_name).getVisibility() == View.VISIBLE
                    ? text(row, R.id.channel_name) + " " + text(row, R.id.channel_number)
                    : text(row, R.id.channel_city_text_view));
        }
        assertEquals("[Manila, Love Radio 90.7, Magic FM 89.9, Easy Rock 96.3, Cebu, Brigada News FM 97.1, Yes FM 91.1]", rows.toString());
    }

    @Test
    public void listComesFromTheCacheWithinTheDayAndGoneFavouritesAreDropped() throws Exception {
        // Stores one id that the stubs list and one that they do not.
        FMMOB.getEditor().putString("favoursList", "[\"101\",\"999\"]").apply();
        startChooserWithList();
        // Only the first start fetched the list.
        assertEquals(1, api.requests.size());
        // "999" was dropped because no loaded station has that id.
        assertEquals("[\"101\"]", Core.getInstance().getFavoursList().toString());

        // Emptying the in-memory list makes a second activity load again; within the day it reads
        // the cache, so the request count stays at one.
        Samples.MISCLIST.clear();
        RecyclerView list = Robolectric.buildActivity(SampleChooserActivity.class).setup().get().findViewById(R.id.channel_recycler_view);
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(1, api.requests.size());
    }

    @Test
    public void firstRowOpensContinentsAndLastRowOpensTheLink() throws Exception {
        SampleChooserActivity chooser = startChooserWithList().get();
        RecyclerView list = chooser.findViewById(R.id.channel_recycler_view);
        // Row 0 and the toolbar text each start ContinentListActivity; getNextStartedActivity
        // takes each intent off the queue, so the second check sees a new start.
        row(list, 0).itemView.performClick();
        assertEquals(ContinentListActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        tapWord(chooser.findViewById(R.id.sample_chooser_toolbar), "Radio from other countries");
        assertEquals(ContinentListActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        row(list, 8).itemView.performClick();
        Intent link = shadowOf(chooser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://bnc.lt/m/6fPMtqmeKo", link.getDataString());
    }

    @Test
    public void serverUnreachableShowsNetworkErrorKeepsFavouritesAndTryAgainLoads() throws Exception {
        // Binds a free port and closes it again, so connecting to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        networkErrorThenTryAgainLoads("http://127.0.0.1:" + closedPort + "/radio-api");
    }

    @Test
    public void replyThatIsNotStationJsonShowsNetworkErrorKeepsFavouritesAndTryAgainLoads() throws Exception {
        // Same server, under a path whose reply is not station JSON.
        networkErrorThenTryAgainLoads(api.url().replace("radio-api", "elsewhere"));
    }

    private static void networkErrorThenTryAgainLoads(String failingUrl) throws Exception {
        FMMOB.getEditor().putString("favoursList", "[\"101\",\"201\"]").apply();
        // Set before the activity is built, so its first request fails.
        System.setProperty("radio.api.url", failingUrl);
        RecyclerView list = Robolectric.buildActivity(SampleChooserActivity.class).setup().get().findViewById(R.id.channel_recycler_view);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Network Error:", dialogTitle(dialog));
        assertEquals("[\"101\",\"201\"]", Core.getInstance().getFavoursList().toString());

        // Put back before the retry, so the negative button's reload reaches the working server.
        System.setProperty("radio.api.url", api.url());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // waitFor runs the main looper, which lets the retry's callback fill the list.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("/radio-api/stations", api.requests.get(api.requests.size() - 1));
    }

    @Test
    public void eventNameIsFormattedAndLoggedAndScreensAreTracked() throws Exception {
        startChooserWithList();
        FMMOB application = (FMMOB) RuntimeEnvironment.getApplication();
        // The logged name is lower-cased, with spaces and parentheses turned into underscores:
        // "Now Playing (FM)" becomes "now_playing__fm_".
        application.logEventToFirebaseAnalytics(application, "Now Playing (FM)", "Radio");
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            events.add(item.msg);
        }
        assertTrue(events.toString(), events.contains("now_playing__fm_ item_id=Radio"));
        assertTrue(events.contains("sample_chooser_activity item_id=Sample chooser activity opened"));
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg.contains("Sample chooser activity opened"));
    }

    @Test
    public void ratingPromptFromTheSecondStartUntilRatedOrDeclined() throws Exception {
        startChooserWithList();
        // The first start, launch count 1, shows no prompt; the next start does.
        assertNull(prompt());

        AlertDialog prompt = startAndGetPrompt();
        assertTrue(dialogTitle(prompt).startsWith("Spread the Love"));
        assertEquals("Rate Now", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Later", prompt.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("No Thanks", prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Later leaves the prompt active, so the next start asks again.
        click(prompt, DialogInterface.BUTTON_NEUTRAL);

        click(startAndGetPrompt(), DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.rs.philippines_radio", store.getDataString());
        // After Rate Now, no later start shows the prompt.
        assertNull(startAndGetPrompt());
    }

    @Test
    public void noThanksStopsTheRatingPrompt() throws Exception {
        startChooserWithList();
        click(startAndGetPrompt(), DialogInterface.BUTTON_NEGATIVE);
        assertNull(startAndGetPrompt());
    }

    private static AlertDialog startAndGetPrompt() {
        // Reset so that getLatestDialog can only return a dialog from this start.
        ShadowDialog.reset();
        Robolectric.buildActivity(SampleChooserActivity.class).setup();
        return prompt();
    }

    private static AlertDialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when the latest dialog is not an alert dialog or has already been dismissed.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the looper runs the work that the click posted, such as the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogTitle(Dialog dialog) {
        // Reads the title from the view that the appcompat alert layout uses for it.
        return ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
