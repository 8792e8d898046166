/*
 * Tests SplashAndAdsFragment through SplashActivity against the mock server. A current ad shows a
 * countdown and opens MainActivity when it ends; tapping the ad passes its link; tapping the
 * countdown skips exactly once. No ad, an ended ad, an image that fails to load and a stopped
 * server must all lead straight from the splash to MainActivity. Each launch waits for the ad
 * request, then moves the clock past the splash.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.ServerTest;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.activity.SplashActivity;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import okio.Buffer;

public class SplashAndAdsFragmentTest extends ServerTest {
    SplashActivity mSplash;
    SplashAndAdsFragment mFragment;

    private void serveAd(String image, long startTime, long endTime) {
        // Serves the ad as JSON with the given image path and time window; the link is always
        // /promo.
        answers.put("/app/advertise?site_id=1001", new MockResponse().setBody("{\"adUrl\":\"http://localhost:8765/" + image
                + "\",\"adLink\":\"http://localhost:8765/promo\",\"startTime\":" + startTime + ",\"endTime\":" + endTime + "}"));
    }

    /** Starts the splash, waits for its request, and lets the 2 s of splash pass. */
    private void launch() throws Exception {
        // The count is read before the launch, so the wait below detects a new request even after
        // earlier launches in the same test.
        int requests = server.getRequestCount();
        mSplash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        mFragment = (SplashAndAdsFragment) mSplash.getFragmentManager().findFragmentById(android.R.id.content);
        waitFor(3000, () -> server.getRequestCount() > requests);
        // mAdvertise stays null when the ad path returns 404, in which case this wait simply runs
        // out.
        waitFor(300, () -> mFragment.mAdvertise != null);
        idleFor(2000);
    }

    private void launchCurrentAd() throws Exception {
        // Serves the bytes of stubs/ad.png, read relative to the working directory, so the ad
        // image loads.
        answers.put("/ad.png", new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get("stubs/ad.png")))));
        // A window from one minute before now to one minute after makes the ad current.
        serveAd("ad.png", System.currentTimeMillis() - 60000, System.currentTimeMillis() + 60000);
        launch();
        waitFor(5000, () -> countDown().getVisibility() == View.VISIBLE);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private TextView countDown() {
        return mFragment.getView().findViewById(R.id.ads_count_down);
    }

    private String started() {
        android.content.Intent intent = shadowOf(mSplash).getNextStartedActivity();
        // null when nothing has been started since the last read, which lets tests assert that no
        // start happened yet.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void currentAdCountsDownThenOpensMainActivity() throws Exception {
        launchCurrentAd();
        // The countdown starts at 3 and shows 2 a second later; MainActivity must not start until
        // two more seconds have passed.
        assertEquals("3 跳过", countDown().getText().toString());
        idleFor(1000);
        assertEquals("2 跳过", countDown().getText().toString());
        assertNull(started());
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(mSplash.isFinishing());
    }

    @Test
    public void tapOnAdOpensItsLink() throws Exception {
        launchCurrentAd();
        mFragment.getView().findViewById(R.id.splash_and_ads).performClick();
        assertEquals("http://localhost:8765/promo", shadowOf(mSplash).getNextStartedActivity().getStringExtra(Constants.EXTRA_AD_URL));
    }

    @Test
    public void tapOnCountDownSkipsOnce() throws Exception {
        launchCurrentAd();
        // getNextStartedActivity removes the intent it returns, so null after 5 more seconds
        // proves the countdown did not start MainActivity a second time.
        countDown().performClick();
        assertEquals(MainActivity.class.getName(), started());
        assertTrue(mSplash.isFinishing());
        idleFor(5000);
        assertNull(started());
    }

    private void assertMainAfterSplash() {
        assertEquals(View.GONE, countDown().getVisibility());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void withoutShowableAdMainActivityFollowsSplash() throws Exception {
        // no ad for the site
        launch();
        assertMainAfterSplash();
        // an ad that has ended
        serveAd("ad.png", 0, System.currentTimeMillis() - 1000);
        launch();
        assertNotNull(mFragment.mAdvertise);
        assertMainAfterSplash();
        // an ad whose image can't be loaded
        serveAd("missing.png", 0, System.currentTimeMillis() + 60000);
        launch();
        waitFor(3000, () -> mSplash.isFinishing());
        assertMainAfterSplash();
        // no server
        server.shutdown();
        launch();
        assertMainAfterSplash();
    }
}
