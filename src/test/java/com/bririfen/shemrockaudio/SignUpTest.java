/*
 * Tests the SignUp form against the server reached through ApiClient. A fresh address registers,
 * is saved under "email_Id" in the "saveUserDetails" preferences, and leads to MainActivity. An
 * address already registered shows the server's message and starts nothing. Empty or malformed
 * fields get error text and send no request.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.bririfen.shemrockaudio.activities.MainActivity;
import com.bririfen.shemrockaudio.activities.SignUp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule
    public final TestRule answered = TestSupport.answeredCalls();

    /**
     * JUnit creates a new test instance for each test, so every test gets its own freshly set-up
     * SignUp.
     */
    private final SignUp activity = Robolectric.buildActivity(SignUp.class).setup().get();

    private EditText fill(int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * Each call overwrites all four fields before clicking, so earlier values never carry over.
     */
    private void fillAndSend(String first, String last, String email, String password) {
        fill(R.id.txt_firstName, first);
        fill(R.id.txt_lastName, last);
        fill(R.id.txt_email, email);
        fill(R.id.txt_password, password);
        activity.findViewById(R.id.btnSignUp).performClick();
    }

    @Test
    public void aNewUserIsRegisteredAndItsEmailSaved() throws Exception {
        // The address contains System.nanoTime, so it has not been registered before.
        String email = TestSupport.newEmail();
        fillAndSend("Ann", "Reader", email, "secret");
        // waitFor idles the main looper up to 400 times, 25 ms apart, about ten seconds, until the
        // activity finishes.
        waitFor(activity::isFinishing);

        assertEquals(email, activity.getSharedPreferences("saveUserDetails", 0).getString("email_Id", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A login with the same password answering 200 shows that the registration reached the
        // server.
        assertEquals(200, TestSupport.api().getLoginData(email, "secret", "key").execute().body().getCode());
    }

    @Test
    public void aTakenEmailShowsTheServersMessage() throws Exception {
        // signedInUser has already registered this address, so this sign-up collides with it.
        String email = TestSupport.signedInUser();
        fillAndSend("Bob", "Other", email, "secret");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("This e-mail is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyOrInvalidFieldsAreMarkedAndNothingIsSent() throws Exception {
        String email = TestSupport.newEmail();
        fillAndSend("", "Reader", email, "secret");
        assertEquals(activity.getString(R.string.name_error), error(R.id.txt_firstName));
        fillAndSend("Ann", "Reader", "not-an-email", "secret");
        assertEquals(activity.getString(R.string.invalid_email_error), error(R.id.txt_email));
        fillAndSend("Ann", "Reader", email, "");
        assertEquals(activity.getString(R.string.password_error), error(R.id.txt_password));

        // The pause gives any request sent by mistake time to answer and show a toast. No toast,
        // and a login answering 401, show that nothing was registered.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(401, TestSupport.api().getLoginData(email, "secret", "key").execute().body().getCode());
    }

    private CharSequence error(int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }
}
