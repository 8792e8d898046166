package com.sohu.kuaizhan.wrapper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sohu.kuaizhan.wrapper.ServerTest;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class VersionUtilsTest extends ServerTest {

    private MainActivity open(int latestVersionCode) {
        answers.put("/app/version?site_id=1001", new MockResponse().setBody("{\"versionCode\":" + latestVersionCode
                + ",\"versionName\":\"1.1\",\"downloadUrl\":\"http://localhost:8765/app.apk\"}"));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newerVersionOffersDownload() throws Exception {
        MainActivity activity = open(2);
        waitFor(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/app.apk", view.getDataString());
    }

    @Test
    public void sameVersionIsQuietAndCheckedDaily() throws Exception {
        MainActivity activity = open(1);
        waitFor(3000, () -> !VersionUtils.shouldCheck(activity));
        assertFalse(VersionUtils.shouldCheck(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        VersionUtils.checkVersion(activity, true);
        waitFor(3000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        activity.getSharedPreferences("version_check", Context.MODE_PRIVATE).edit()
                .putLong("last_check", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
        assertTrue(VersionUtils.shouldCheck(activity));
        activity.getSharedPreferences("version_check", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(VersionUtils.shouldCheck(activity));
    }

    @Test
    public void failedCheckRunsAgain() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(3000, () -> server.getRequestCount() > 0);
        waitFor(300, () -> false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(VersionUtils.shouldCheck(activity));
    }
}
