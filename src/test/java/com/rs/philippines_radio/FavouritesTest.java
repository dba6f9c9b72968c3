/*
 * Drives the channel chooser through Robolectric to check the favourites panel: stations are added
 * from the player screen, a control in the action bar opens and closes a favourites list, and rows
 * in that list can be tapped or swiped away. The helpers share one chooser activity, and
 * addFromPlayer must run before toggle so the panel has entries to show. toggle idles the main
 * looper so the panel's state settles before the tests read the action bar or the list. Each test
 * reads the favourites back from Core.getInstance() to see what was kept.
 */
package com.rs.philippines_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.philippines_radio.core.Core;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestBase {

    /** Adds the stations at these channel rows to the favourites through the player's control. */
    private static void addFromPlayer(SampleChooserActivity chooser, int... positions) {
        RecyclerView list = chooser.findViewById(R.id.channel_recycler_view);
        for (int position : positions) {
            // Tapping a row only records a started intent, so the next line builds PlayerActivity
            // from that intent and presses its favour button; each position therefore adds the
            // station that row opens.
            row(list, position).itemView.performClick();
            Robolectric.buildActivity(PlayerActivity.class, shadowOf(chooser).getNextStartedActivity()).setup()
                    .get().findViewById(R.id.player_favour_button).performClick();
        }
    }

    private static ListView toggle(SampleChooserActivity chooser) {
        // The like area in the custom action bar opens the panel when it is closed and closes it
        // when it is open. The looper is idled so posted work finishes before the list is
        // returned, and the same list view comes back on every call.
        chooser.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_like_relative_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return chooser.findViewById(R.id.favours_list_view);
    }

    private static String actionBar(SampleChooserActivity chooser) {
        View bar = chooser.getSupportActionBar().getCustomView();
        // Joins the title text, the like text and the logo's visibility with "|" so that one
        // assertEquals checks the bar's whole state, for example "|View Favorites|logo" when the
        // panel is closed.
        return text(bar, R.id.action_bar_title_text) + "|" + text(bar, R.id.action_bar_like_text) + "|"
                + (bar.findViewById(R.id.action_bar_logo_image).getVisibility() == View.VISIBLE ? "logo" : "no logo");
    }

    private static void swipeFirstRow(ListView list, float toX) {
        // The gesture runs 5 pixels below the first visible row's top and moves right from x=10 to
        // toX, with the move event at the halfway point. The tests use 100 as a swipe that keeps
        // the row and 400 as one that removes it.
        float y = list.getChildAt(0).getTop() + 5;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, toX / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void buttonAndBackOpenAndClosePanelOfPlayerFavourites() throws Exception {
        SampleChooserActivity chooser = startChooserWithList().get();
        // Rows 3 and 6 hold the stations that the panel later lists first and second, in that
        // order.
        addFromPlayer(chooser, 3, 6);

        ListView favourites = toggle(chooser);
        assertEquals("Favorites|Close Favorites|no logo", actionBar(chooser));
        assertTrue(favourites.isShown());
        assertEquals("Magic FM", ((TextView) favourites.getAdapter().getView(0, null, favourites)).getText().toString());
        assertEquals("Brigada News FM", ((TextView) favourites.getAdapter().getView(1, null, favourites)).getText().toString());

        toggle(chooser);
        assertEquals("|View Favorites|logo", actionBar(chooser));
        assertTrue(!favourites.isShown());
        // With the panel closed, back goes to the chooser's own handling, which shows the toast
        // checked next.
        chooser.onBackPressed();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Here is the end"));

        toggle(chooser);
        // With the panel open, back only closes the panel, as the bar and visibility checks after
        // the idle show.
        chooser.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("|View Favorites|logo", actionBar(chooser));
        assertTrue(!favourites.isShown());
    }

    @Test
    public void tappedFavouritePlaysAndSwipedOneIsGoneForGood() throws Exception {
        SampleChooserActivity chooser = startChooserWithList().get();
        addFromPlayer(chooser, 3, 6);
        ListView favourites = toggle(chooser);
        // Laying out the window gives the list child views to click and to hit with touch events.
        layout(chooser.getWindow().getDecorView());

        favourites.performItemClick(favourites.getChildAt(1), 1, 1);
        assertEquals("Brigada News FM", shadowOf(chooser).getNextStartedActivity().getStringExtra("content_name"));

        // A 100-pixel swipe leaves both favourites in place. A 400-pixel swipe removes the first,
        // which leaves only the other station's id in Core and one row in the adapter.
        swipeFirstRow(favourites, 100);
        assertEquals(2, Core.getInstance().getFavoursList().length());
        swipeFirstRow(favourites, 400);
        assertEquals("[\"201\"]", Core.getInstance().getFavoursList().toString());
        assertEquals(1, favourites.getAdapter().getCount());

        // A fresh chooser rebuilds the panel from what Core kept, so the removal has to outlast
        // the first activity.
        ListView again = toggle(startChooserWithList().get());
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("Brigada News FM", ((TextView) again.getAdapter().getView(0, null, again)).getText().toString());
    }
}
