package com.rs.philippines_radio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rs.philippines_radio.core.Core;
import com.rs.philippines_radio.services.PlayerService;

/**
 * Plays the station whose stream is the intent's data through PlayerService, unless Core says
 * that the same channel is already playing. Its controls stop and start the stream again and add
 * the station to the favourites.
 */
public class PlayerActivity extends AppCompatActivity {

    private Uri contentUri;
    private String contentNameString;
    private Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        contentUri = getIntent().getData();
        // The sample list sends no name; its content id is shown instead.
        contentNameString = getIntent().hasExtra("content_name") ? getIntent().getStringExtra("content_name")
                : getIntent().getStringExtra("content_id");
        final int contentPosition = getIntent().getIntExtra("content_position", -1);

        ((TextView) findViewById(R.id.player_channel_name)).setText(contentNameString);

        playButton = (Button) findViewById(R.id.player_play_button);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Core.getInstance().getPlayerServiceStarted()) {
                    stopService(new Intent(getApplicationContext(), PlayerService.class));
                    playButton.setText("Play");
                }
                else {
                    startPlayerService();
                }
            }
        });

        // Only a station from the list has a position, and so an id to keep.
        Button favourButton = (Button) findViewById(R.id.player_favour_button);
        favourButton.setEnabled(contentPosition > -1);
        favourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Core.getInstance().addToFavoursList(Samples.MISCIDLIST.get(contentPosition));
            }
        });

        if (!Core.getInstance().getPlayingSameChannel()) {
            startPlayerService();
        }
        else if (!Core.getInstance().getPlayerServiceStarted()) {
            // The same channel was stopped from this screen before.
            playButton.setText("Play");
        }
    }

    private void startPlayerService() {
        Intent intentService = new Intent(getApplicationContext(), PlayerService.class)
                .setData(contentUri)
                .putExtra("content_name", contentNameString);
        startService(intentService);
        Core.getInstance().setPlayerServiceStarted(true);
        playButton.setText("Stop");
    }
}
