/*
 * Exercises the MusicPlayer screen inside MainActivity against Robolectric's ShadowMediaPlayer,
 * where every data source reports a length of 125400 ms. Each test opens the screen through the
 * menu. The player's state is then read from the fragment's mediaPlayer field, reached by
 * reflection. The tests cover a song that must first be downloaded, a song already on external
 * storage played with its timer, seek bar and buttons, a download whose connection breaks, and a
 * download that finishes after the screen is gone.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.tasksDone;
import static com.bririfen.shemrockaudio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bririfen.shemrockaudio.activities.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Rule
    public final TestRule answered = TestSupport.answeredCalls();

    private AppCompatActivity activity;

    @Before
    public void longSongs() {
        // MediaInfo takes a duration and a preparation delay. 125400 ms is 125.4 s, that is 2 min
        // 5.4 s, which the end label must show as "2:05"; the delay of 0 makes preparing finish at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125400, 0));
    }

    /**
     * Extras in start reach MainActivity. Idling afterwards lets the menu's fragment transaction
     * commit before the screen is read.
     */
    private void openPlayer(Intent start) {
        activity = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        shadowOf(activity).clickMenuItem(R.id.menu_music_player);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowMediaPlayer player() {
        // The lookup goes by the field name "mediaPlayer", so renaming that field in MusicPlayer
        // breaks it only when the tests run.
        return shadowOf((MediaPlayer) ReflectionHelpers.getField(TestSupport.screen(activity), "mediaPlayer"));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The hidden button is expected to be INVISIBLE, not GONE.
     */
    private void assertShown(int shown, int hidden) {
        assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(hidden).getVisibility());
    }

    @Test
    public void aMissingSongIsDownloadedAndThenPlayed() throws Exception {
        // The count is taken before the screen opens, so the wait below ends only when an
        // AsyncTask that finished afterwards, the download, has completed.
        long before = tasksDone();
        openPlayer(new Intent());
        waitFor(() -> tasksDone() > before);
        File song = new File(Environment.getExternalStorageDirectory(), "Read and Shine/song0.mp3");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/TREASURE_ISLAND.mp3")), Files.readAllBytes(song.toPath()));
        assertEquals("Download successfully completed", ShadowToast.getTextOfLatestToast());
        // A touch-down on the seek bar at (0, 0) is sent before anything plays, so the screen must
        // accept seek bar input while the player is idle.
        activity.findViewById(R.id.main_seekbar).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        click(R.id.playMusic);
        assertEquals(State.STARTED, player().getState());
        assertShown(R.id.btnStop, R.id.playMusic);
        // 125400 ms gives 2 whole minutes and 5 whole seconds, hence "2:05".
        assertEquals("2:05", text(R.id.main_tv_timerEnd));
    }

    @Test
    public void aPresentSongPlaysWithTimeSeekBarAndButtons() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Read and Shine");
        folder.mkdirs();
        new File(folder, "song3.mp3").createNewFile();
        // With the extra "kee" set to 3, the empty song3.mp3 created above must become the
        // player's data source, and playback must start without a download.
        openPlayer(new Intent().putExtra("kee", 3));
        assertEquals(State.STARTED, player().getState());
        assertEquals(DataSource.toDataSource(activity, Uri.fromFile(new File(folder, "song3.mp3"))), player().getDataSource());

        // The extra 50 ms lets an update that falls due at 2000 ms run. The timer shows whole
        // seconds, "0:02", and the 100 ms tolerance below accepts any progress from 1900 to 2100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2050));
        assertEquals("0:02", text(R.id.main_tv_timer));
        assertEquals("2:05", text(R.id.main_tv_timerEnd));
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.main_seekbar);
        // The seek bar's maximum is the song's length in milliseconds.
        assertEquals(125400, seekBar.getMax());
        assertEquals(2000, seekBar.getProgress(), 100);

        click(R.id.btnStop);
        assertEquals(State.PAUSED, player().getState());
        assertShown(R.id.playMusic, R.id.btnStop);
        click(R.id.playMusic);
        assertEquals(State.STARTED, player().getState());
        assertShown(R.id.btnStop, R.id.playMusic);

        // The shadow is kept before pressing back because afterwards the container may no longer
        // hold MusicPlayer to look the field up in; END then shows the player was released.
        ShadowMediaPlayer playing = player();
        activity.onBackPressed();
        assertEquals(State.END, playing.getState());
    }

    @Test
    public void aDownloadThatBreaksOffIsReportedAndRemoved() throws Throwable {
        // Each connection made inside this block gets a few bytes of a chunked answer and is then
        // closed, so the download ends early.
        TestSupport.throughABreakingNetwork(() -> {
            long before = tasksDone();
            openPlayer(new Intent());
            waitFor(() -> tasksDone() > before);
        });

        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // No partial song0.mp3 may be left behind after the failure.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Read and Shine/song0.mp3").exists());
    }

    @Test
    public void aDownloadOutlivesTheScreenThatStartedIt() throws Exception {
        List<Runnable> downloads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the download starts only after back has
        // closed the screen.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        openPlayer(new Intent());
        activity.onBackPressed();
        downloads.forEach(Runnable::run);
        // Idling delivers whatever the finished download posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(Environment.getExternalStorageDirectory(), "Read and Shine/song0.mp3").exists());
    }
}
