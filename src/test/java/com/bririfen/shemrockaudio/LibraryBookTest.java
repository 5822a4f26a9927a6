/*
 * Robolectric tests of the library screen: listing and caching the user's books in
 * DatabaseHandler, keeping the cache when a refresh fails, listing only the signed-in e-mail's
 * cached rows offline, downloading a book into its folder under filesDir/books, deleting it, and
 * playing it in PlayerMusicActivity. Rows are reached through the RecyclerView's view holders, and
 * a control's state is read from the drawable resource its ImageView was built from. A book
 * already on the device is simulated by creating empty files in the folder a download would fill.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.JUNGLE_BOOK;
import static com.bririfen.shemrockaudio.TestSupport.TREASURE_ISLAND;
import static com.bririfen.shemrockaudio.TestSupport.tasksDone;
import static com.bririfen.shemrockaudio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririfen.shemrockaudio.DataBase.DatabaseHandler;
import com.bririfen.shemrockaudio.ModelData.LibraryModel;
import com.bririfen.shemrockaudio.activities.MainActivity;
import com.bririfen.shemrockaudio.activities.PlayerMusicActivity;
import com.bririfen.shemrockaudio.fragments.LibraryBook;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryBookTest {

    @Rule
    public final TestRule answered = TestSupport.answeredCalls();

    private AppCompatActivity activity;
    private RecyclerView list;

    /**
     * Starts the app and returns once the RecyclerView holds exactly the given number of rows, for
     * example 2 for a user with two books.
     */
    private void startWithRows(int rows) throws InterruptedException {
        activity = TestSupport.startApp();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == rows);
    }

    private View row(int position, int id) {
        // Only for laid-out rows: findViewHolderForAdapterPosition returns null for a position not
        // on screen.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int control(int position) {
        // The resource id the control's drawable was created from, for example
        // R.drawable.ic_delete for a downloaded book.
        return shadowOf(((ImageView) row(position, R.id.book_control)).getDrawable()).getCreatedFromResId();
    }

    private File bookDir(String libraryId) {
        // The same folder FileUtils uses, as FileUtilsTest checks for id 7.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "books/" + libraryId);
    }

    private static String libraryIdOf(String email) throws Exception {
        // Asks the server directly for the user's first library entry.
        return TestSupport.api().getLibrayMusicData(email, "key").execute().body().getData().get(0).getLibraryId();
    }

    /** A book as DownloaderUtils left it, with its files in the book's folder. */
    private String downloadedBook(String email, String... files) throws Exception {
        String libraryId = libraryIdOf(email);
        bookDir(libraryId).mkdirs();
        for (String file : files) {
            new File(bookDir(libraryId), file).createNewFile();
        }
        return libraryId;
    }

    @Test
    public void onlineTheUsersBooksAreListedAndCached() throws Exception {
        String email = TestSupport.signedInUser(TREASURE_ISLAND, JUNGLE_BOOK);
        startWithRows(2);

        assertEquals("Treasure Island", ((TextView) row(0, R.id.book_title)).getText().toString());
        assertEquals("The Jungle Book", ((TextView) row(1, R.id.book_title)).getText().toString());
        assertNotNull(((ImageView) row(0, R.id.book_cover)).getDrawable());
        assertEquals(R.drawable.ic_download, control(0));
        ArrayList<LibraryModel> cached = new DatabaseHandler(activity).getUserData();
        assertEquals(2, cached.size());
        // Index 1 is the second book in server order, cached with the signed-in e-mail as its user
        // id.
        assertEquals(email, cached.get(1).getUserId());
        assertEquals("The Jungle Book", cached.get(1).getBook_title());
    }

    @Test
    public void aRefreshThatFailsKeepsTheCachedBooks() throws Throwable {
        TestSupport.signedInUser(TREASURE_ISLAND, JUNGLE_BOOK);
        startWithRows(2);
        // Only the second start goes through the breaking network, so the rows cached by the first
        // start are what must survive.
        TestSupport.throughABreakingNetwork(() -> {
            TestSupport.startApp();
            waitFor(TestSupport::callsDone);
        });

        assertEquals(2, new DatabaseHandler(activity).getUserData().size());
    }

    @Test
    public void answersThatOutliveTheirScreenLeaveNoDialogOpen() throws Exception {
        TestSupport.signedInUser();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen pauses, resumes and is destroyed while its requests may still run; answers
        // arriving afterwards must not leave a dialog showing.
        app.pause().resume();
        app.pause().stop().destroy();
        waitFor(TestSupport::callsDone);

        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void offlineTheCachedRowsOfThatEmailAreListed() throws Exception {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Two users' rows are cached, each with an id from its e-mail's first three letters, ann
        // and bob; only bob's may be listed.
        for (String email : new String[]{"ann@mail.example", "bob@mail.example"}) {
            LibraryModel book = new LibraryModel();
            book.setLibrary_id(email.substring(0, 3));
            book.setUserId(email);
            book.setBook_title("Book of " + email);
            book.setImageUrl("https://images.example/assets/images/books/mobile/" + JUNGLE_BOOK + ".jpg");
            db.insertBook(book);
        }
        // Signs bob in the way SignUp does, under email_Id in saveUserDetails; mode 0 is
        // MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("saveUserDetails", 0).edit()
                .putString("email_Id", "bob@mail.example").commit();
        TestSupport.offline();
        startWithRows(1);

        assertEquals("Book of bob@mail.example", ((TextView) row(0, R.id.book_title)).getText().toString());
    }

    @Test
    public void aTapDownloadsTheMp3FilesOfTheBook() throws Exception {
        String libraryId = libraryIdOf(TestSupport.signedInUser(TREASURE_ISLAND));
        startWithRows(1);
        // The count is captured before the tap so the wait ends only once it grows past this
        // value, after the tap's work.
        long before = tasksDone();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> tasksDone() > before);

        String[] files = bookDir(libraryId).list();
        Arrays.sort(files);
        // Both MP3 files of Treasure Island land in its folder; they are sorted here since
        // File.list gives no fixed order.
        assertArrayEquals(new String[]{"treasure_island_1.mp3", "treasure_island_2.mp3"}, files);
        // Byte-for-byte equal to the file under stubs/server.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/treasure_island_2.mp3")),
                Files.readAllBytes(new File(bookDir(libraryId), "treasure_island_2.mp3").toPath()));
        // After the download the row's icon has become delete, so the row was rebound.
        assertEquals(R.drawable.ic_delete, control(0));
    }

    @Test
    public void aFailedDownloadLeavesNoFolder() throws Exception {
        TestSupport.signedInUser(TREASURE_ISLAND);
        startWithRows(1);
        LibraryModel book = new LibraryModel();
        // A book whose only URL cannot be fetched, handed straight to the fragment's listener
        // method as if its control had been tapped.
        book.setLibrary_id("lost");
        book.setAudioUrlList(new ArrayList<>(Collections.singletonList("https://audiobooks.example/media/lost.mp3")));
        long before = tasksDone();
        ((LibraryBook) TestSupport.screen(activity)).onDeleteOrDownloadItem(book, 0);
        waitFor(() -> tasksDone() > before);

        assertFalse(bookDir("lost").exists());
    }

    @Test
    public void theDeleteControlRemovesTheDownload() throws Exception {
        // Already downloaded, so the control starts as delete.
        String libraryId = downloadedBook(TestSupport.signedInUser(JUNGLE_BOOK), "jungle_book_1.mp3");
        startWithRows(1);
        assertEquals(R.drawable.ic_delete, control(0));
        row(0, R.id.book_control).performClick();
        // Runs the main-looper work the tap queued before the folder and icon are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(bookDir(libraryId).exists());
        assertEquals(R.drawable.ic_download, control(0));
    }

    @Test
    public void aTapOnADownloadedBookPlaysItsFilesInOrder() throws Exception {
        // Created out of order, so only the player's sort puts part 1 first.
        String libraryId = downloadedBook(TestSupport.signedInUser(JUNGLE_BOOK), "jungle_book_2.mp3", "jungle_book_1.mp3");
        startWithRows(1);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerMusicActivity.class.getName(), started.getComponent().getClassName());

        // Every source reports a 1000 ms duration and a 0 ms preparation delay, so prepare
        // succeeds at once and completion comes 1000 ms after start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PlayerMusicActivity player = Robolectric.buildActivity(PlayerMusicActivity.class, started).setup().get();
        assertEquals("The Jungle Book", ((TextView) player.findViewById(R.id.audio_title)).getText().toString());
        assertNotNull(((ImageView) player.findViewById(R.id.audio_cover)).getDrawable());
        // Read by reflection, so the field must keep the name mediaPlayer for this test.
        ShadowMediaPlayer media = shadowOf((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer"));
        String first = new File(bookDir(libraryId), "jungle_book_1.mp3").getAbsolutePath();
        assertEquals(DataSource.toDataSource(first), media.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

        // 1100 ms passes the first file's 1000 ms end, so onCompletion has already moved to index
        // 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        String second = new File(bookDir(libraryId), "jungle_book_2.mp3").getAbsolutePath();
        assertEquals(DataSource.toDataSource(second), media.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
    }

    @Test
    public void offlineTheAddButtonOnlyTellsSo() throws Exception {
        TestSupport.offline();
        startWithRows(0);
        activity.findViewById(R.id.btn_add).performClick();

        // Offline the add button only toasts; a null next intent shows no scanner was started.
        assertEquals("no internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
