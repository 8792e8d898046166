package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.kuaizhan.wrapper.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String HOME = "http://localhost:8765/";
    private static final String TARGET = "http://localhost:8765/target";
    private static final String AD_LINK = "http://localhost:8765/promo";

    private static ActivityController<MainActivity> start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static String loaded(MainActivity activity) {
        return shadowOf(activity.appView).getLastLoadedUrl();
    }

    private static int menuButtonVisibility(MainActivity activity) {
        return ((ViewGroup) activity.mKZToolbar).getChildAt(1).getVisibility();
    }

    @Test
    public void adLinkComesFirst() {
        MainActivity activity = start(new Intent().putExtra(Constants.EXTRA_AD_URL, AD_LINK)
                .putExtra("INTENT_KEY_TARGET_URL", TARGET)).get();
        assertEquals(AD_LINK, loaded(activity));
        assertEquals(1, activity.mSource);
    }

    @Test
    public void targetUrlOpensThatPage() {
        MainActivity activity = start(new Intent().putExtra("INTENT_KEY_TARGET_URL", TARGET)).get();
        assertEquals(TARGET, loaded(activity));
        assertEquals(0, activity.mSource);
        assertEquals(View.GONE, menuButtonVisibility(activity));
    }

    @Test
    public void plainStartOpensHomePageWithMenu() {
        MainActivity activity = start(new Intent()).get();
        assertEquals(HOME, loaded(activity));
        assertEquals(2, activity.mSource);
        assertEquals(View.VISIBLE, menuButtonVisibility(activity));
    }

    @Test
    public void newIntentLoadsOnlyATargetUrl() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity activity = controller.get();
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
        controller.newIntent(new Intent());
        controller.newIntent(new Intent().putExtra(Constants.EXTRA_AD_URL, AD_LINK));
        assertEquals(HOME, loaded(activity));

        controller.newIntent(new Intent().putExtra("INTENT_KEY_TARGET_URL", TARGET));
        assertEquals(TARGET, loaded(activity));
        assertEquals(0, activity.mSource);
    }
}
