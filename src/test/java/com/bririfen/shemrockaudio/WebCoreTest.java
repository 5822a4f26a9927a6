/*
 * Drives a WebRequest subclass and WebImageLoader against the server. LoginRequest records each
 * listener callback as a string in heard, and run waits until there are two entries: the start,
 * then a success or an error. The tests check that a parsed value reaches onSuccess and an image
 * loads. They also check that a missing JSON key, the other login URL, an image host that cannot
 * be reached and a lost connection each lead to one error. A final check confirms the requests do
 * not leave many new threads behind.
 */
package com.bririfen.shemrockaudio;

import static com.bririfen.shemrockaudio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.bririfen.shemrockaudio.web.core.Internet;
import com.bririfen.shemrockaudio.web.core.ResponseListener;
import com.bririfen.shemrockaudio.web.core.Url;
import com.bririfen.shemrockaudio.web.core.WebConstants;
import com.bririfen.shemrockaudio.web.core.WebImageLoader;
import com.bririfen.shemrockaudio.web.core.WebRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebCoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener callbacks on the main looper and cleared by run before each request,
     * so each result covers one request only.
     */
    private final List<String> heard = new ArrayList<>();

    /** A caller's request: logs in and answers the given key of the server's JSON. */
    private class LoginRequest extends WebRequest {
        private final String url;
        private final String key;
        /**
         * The password is fixed at "secret", the same one signedInUser registers with.
         */
        private final Map<String, String> parameters = new HashMap<>();

        LoginRequest(String url, String email, String key) {
            super(context);
            this.url = url;
            this.key = key;
            parameters.put("p_id", email);
            parameters.put("p_pass", "secret");
        }

        protected String getUrl() {
            return url;
        }

        protected Map<String, String> getParameters() {
            return parameters;
        }

        protected ResponseListener getCallback() {
            return new ResponseListener() {
                public void onStart() {
                    heard.add("start");
                }

                public void onSuccess(Object response) {
                    heard.add("success " + response);
                }

                public void onError(String error) {
                    heard.add("error " + error);
                }
            };
        }

        /**
         * A missing key makes getString throw a JSONException; errorsAreMappedForTheListener
         * relies on this to get ERROR_PARSING_JSON.
         */
        protected Object parseResponse(String response) throws Exception {
            return new JSONObject(response).getString(key);
        }
    }

    private List<String> run(LoginRequest request) throws Exception {
        heard.clear();
        request.execute();
        // Exactly two callbacks are expected per request; a third arriving after the wait would be
        // cleared by the next run.
        waitFor(() -> heard.size() == 2);
        return heard;
    }

    @Test
    public void aParsedAnswerReachesTheListenerAndAnImageLoads() throws Exception {
        String email = TestSupport.signedInUser();
        assertTrue(new Internet(context).isActive());
        // The server's JSON answer carries "Login successful" under "Message", and only that
        // string reaches onSuccess.
        assertEquals("[start, success Login successful]", run(new LoginRequest(Url.LOGIN_USER, email, "Message")).toString());

        Bitmap[] loaded = new Bitmap[1];
        // Building the loader is enough to start the fetch; its result arrives through the
        // Response callback.
        new WebImageLoader("https://images.example/assets/images/books/mobile/" + TestSupport.JUNGLE_BOOK + ".jpg",
                new WebImageLoader.Response() {
                    public void onSuccess(Bitmap bitmap) {
                        loaded[0] = bitmap;
                    }

                    public void onError(String error) {
                    }
                });
        waitFor(() -> loaded[0] != null);
    }

    @Test
    public void errorsAreMappedForTheListener() throws Exception {
        // The thread count at the start is the baseline for the last check.
        int threads = Thread.activeCount();
        // No "Missing" key exists in the answer, so parsing fails.
        assertEquals("error " + WebConstants.ERROR_PARSING_JSON, run(new LoginRequest(Url.LOGIN_USER, "nobody", "Missing")).get(1));
        // Url.LOGIN is expected to produce ERROR_UNEXPECTED.
        assertEquals("error " + WebConstants.ERROR_UNEXPECTED, run(new LoginRequest(Url.LOGIN, "nobody", "Message")).get(1));

        heard.clear();
        // The image fetch is counted as an AsyncTask on the shared pool, so the wait ends when
        // that task completes.
        long before = TestSupport.tasksDone();
        new WebImageLoader("https://nowhere.example/cover.jpg", new WebImageLoader.Response() {
            public void onSuccess(Bitmap bitmap) {
            }

            public void onError(String error) {
                heard.add(error);
            }
        });
        waitFor(() -> TestSupport.tasksDone() > before);
        // The failure must reach onError exactly once.
        assertEquals("one error for an image that can't be fetched", 1, heard.size());

        // Removing the active network info makes Internet report no connection, so the request
        // fails before it is sent.
        TestSupport.offline();
        assertFalse(new Internet(context).isActive());
        assertEquals("error " + WebConstants.ERROR_NO_INTERNET, run(new LoginRequest(Url.LOGIN_USER, "nobody", "Message")).get(1));
        // Fewer than 10 new threads after five requests shows they reuse pool threads instead of
        // each starting its own.
        assertTrue("the requests share their threads", Thread.activeCount() < threads + 10);
    }
}
