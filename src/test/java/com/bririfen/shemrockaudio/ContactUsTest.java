/*
 * Drives the Contact_Us screen opened from MainActivity's menu: a full send must reach the
 * server's log and return the app to MainActivity, a recreation while the request runs must not
 * finish the new instance, and each empty or malformed field must be marked in form order with
 * nothing sent. Fields are filled and the send button clicked as a user would, and the server side
 * is checked by reading its log file.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.bririfen.shemrockaudio.activities.MainActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    @Rule
    public final TestRule answered = TestSupport.answeredCalls();

    private ActivityController<MainActivity> app;
    private AppCompatActivity activity;

    @Before
    public void openContactUs() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        shadowOf(activity).clickMenuItem(R.id.menu_contact_us);
        // Runs the fragment transaction the menu committed, so the form's fields exist before the
        // tests look them up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private EditText field(int id) {
        return (EditText) activity.findViewById(id);
    }

    private void send(String name, String email, String mobile, String comment) {
        field(R.id.txt_name).setText(name);
        field(R.id.txt_address).setText(email);
        field(R.id.txt_mobileNo).setText(mobile);
        field(R.id.txt_comment).setText(comment);
        activity.findViewById(R.id.tvSignUp).performClick();
    }

    private static String serverLog() throws Exception {
        // A relative path, resolved against the working directory the tests run in.
        return new String(Files.readAllBytes(Paths.get("target/server/server.log")), "UTF-8");
    }

    @Test
    public void theServerStoresEachFieldAndTheAppReturnsToMain() throws Exception {
        // A fresh e-mail per test lets the log be searched for this run's entry alone.
        String email = TestSupport.newEmail();
        send("Ann Reader", email, "5550100", "Loved it");
        waitFor(activity::isFinishing);

        // Besides finishing, the screen must have started MainActivity, so the next started intent
        // names it.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(serverLog().contains("contact name=Ann Reader phone=5550100 email=" + email + " comment=Loved it"));
    }

    @Test
    public void anAnswerAfterTheScreenTurnedLeavesTheNewScreenOpen() throws Exception {
        send("Ann Reader", TestSupport.newEmail(), "5550100", "Loved it");
        // The answer arrives after recreation, at the old instance's callback; the new instance
        // must stay open.
        app.recreate();
        waitFor(TestSupport::callsDone);

        assertFalse(app.get().isFinishing());
    }

    @Test
    public void anEmptyOrInvalidFieldIsMarkedAndNothingIsSent() throws Exception {
        String email = TestSupport.newEmail();
        // Each send fills all four fields, so only the field left wrong differs and the checks
        // follow form order: name, e-mail, mobile, comment.
        send("", email, "5550100", "hi");
        assertEquals(activity.getString(R.string.name_error), field(R.id.txt_name).getError());
        send("Ann", "", "5550100", "hi");
        assertEquals(activity.getString(R.string.email_error), field(R.id.txt_address).getError());
        // ann@ is not empty but fails the e-mail pattern, so it gets the format error rather than
        // the empty one.
        send("Ann", "ann@", "5550100", "hi");
        assertEquals(activity.getString(R.string.invalid_email_error), field(R.id.txt_address).getError());
        send("Ann", email, "", "hi");
        assertEquals(activity.getString(R.string.mobile_error), field(R.id.txt_mobileNo).getError());
        send("Ann", email, "5550100", "");
        assertEquals(activity.getString(R.string.comment_error), field(R.id.txt_comment).getError());

        // Gives any request sent by mistake time to reach the server and its answer time to be
        // handled before nothing-sent is asserted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(serverLog().contains(email));
    }
}
