package com.bririfen.shemrockaudio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.bririfen.shemrockaudio.ApiInterFcae.ApiClient;
import com.bririfen.shemrockaudio.ApiInterFcae.ApiInterFcae;
import com.bririfen.shemrockaudio.activities.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the tests, which run the app against the server stand-in. */
final class TestSupport {

    static final String TREASURE_ISLAND = "9788131934067";
    static final String JUNGLE_BOOK = "9780140437768";

    static ApiInterFcae api() {
        return ApiClient.getClient().create(ApiInterFcae.class);
    }

    static String newEmail() {
        return "reader" + System.nanoTime() + "@mail.example";
    }

    /** Registers a new user with the server and keeps its e-mail where SignUp does. */
    static String signedInUser(String... barcodes) throws IOException {
        String email = newEmail();
        api().getRegister("Ann", "Reader", email, "secret", "key").execute();
        for (String barcode : barcodes) {
            api().getSaveBarCodeOfBook(email, barcode, "1", "key").execute();
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("saveUserDetails", 0).edit()
                .putString("email_Id", email).commit();
        return email;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static AppCompatActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment screen(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** How many AsyncTasks have ended, for a wait on the downloads. */
    static long tasksDone() {
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getCompletedTaskCount();
    }

    private static OkHttpClient[] clients() {
        return new OkHttpClient[]{(OkHttpClient) ApiClient.getClient().callFactory(),
                ReflectionHelpers.getStaticField(AndroidNetworking.class, "client")};
    }

    /** Whether every call of Retrofit and of AndroidNetworking has been answered. */
    static boolean callsDone() {
        for (OkHttpClient client : clients()) {
            if (client.dispatcher().runningCallsCount() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs run while the app's connections go through a proxy on this machine that breaks each
     * one off after the first bytes of its answer, as a network that drops does.
     */
    static void throughABreakingNetwork(ThrowingRunnable run) throws Throwable {
        try (ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try (Socket socket = proxy.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                        }
                        socket.getOutputStream().write(
                                "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n4\r\nID3x\r\n".getBytes("UTF-8"));
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            for (String scheme : new String[]{"http", "https"}) {
                System.setProperty(scheme + ".proxyHost", "localhost");
                System.setProperty(scheme + ".proxyPort", "" + proxy.getLocalPort());
            }
            for (OkHttpClient client : clients()) {
                client.connectionPool().evictAll();
            }
            run.run();
        } finally {
            for (String scheme : new String[]{"http", "https"}) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            }
        }
    }

    /**
     * Lets each test's calls be answered within it; an answer that came in the next test would
     * reach screens and dialogs of the one before.
     */
    static TestRule answeredCalls() {
        return (test, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                test.evaluate();
                waitFor(TestSupport::callsDone);
            }
        };
    }

    /** Runs the main looper until done holds, while the server and background threads answer. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
