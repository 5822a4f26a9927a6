/*
 * Plays one mp3 from the "Read and Shine" folder in external storage, first downloading it on a
 * background task if it is absent. The file name comes from the int extra "kee" on the hosting
 * activity's intent, so an extra of 3 gives song3.mp3 and a missing extra gives song0.mp3.
 * onCreateView finds the views and either starts playback at once or starts the download; after a
 * download the play button creates the player. While playing, UpdateSongTime reposts itself to
 * move the seek bar and elapsed time, touches on the bar seek the player, and onDestroyView stops
 * the updates and releases the player.
 */
package com.bririfen.shemrockaudio.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bririfen.shemrockaudio.R;
import com.facebook.FacebookSdk;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

public class MusicPlayer extends Fragment implements View.OnClickListener {
    public static int oneTimeOnly = 0;
    private File f;
    private String songName;
    private MediaPlayer mediaPlayer;
    private ImageView listenbookimage;
    private String[] urlStringArray;
    private String url;
    /**
     * Runs UpdateSongTime on the main thread; the same instance is needed to remove it in
     * onDestroyView.
     */
    private final Handler handler = new Handler();
    private View view;
    private int mediaFileLengthInMilliseconds;
    private ImageView playMusic;
    private ImageView btnStop;
    private SeekBar main_seekbar;
    /**
     * Positions from the player in milliseconds, kept as doubles and cast back to int or long for
     * the bar and the text.
     */
    private double startTime = 0;
    private double finalTime = 0;
    private Handler myHandler = new Handler();
    private int forwardTime = 5000;
    private int backwardTime = 5000;
    private SeekBar seekbar;
    private TextView txt_timer;
    private TextView txt_timerEnd;


    // updates the elapsed time and the seek bar every 100 ms
    private Runnable UpdateSongTime = new Runnable() {
        public void run() {
            // Reads the player on each tick, so this runnable is only posted after mediaPlayer
            // exists; example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as 2:05.
            startTime = mediaPlayer.getCurrentPosition();
            txt_timer.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) startTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) startTime) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) startTime))));

            main_seekbar.setProgress((int) startTime);
            // Reposting itself keeps the updates running until onDestroyView removes the callback.
            handler.postDelayed(this, 100);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_music_player, container, false);
        initViewId();
        Picasso.with(getContext()).load("https://images.example/assets/images/books/mobile/9788131934067.jpg").placeholder(R.drawable.audio_full).into(listenbookimage);
        return view;
    }

    private void initViewId() {
        listenbookimage = view.findViewById(R.id.listenbookimage);
        txt_timer = view.findViewById(R.id.main_tv_timer);
        txt_timerEnd = view.findViewById(R.id.main_tv_timerEnd);
        main_seekbar = view.findViewById(R.id.main_seekbar);
        playMusic = view.findViewById(R.id.playMusic);
        btnStop = view.findViewById(R.id.btnStop);
        btnStop.setOnClickListener(this);
        playMusic.setOnClickListener(this);

        // main seek bar change
        seekbarProgress();


        // mkdirs creates the folder and any missing parents, and does nothing if it already
        // exists.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Read and Shine");
        folder.mkdirs();

        int songNumber = getActivity().getIntent().getIntExtra("kee", 0);
        f = new File(folder, "song" + songNumber + ".mp3");

        // An existing file plays as soon as the view is created; otherwise the fixed URL is
        // downloaded into f and playback waits for the play button.
        if (f.exists()) {
            playMusic();
        } else {
            new DownloadFileAsync().execute("http://media.example/demo/media/wysiwyg/TREASURE_ISLAND.mp3");
        }
    }



    //backgroud thread for download music copy and store...
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url) {
            int count;

            // A failure returns null, which onPostExecute reports, and removes the partial file so
            // that the next start downloads it again.
            try {
                // Writes to the outer fragment's f, the same file playMusic later reads.
                URL u = new URL(url[0]);

                URLConnection conection = u.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(u.openStream(),
                        10 * 1024);

                OutputStream output = new FileOutputStream(f);


                // Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
                // stream.
                byte data[] = new byte[1024];
                long total = 0;
                // Progress is a whole-percent string, so 512000 of 1024000 bytes gives "50";
                // onProgressUpdate does nothing with it.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / lenghtOfFile) + "");
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // Returning the URL marks success for onPostExecute, which only checks the result
                // for null.
                return url[0];

            } catch (Exception e) {
                f.delete();
            }
            return null;

        }
        // update the progress bar
        @Override
        protected void onProgressUpdate(String... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            // A screen left during the download has no activity to show the toast on.
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(),result != null ? "Download successfully completed" : "Download failed",Toast.LENGTH_SHORT).show();

        }

    }






    //play music
    private void playMusic() {
        try {
            // Each call makes a new player and replaces the field.
            mediaPlayer = new MediaPlayer();
            Uri myUri = Uri.fromFile(f);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(FacebookSdk.getApplicationContext(), myUri);
            // prepare is synchronous, so the duration and position read below are valid once it
            // returns.
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    finalTime = mp.getDuration();
                    startTime = mp.getCurrentPosition();
                    main_seekbar.setMax((int) finalTime);
                    txt_timerEnd.setText(String.format("%d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                            TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                                    .toMinutes((long) finalTime)))
                    );
                    main_seekbar.setProgress((int) startTime);
                    handler.postDelayed(UpdateSongTime, 100);

                }
            });

            if (mediaPlayer == null) {
                btnStop.setVisibility(View.VISIBLE);
                playMusic.setVisibility(View.INVISIBLE);
                btnStop.setEnabled(false);
                playMusic.setEnabled(false);
            }
            // The bar's max becomes the duration in milliseconds, so progress values and seekTo
            // share one unit.
            mediaPlayer.start();
            finalTime = mediaPlayer.getDuration();
            startTime = mediaPlayer.getCurrentPosition();
            main_seekbar.setMax((int) finalTime);
            txt_timerEnd.setText(String.format("%d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) finalTime),
                    TimeUnit.MILLISECONDS.toSeconds((long) finalTime)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                            .toMinutes((long) finalTime)))
            );
            main_seekbar.setProgress((int) startTime);
            handler.postDelayed(UpdateSongTime, 100);

            // After completion the buttons switch back to play; pressing play then calls start on
            // the same player, which begins again from the start.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    btnStop.setVisibility(View.INVISIBLE);
                    playMusic.setVisibility(View.VISIBLE);
                }

            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void seekbarProgress() {
        // Returning false lets the SeekBar handle the touch as usual so its thumb still moves;
        // seekChange runs for every touch event, not only on release.
        main_seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                seekChange(v);


                return false;
            }
        });
    }

    private void seekChange(View v) {

        SeekBar sb = (SeekBar) v;
        // Progress and seekTo both use milliseconds, because the bar's max is the duration in ms.
        // Before the player exists, as while the file downloads, the touch only moves the thumb.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(sb.getProgress());
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.playMusic:
                // The file may have been downloaded after the screen opened, with no player yet.
                if (mediaPlayer == null) {
                    playMusic();
                } else {
                    mediaPlayer.start();
                }
                btnStop.setVisibility(View.VISIBLE);
                playMusic.setVisibility(View.INVISIBLE);
                break;
            case R.id.btnStop:
                // Pausing keeps the position, so the next press of play resumes from it.
                mediaPlayer.pause();
                btnStop.setVisibility(View.INVISIBLE);
                playMusic.setVisibility(View.VISIBLE);
                break;
        }
    }

    // Leaving the screen stops the updates and releases the player; a new view plays again.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the callback stops the ticks that would otherwise read a released player.
        handler.removeCallbacks(UpdateSongTime);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
