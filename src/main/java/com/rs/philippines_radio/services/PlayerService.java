/*
 * Each start command releases any earlier player, builds a new MediaPlayer for the intent's data
 * and prepares it asynchronously. onPrepared then starts playback and posts the ongoing
 * notification. Core's playerServiceStarted flag is set on every start and cleared in onDestroy;
 * PlayerActivity reads it to choose between stopping and starting.
 */
package com.rs.philippines_radio.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.rs.philippines_radio.R;
import com.rs.philippines_radio.core.Core;

/**
 * Plays the stream that it is started with on the platform's MediaPlayer, and shows notification
 * 5781285 with the station's name while it plays. A new start replaces the stream.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener {

    public static final int NOTIFICATION_ID = 5781285;
    private static final String CHANNEL_ID = "player";

    private MediaPlayer mediaPlayer;
    private String contentNameString;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Releasing first stops the previous stream, so two stations never play over each other.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        contentNameString = intent.getStringExtra("content_name");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(this, intent.getData());
            // prepareAsync returns at once, so buffering the stream does not block the main
            // thread. If setDataSource throws, nothing plays and no notification appears, yet the
            // flag below is still set.
            mediaPlayer.prepareAsync();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Core.getInstance().setPlayerServiceStarted(true);
        // With START_NOT_STICKY the system does not recreate the service after its process is
        // killed, so onStartCommand gets no null intent from a restart.
        return START_NOT_STICKY;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; creating one that already exists
        // again has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Player", NotificationManager.IMPORTANCE_LOW));
        }
        // Uses the same id that onDestroy cancels; setOngoing keeps the user from swiping the
        // notification away while playing.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.playing_icon)
                .setContentTitle(contentNameString)
                .setContentText("Now Playing...")
                .setOngoing(true)
                .build());
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            // Set to null so that a later start or destroy does not release it again.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        Core.getInstance().setPlayerServiceStarted(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
