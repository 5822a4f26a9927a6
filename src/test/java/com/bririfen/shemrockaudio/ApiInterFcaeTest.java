/*
 * Calls each endpoint of ApiInterFcae synchronously through api() and compares the Status, Code
 * and Message of the answers with the server's texts, and checks that answer bodies reach the log.
 * execute() blocks until the answer is in, so these tests need no waiting.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.TREASURE_ISLAND;
import static com.bririfen.shemrockaudio.TestSupport.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bririfen.shemrockaudio.audiobook.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ApiInterFcaeTest {

    private static void assertAnswer(boolean status, int code, String message, ApiResponse answer) {
        assertEquals(status, answer.getStatus());
        assertEquals(code, answer.getCode());
        assertEquals(message, answer.getMessage());
    }

    @Test
    public void eachCallGivesTheServersAnswer() throws Exception {
        String email = TestSupport.signedInUser(TREASURE_ISLAND);
        assertAnswer(true, 200, "Login successful", api().getLoginData(email, "secret", "key").execute().body());
        // A null query means none of the login's parameters, the password included, are carried in
        // the URL.
        assertEquals("the password stays out of the url", null, api().getLoginData(email, "secret", "key").request().url().query());
        assertAnswer(false, 401, "Wrong e-mail or password", api().getLoginData(email, "wrong", "key").execute().body());
        assertAnswer(true, 200, "Login successful", api().getSocialLogin("Ann", "Reader", email, "", "key").execute().body());
        assertAnswer(true, 200, "A reset link was sent to your e-mail", api().getReSetPassword(email, "key").execute().body());
        assertAnswer(true, 200, "Book found", api().getMusicDetail(TREASURE_ISLAND, "key").execute().body());

        // The first library entry's id addresses the book in both delete calls.
        String libraryId = api().getLibrayMusicData(email, "key").execute().body().getData().get(0).getLibraryId();
        assertAnswer(true, 200, "Book removed from your library", api().getMusicDelete(libraryId, "key").execute().body());
        // The repeated delete of the same id gets 404, which shows the first removal took effect
        // on the server.
        assertAnswer(false, 404, "No such library entry", api().getMusicDelete(libraryId, "key").execute().body());
    }

    @Test
    public void theClientLogsEachAnswer() throws Exception {
        api().getMusicDetail(TREASURE_ISLAND, "key").execute();

        // ShadowLog collects android.util.Log output, so finding the JSON Message there shows the
        // client logs raw answer bodies.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("\"Message\":\"Book found\"")));
    }
}
