/*
 * Checks through Robolectric that the launcher intent opens MainActivity with LibraryBook in its
 * container, and saves a drawn picture of that first screen. It also checks that the options menu
 * swaps the container's fragment to AddBook, Contact_Us and MusicPlayer, while the sign-up item
 * starts SignUp as a separate activity. The answeredCalls rule waits, after each test, until every
 * network call that test made has been answered.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bririfen.shemrockaudio.activities.MainActivity;
import com.bririfen.shemrockaudio.activities.SignUp;
import com.bririfen.shemrockaudio.fragments.AddBook;
import com.bririfen.shemrockaudio.fragments.Contact_Us;
import com.bririfen.shemrockaudio.fragments.LibraryBook;
import com.bririfen.shemrockaudio.fragments.MusicPlayer;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Rule
    public final TestRule answered = TestSupport.answeredCalls();

    @Test
    public void startShowsTheLibrary() throws Exception {
        // The intent comes from the package manager, so this also checks that the manifest names
        // MainActivity as the launcher entry.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bririfen.shemrockaudio");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue(screen(activity) instanceof LibraryBook);

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size after setup has laid it out; a width or height of
        // zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void theOtherScreensOpenFromTheMenu() {
        AppCompatActivity activity = TestSupport.startApp();
        ShadowActivity shadow = shadowOf(activity);

        shadow.clickMenuItem(R.id.menu_add_book);
        // Fragment transactions are committed from the main looper, so it is idled before screen()
        // reads the container; each menu click below needs the same step.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof AddBook);
        shadow.clickMenuItem(R.id.menu_contact_us);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof Contact_Us);
        shadow.clickMenuItem(R.id.menu_music_player);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(activity) instanceof MusicPlayer);
        shadow.clickMenuItem(R.id.menu_sign_up);
        // Robolectric records the started intent instead of launching SignUp, so the test reads
        // its class from getNextStartedActivity.
        assertEquals(SignUp.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
