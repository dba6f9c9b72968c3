/*
 * Walks the screens that list radio apps for other countries: the chooser's first row opens a
 * continent list, a continent opens a list of apps with flags, and an app opens its details with
 * an icon, a screenshot pager and an open button. Each step opens the next activity from the
 * intent the previous one recorded, after checking that the intent names the expected class. Lists
 * and detail screens are polled with waitFor because their data arrives from the API off the main
 * thread. The files in the appsImageDir folder and the API request log show which images came from
 * storage and which came from the network.
 */
package com.rs.philippines_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class OtherCountriesTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Asserting the component first means that a tap which started the wrong screen fails
        // here, not later in a view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static RecyclerView listOf(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        // The adapter is only set once the data has loaded, so the helper waits for it and then
        // lays the list out so that row() has views to return.
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        return list;
    }

    private static AppDetailsActivity details(int appId) throws Exception {
        AppDetailsActivity details = open(AppDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("appId", appId));
        // Opens the details screen directly by appId and waits until the name text is filled,
        // which marks the load as done.
        waitFor(() -> text(details.getWindow().getDecorView(), R.id.app_details_name_text_view).length() > 0);
        return details;
    }

    private static File[] savedImages() {
        // Lists the app's private appsImageDir folder, where downloaded images are saved; callers
        // check for null before counting the files.
        return RuntimeEnvironment.getApplication().getDir("appsImageDir", Context.MODE_PRIVATE).listFiles();
    }

    @Test
    public void continentsThenAppsWithFlagsThenDetailsWithIconScreenshotsAndLink() throws Exception {
        SampleChooserActivity chooser = startChooserWithList().get();
        // Row 0 of the chooser leads to the continents screen instead of a player.
        row((RecyclerView) chooser.findViewById(R.id.channel_recycler_view), 0).itemView.performClick();
        ContinentListActivity continents = open(ContinentListActivity.class, shadowOf(chooser).getNextStartedActivity());
        RecyclerView continentList = listOf(continents, R.id.continents_list_recycle_view);
        assertEquals(2, continentList.getAdapter().getItemCount());
        assertEquals("Asia", text(row(continentList, 0).itemView, R.id.continent_name_text_view));
        row(continentList, 0).itemView.performClick();

        AppsListActivity apps = open(AppsListActivity.class, shadowOf(continents).getNextStartedActivity());
        RecyclerView appList = listOf(apps, R.id.apps_list_recycle_view);
        assertEquals(2, appList.getAdapter().getItemCount());
        assertEquals("Philippines", text(row(appList, 0).itemView, R.id.app_name_text_view));
        ImageView flag = row(appList, 0).itemView.findViewById(R.id.apps_list_flag_image_view);
        // Flags load in the background, so the click waits until the drawable is set.
        waitFor(() -> flag.getDrawable() != null);
        row(appList, 0).itemView.performClick();

        AppDetailsActivity details = open(AppDetailsActivity.class, shadowOf(apps).getNextStartedActivity());
        waitFor(() -> ((ImageView) details.findViewById(R.id.app_details_icon_image_view)).getDrawable() != null);
        assertEquals("Download the Philippines radio app today", text(details.getWindow().getDecorView(), R.id.app_details_name_text_view));
        ViewPager pager = details.findViewById(R.id.app_details_screenshots_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager holds three screenshots and wraps around: left from the first page goes to
        // index 2, and right from there returns to 0.
        details.findViewById(R.id.app_details_image_left_relative_layout).performClick();
        assertEquals(2, pager.getCurrentItem());
        details.findViewById(R.id.app_details_image_right_relative_layout).performClick();
        assertEquals(0, pager.getCurrentItem());

        Button button = details.findViewById(R.id.app_details_open_app_button);
        assertTrue(button.isEnabled());
        button.performClick();
        // The button starts an intent whose data is the app's deep link.
        assertEquals("https://example.com/open/philippines", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void appWithoutDeepLinkHasAGreyButtonThatIsOff() throws Exception {
        // App 7 has no deep link, so its button is disabled and its background is a plain gray
        // ColorDrawable.
        Button button = details(7).findViewById(R.id.app_details_open_app_button);
        assertFalse(button.isEnabled());
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.gray), ((ColorDrawable) button.getBackground()).getColor());
    }

    @Test
    public void unknownAppShowsAlertWhoseRefreshAsksAgain() throws Exception {
        // appId 99 is unknown to the API, so the load ends in an alert instead of filled details.
        AppDetailsActivity details = open(AppDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class).putExtra("appId", 99));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // With no screenshots loaded, the arrow areas leave the pager at index 0.
        details.findViewById(R.id.app_details_image_left_relative_layout).performClick();
        details.findViewById(R.id.app_details_image_right_relative_layout).performClick();
        assertEquals(0, ((ViewPager) details.findViewById(R.id.app_details_screenshots_view_pager)).getCurrentItem());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Network error(13).", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != alert && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(2, api.requests.size());
    }

    @Test
    public void secondVisitReadsImagesFromStorage() throws Exception {
        ViewPager pager = details(6).findViewById(R.id.app_details_screenshots_view_pager);
        // The first load saves three images, and showing the third page adds one more. Both waits
        // must pass before the log is cleared.
        waitFor(() -> savedImages() != null && savedImages().length == 3);
        pager.setCurrentItem(2);
        waitFor(() -> savedImages().length == 4);
        // Clearing the log makes the final check count only the requests from the second visit.
        api.requests.clear();

        AppDetailsActivity again = details(6);
        ((ViewPager) again.findViewById(R.id.app_details_screenshots_view_pager)).setCurrentItem(2);
        assertNotNull(((ImageView) again.findViewById(R.id.app_details_icon_image_view)).getDrawable());
        // The sleep and the idle give any background image fetch time to reach the server, so an
        // unexpected fetch would show in the log; only the appDetails call may appear.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[/radio-api/appDetails]", api.requests.toString());
    }
}
