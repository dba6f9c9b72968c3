/*
 * Exercises playback from the channel list through PlayerActivity to PlayerService. A tapped row
 * records a player intent, and building the player activity records a service start. play() then
 * creates or reuses the service so that the Robolectric MediaPlayer shadow can play the stream.
 * Shared state lives in the Core singleton, which holds the service-started flag, the same-channel
 * flag and the favourites. It also lives in the application shadow, whose queues of started and
 * stopped services are drained in order. Notifications are read back from the shadow
 * NotificationManager by their fixed id.
 */
package com.rs.philippines_radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.rs.philippines_radio.core.Core;
import com.rs.philippines_radio.services.PlayerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class PlayerTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the channel list's row and gives the PlayerActivity intent that it starts. */
    private Intent tap(SampleChooserActivity chooser, int position) {
        RecyclerView list = chooser.findViewById(R.id.channel_recycler_view);
        row(list, position).itemView.performClick();
        return shadowOf(chooser).getNextStartedActivity();
    }

    /** Opens the player as the host would and runs the service that it starts, if any. */
    private ServiceController<PlayerService> play(Intent playerIntent, ServiceController<PlayerService> service) {
        // Setting up the activity is what records the service start. When no start is recorded,
        // the given controller is returned unchanged.
        Robolectric.buildActivity(PlayerActivity.class, playerIntent).setup();
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        if (serviceIntent != null) {
            // The shadow player only prepares data sources it has been told about, so the stream
            // URI is registered with a 60000 ms duration before the service runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, serviceIntent.getData()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            // The first call builds and creates the service. Later calls hand the new intent to
            // the same controller, so the running instance gets another start command.
            service = (service == null ? Robolectric.buildService(PlayerService.class, serviceIntent).create() : service.withIntent(serviceIntent)).startCommand(0, 1);
            // Idling lets the posted prepare and start work run before the caller checks
            // isPlaying.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return service;
    }

    private static MediaPlayer player(ServiceController<PlayerService> service) {
        // Reads the service's private mediaPlayer field by reflection, so renaming that field
        // breaks these tests.
        return ReflectionHelpers.getField(service.get(), "mediaPlayer");
    }

    private DataSource stream(String id) {
        // A stream URI is the API base plus /streams/ and the station id; row 2, for example,
        // plays 101.
        return DataSource.toDataSource(app, Uri.parse(api.url() + "/streams/" + id));
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5781285);
    }

    @Test
    public void tappedStationPlaysWithNotificationAndShowsInTheNowPlayingBar() throws Exception {
        ActivityController<SampleChooserActivity> controller = startChooserWithList();
        SampleChooserActivity chooser = controller.get();
        Intent playerIntent = tap(chooser, 2);
        assertEquals(PlayerActivity.class.getName(), playerIntent.getComponent().getClassName());
        assertEquals(api.url() + "/streams/101", playerIntent.getDataString());
        // The assertions tie row 2 to content_position 1, so the position in the intent is not the
        // row index.
        assertEquals(1, playerIntent.getIntExtra("content_position", -1));
        assertEquals("Love Radio", playerIntent.getStringExtra("content_name"));

        ServiceController<PlayerService> service = play(playerIntent, null);
        assertTrue(player(service).isPlaying());
        assertEquals(stream("101"), shadowOf(player(service)).getDataSource());
        assertEquals("Love Radio", notification().extras.getString(Notification.EXTRA_TITLE));

        // Pausing and resuming the chooser lets it refresh the now-playing bar from the playback
        // that is running.
        controller.pause().resume();
        assertEquals("Love Radio", text(chooser.getWindow().getDecorView(), R.id.channel_now_playing_name));
        assertEquals("Now Playing...", text(chooser.getWindow().getDecorView(), R.id.channel_now_playing_description));
        chooser.findViewById(R.id.channel_now_playing).performClick();
        assertEquals("Love Radio", shadowOf(chooser).getNextStartedActivity().getStringExtra("content_name"));
        assertTrue(Core.getInstance().getPlayingSameChannel());

        // Destroying the chooser stops the service and removes the notification. The service's own
        // destroy then clears the started flag in Core.
        controller.destroy();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(notification());
        service.destroy();
        assertFalse(Core.getInstance().getPlayerServiceStarted());
    }

    @Test
    public void sameStationKeepsPlayingAndAnotherReplacesTheStream() throws Exception {
        SampleChooserActivity chooser = startChooserWithList().get();
        ServiceController<PlayerService> service = play(tap(chooser, 2), null);
        MediaPlayer first = player(service);
        // Drains any stop that is already queued, so the checks below see only the stops caused by
        // the next taps.
        shadowOf(app).getNextStoppedService();

        // Tapping the station that is already playing must neither stop the service nor replace
        // its MediaPlayer instance.
        play(tap(chooser, 2), service);
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(player(service) == first && first.isPlaying());

        // A different station stops the service and points the player at stream 102.
        play(tap(chooser, 3), service);
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(stream("102"), shadowOf(player(service)).getDataSource());
        assertTrue(player(service).isPlaying());
    }

    @Test
    public void playerControlsStopStartAndAddTheFavourite() throws Exception {
        SampleChooserActivity chooser = startChooserWithList().get();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, tap(chooser, 3)).setup().get();
        assertEquals("Magic FM", text(player.getWindow().getDecorView(), R.id.player_channel_name));
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The first press stops the service. The Core flag is then reset by hand, as the service's
        // destroy does, so that the second press starts the stream again.
        player.findViewById(R.id.player_play_button).performClick();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Core.getInstance().setPlayerServiceStarted(false);
        player.findViewById(R.id.player_play_button).performClick();
        assertEquals(api.url() + "/streams/102", shadowOf(app).getNextStartedService().getDataString());

        // Favouriting stores the station id as a string in Core's list.
        player.findViewById(R.id.player_favour_button).performClick();
        assertEquals("[\"102\"]", Core.getInstance().getFavoursList().toString());
    }
}
