/*
 * A manual run that prints instead of asserting. It starts SplashActivity with a launcher intent,
 * waits up to 5 s for the ad countdown or for the splash to finish, then prints the countdown once
 * per simulated second until the splash finishes. It then builds MainActivity from the intent the
 * splash started, prints the URL its WebView loaded, and waits up to 3 s for a version dialog. It
 * borrows ServerTest.waitFor without extending ServerTest, so no mock server is started.
 */
package com.sohu.kuaizhan.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the app in its host, Robolectric, as the launcher does, against the API server on this
 * machine, and prints what each screen shows. Left out of the test run: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        TextView countDown = splash.findViewById(R.id.ads_count_down);
        System.out.println("Splash screen: the splash image");
        // waitFor lets real time pass for the network thread while also moving the looper clock
        // for the splash timers.
        ServerTest.waitFor(5000, () -> countDown.getVisibility() == View.VISIBLE || splash.isFinishing());
        System.out.println(splash.isFinishing() ? "No ad to show" : "The ad image, with its countdown:");
        while (!splash.isFinishing()) {
            System.out.println("  " + countDown.getText());
            // Each pass moves the main looper's clock one second, so the countdown's timers fire
            // and the next value is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        // The exact intent the splash started, so MainActivity receives the same extras, such as
        // an ad link.
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Started " + next.getComponent().getShortClassName() + "; its WebView loaded "
                + shadowOf(main.<WebView>findViewById(R.id.web_view)).getLastLoadedUrl());
        ServerTest.waitFor(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when no dialog appeared within 3 s, because no newer version was offered or the
        // request failed.
        if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
        }
    }
}
