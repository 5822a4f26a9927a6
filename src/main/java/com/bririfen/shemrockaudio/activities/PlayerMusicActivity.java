/*
 * onCreate shows the title and cover, sorts the path list and calls play(0). play resets the one
 * MediaPlayer, loads the path at the given index, starts it and records the index in track. When a
 * file ends, onCompletion uses track to start the next path, so the files chain to the last one,
 * after which only the control icon is refreshed. The play/pause button toggles the same player,
 * and onDestroy releases it.
 */
package com.bririfen.shemrockaudio.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririfen.shemrockaudio.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Plays a downloaded book: its local files in order, one after the other, with a play/pause
 * control. LibraryBook starts it with the extras audio_title, imageUrl and audioList.
 */
public class PlayerMusicActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    /**
     * One player for the activity's whole life: play reuses it for every track and onDestroy
     * releases it.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private ArrayList<String> audioList;
    private int track;
    private ImageView btnPlayPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_music);
        ((TextView) findViewById(R.id.audio_title)).setText(getIntent().getStringExtra("audio_title"));
        Picasso.with(this).load(getIntent().getStringExtra("imageUrl")).placeholder(R.drawable.audio_full)
                .into((ImageView) findViewById(R.id.audio_cover));
        // the files are named in the book's order
        audioList = getIntent().getStringArrayListExtra("audioList");
        // String order of the full paths: in one folder, jungle_book_1.mp3 comes before
        // jungle_book_2.mp3 whatever order the intent listed them in.
        Collections.sort(audioList);
        btnPlayPause = (ImageView) findViewById(R.id.btnPlayPause);
        btnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                } else {
                    mediaPlayer.start();
                }
                // The icon follows the player's actual state after the toggle, not the branch
                // taken.
                showControl();
            }
        });
        mediaPlayer.setOnCompletionListener(this);
        play(0);
    }

    private void play(int index) {
        track = index;
        try {
            // reset returns the player to its idle state, where setDataSource is allowed, whether
            // it was playing, paused or finished.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioList.get(index));
            // prepare is synchronous, so start can follow at once; an IOException skips start, and
            // showControl then shows the play icon.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        showControl();
    }

    private void showControl() {
        btnPlayPause.setImageResource(mediaPlayer.isPlaying() ? R.drawable.ic_stop : R.drawable.ic_play);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Example: with three files, completion of index 1 plays index 2, and completion of index
        // 2 only shows the play icon.
        if (track + 1 < audioList.size()) {
            play(track + 1);
        } else {
            showControl();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
