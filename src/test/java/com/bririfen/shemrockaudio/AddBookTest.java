/*
 * Robolectric tests of adding books: the AddBook screen's count text, its behaviour across pause,
 * resume and recreation, and the ZxingScanner round trip from a hand-built camera frame to the
 * server and back into the library list. TestSupport prepares the signed-in user and that user's
 * books before each scenario, and the answeredCalls rule wraps every test. Frames are drawn by
 * hand so the real ZXing decoder inside ZXingScannerView reads a known barcode.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.JUNGLE_BOOK;
import static com.bririfen.shemrockaudio.TestSupport.TREASURE_ISLAND;
import static com.bririfen.shemrockaudio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririfen.shemrockaudio.activities.MainActivity;
import com.bririfen.shemrockaudio.activities.ZxingScanner;
import com.google.zxing.oned.EAN13Writer;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddBookTest {

    @Rule
    public final TestRule answered = TestSupport.answeredCalls();

    /**
     * The menu click goes through MainActivity's real handler; idling the main looper runs the
     * committed fragment transaction so the count view exists before it is looked up.
     */
    private TextView openAddBook(AppCompatActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_add_book);
        shadowOf(Looper.getMainLooper()).idle();
        return (TextView) activity.findViewById(R.id.txt_library_not);
    }

    @Test
    public void theCountOfTheLibraryIsShown() throws Exception {
        TestSupport.signedInUser(TREASURE_ISLAND, JUNGLE_BOOK);
        TextView count = openAddBook(TestSupport.startApp());
        // Two books given to signedInUser must produce the plural count text.
        waitFor(() -> count.getText().toString().equals("There are 2 books in your library"));

        // A second user with no books, on a fresh start, must see the empty text rather than the
        // previous count.
        TestSupport.signedInUser();
        TextView none = openAddBook(TestSupport.startApp());
        waitFor(() -> none.getText().toString().equals("There are no books in your library"));
    }

    @Test
    public void answersAfterAResumeAndATurnLeaveNoDialogOpen() throws Exception {
        TestSupport.signedInUser();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        // Calls started by MainActivity's launch finish first, so those still running during the
        // pause, resume and recreate are the add screen's.
        waitFor(TestSupport::callsDone);
        openAddBook(app.get());
        app.pause().resume();
        app.recreate();
        waitFor(TestSupport::callsDone);

        // ShadowDialog remembers every dialog shown; none of them may still be on screen.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        TextView count = (TextView) app.get().findViewById(R.id.txt_library_not);
        assertEquals("There are no books in your library", count.getText().toString());
    }

    /** Shows the scanner a camera frame with the EAN-13 barcode in its finder. */
    private ZxingScanner scan(Intent started, String barcode) throws Exception {
        // Registers a back-facing camera 0, so startCamera in onResume and Camera.open(0) below
        // both find a camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<ZxingScanner> controller = Robolectric.buildActivity(ZxingScanner.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A YUV 4:2:0 frame: 640 by 480 gives 307200 luminance bytes plus half as many chroma
        // bytes, 460800 in all; filling with 255 makes every pixel white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        boolean[] modules = new EAN13Writer().encode(barcode);
        // Each dark module becomes two black pixels in every row from x 65; EAN-13's 95 modules
        // span x 65 to 254, and since every row holds the bars, whatever band the decoder crops
        // contains them.
        for (int y = 0; y < 480; y++) {
            for (int m = 0; m < modules.length; m++) {
                if (modules[m]) {
                    frame[y * 640 + 65 + 2 * m] = 0;
                    frame[y * 640 + 66 + 2 * m] = 0;
                }
            }
        }
        // The content holds only the scanner view set by setContentView; feeding it the frame runs
        // the decoder as a real preview callback would.
        ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
        ((ZXingScannerView) content.getChildAt(0)).onPreviewFrame(frame, Camera.open(0));
        return controller.get();
    }

    @Test
    public void aScannedBookEntersTheLibrary() throws Exception {
        TestSupport.signedInUser();
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        AppCompatActivity activity = app.get();
        activity.findViewById(R.id.btn_add).performClick();
        app.pause();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The click must have started ZxingScanner; its intent is then reused to build the
        // scanner.
        assertEquals(ZxingScanner.class.getName(), started.getComponent().getClassName());

        ZxingScanner scanner = scan(started, JUNGLE_BOOK);
        waitFor(scanner::isFinishing);
        // The server's message for a known barcode, toasted just before the scanner finishes.
        assertEquals("Book added to your library", ShadowToast.getTextOfLatestToast());

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Resuming the main screen reloads the library, which now holds the scanned book as its
        // one row.
        app.resume();
        waitFor(() -> list.getChildCount() == 1);
    }

    @Test
    public void anUnknownBarcodeShowsTheServersMessage() throws Exception {
        TestSupport.signedInUser();
        // An empty intent is enough: the scanner reads no extras.
        ZxingScanner scanner = scan(new Intent(), "9780000000019");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No book with this barcode", ShadowToast.getTextOfLatestToast());
        // A non-200 answer keeps the scanner open for another attempt.
        assertFalse(scanner.isFinishing());
    }
}
