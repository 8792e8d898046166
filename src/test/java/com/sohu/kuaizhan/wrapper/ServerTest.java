package com.sohu.kuaizhan.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The app API on the configured port: a path in answers gets its response, any other 404. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, MockResponse> answers = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path includes the query string, so keys look like /app/version?site_id=1001.
                return answers.getOrDefault(request.getPath(), new MockResponse().setResponseCode(404));
            }
        });
        // A fixed port, because the URLs the app loads point at localhost:8765; another process on
        // that port makes the start fail.
        server.start(8765);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Lets real time pass for the network, and the clock for the timers, until done or millis pass. */
    public static void waitFor(long millis, BooleanSupplier done) throws InterruptedException {
        // Steps of 20 ms: sleeping lets OkHttp's threads answer, and idling the paused main looper
        // runs what they post and moves its clock the same amount.
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
