/*
 * Robolectric tests of MainActivity against ServerTest's mock server. They cover the URL loaded
 * and mSource for ad, target and plain intents; new intents under singleTask; the popup menu's
 * rows, position and actions; and the version check's dialog, toast and daily timestamp. Only
 * paths put in answers get a response; the rest get 404, which the failed-check test relies on.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.ServerTest;
import com.sohu.kuaizhan.wrapper.plugins.popup.KZPopupWindowLayout;
import com.sohu.kuaizhan.wrapper.utils.VersionUtils;
import com.squareup.okhttp.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends ServerTest {
    /**
     * Compared exactly, trailing slash included, with what the activity loads for its home page.
     */
    private static final String HOME = "http://localhost:8765/";
    private static final String TARGET = "http://localhost:8765/target";
    private static final String AD_LINK = "http://localhost:8765/promo";

    private static ActivityController<MainActivity> start(Intent intent) {
        // setup runs create, start and resume, so by the time get returns the first URL has been
        // loaded.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static String loaded(MainActivity activity) {
        // The WebView shadow records the last URL passed to loadUrl; no page is fetched.
        return shadowOf(activity.appView).getLastLoadedUrl();
    }

    private static View menuButton(MainActivity activity) {
        // Index 1 is the menu button because KZToolbar adds the title first and the button second.
        return activity.mKZToolbar.getChildAt(1);
    }

    @Test
    public void adLinkComesFirst() {
        // With both extras, the ad link must win and mSource must be 1.
        MainActivity activity = start(new Intent().putExtra(Constants.EXTRA_AD_URL, AD_LINK)
                .putExtra("INTENT_KEY_TARGET_URL", TARGET)).get();
        assertEquals(AD_LINK, loaded(activity));
        assertEquals(1, activity.mSource);
    }

    @Test
    public void targetUrlOpensThatPage() {
        // A target URL alone gives mSource 0 and no menu button.
        MainActivity activity = start(new Intent().putExtra("INTENT_KEY_TARGET_URL", TARGET)).get();
        assertEquals(TARGET, loaded(activity));
        assertEquals(0, activity.mSource);
        assertEquals(View.GONE, menuButton(activity).getVisibility());
    }

    @Test
    public void plainStartOpensHomePageWithMenu() {
        // With no extras the home page loads, mSource is 2 and the menu button shows.
        MainActivity activity = start(new Intent()).get();
        assertEquals(HOME, loaded(activity));
        assertEquals(2, activity.mSource);
        assertEquals(View.VISIBLE, menuButton(activity).getVisibility());
    }

    @Test
    public void newIntentLoadsOnlyATargetUrl() throws Exception {
        ActivityController<MainActivity> controller = start(new Intent());
        MainActivity activity = controller.get();
        // The activity must be singleTask, so later launches arrive through onNewIntent. An empty
        // intent or one with only an ad link must leave the home page; only a target URL reloads
        // and sets mSource 0.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
        controller.newIntent(new Intent());
        controller.newIntent(new Intent().putExtra(Constants.EXTRA_AD_URL, AD_LINK));
        assertEquals(HOME, loaded(activity));

        controller.newIntent(new Intent().putExtra("INTENT_KEY_TARGET_URL", TARGET));
        assertEquals(TARGET, loaded(activity));
        assertEquals(0, activity.mSource);
    }

    /** Opens the toolbar's menu and gives the popup's rows. */
    private static ListView openMenu(MainActivity activity) {
        menuButton(activity).performClick();
        // Idling runs the main-looper work the click posted, so the popup is shown and laid out
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The ListView is the first child of the layout, in the order showPopMenu adds it.
        return (ListView) ((KZPopupWindowLayout) popup().getContentView()).getChildAt(0);
    }

    private static PopupWindow popup() {
        // The latest popup in the app, so each openMenu call reads the one it just created.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void menuButtonOpensPopupUnderIt() {
        MainActivity activity = start(new Intent()).get();
        ListView rows = openMenu(activity);
        assertTrue(popup().isShowing());
        // The home page's menu has two rows, share and back home, and both have icons, so withIcon
        // is true and each icon shows.
        assertEquals(2, rows.getChildCount());
        String[] names = {"分享", "回到首页"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rows.getChildAt(i).findViewById(R.id.pop_menu_item_title)).getText().toString());
            ImageView icon = rows.getChildAt(i).findViewById(R.id.menu_item_icon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertNotNull(icon.getDrawable());
        }
        // the arrow, at mapAnchorX in the popup's window, points at the button's centre
        KZPopupWindowLayout layout = (KZPopupWindowLayout) popup().getContentView();
        // The popup window's screen x comes from its root view's WindowManager params; adding
        // mapAnchorX gives the arrow's screen x, which must be the button's centre.
        int popupX = ((WindowManager.LayoutParams) layout.getRootView().getLayoutParams()).x;
        int[] button = new int[2];
        menuButton(activity).getLocationInWindow(button);
        assertEquals(button[0] + menuButton(activity).getWidth() / 2, popupX + layout.mapAnchorX());
    }

    @Test
    public void menuItemsShareAndGoHome() {
        MainActivity activity = start(new Intent()).get();
        openMenu(activity).getChildAt(0).performClick();
        // Row 0 starts a chooser; the wrapped SEND intent must carry the current URL, and the
        // popup must close.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(HOME, send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(popup().isShowing());

        // Moving to another page first shows that row 1 really navigates back to HOME.
        activity.loadUrl(TARGET);
        openMenu(activity).getChildAt(1).performClick();
        assertEquals(HOME, loaded(activity));
        assertFalse(popup().isShowing());
    }

    private MainActivity openWithLatestVersion(int versionCode) {
        // Gson parses this JSON into AppVersion. The tests treat 1 as the installed versionCode,
        // so 2 is newer and 1 is equal.
        answers.put("/app/version?site_id=1001", new MockResponse().setBody("{\"versionCode\":" + versionCode
                + ",\"versionName\":\"1.1\",\"downloadUrl\":\"http://localhost:8765/app.apk\"}"));
        return start(new Intent()).get();
    }

    @Test
    public void newerVersionOffersDownload() throws Exception {
        MainActivity activity = openWithLatestVersion(2);
        // The response comes on a real network thread, so waitFor waits in real time until the
        // dialog appears.
        waitFor(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Tapping Update must start a VIEW intent for downloadUrl.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8765/app.apk", view.getDataString());
    }

    @Test
    public void sameVersionIsQuietAndCheckedDaily() throws Exception {
        MainActivity activity = openWithLatestVersion(1);
        // A successful answer writes last_check, so shouldCheck turns false; an equal version
        // during the automatic check shows neither dialog nor toast.
        waitFor(3000, () -> !VersionUtils.shouldCheck(activity));
        assertFalse(VersionUtils.shouldCheck(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());

        // A direct call with showLatest true must report "up to date" with a toast.
        VersionUtils.checkVersion(activity, true);
        waitFor(3000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // 25 h ago is past the 24 h interval, so a check is due; after clear the default 0 also
        // makes it due. commit writes synchronously, so the next read sees it.
        activity.getSharedPreferences("version_check", Context.MODE_PRIVATE).edit()
                .putLong("last_check", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
        assertTrue(VersionUtils.shouldCheck(activity));
        activity.getSharedPreferences("version_check", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(VersionUtils.shouldCheck(activity));
    }

    @Test
    public void failedVersionCheckRunsAgain() throws Exception {
        // The version path has no answer, so the server replies 404. ResultCallback only logs
        // that, no time is stored and the check stays due.
        MainActivity activity = start(new Intent()).get();
        waitFor(3000, () -> server.getRequestCount() > 0);
        // The condition is never true, so this just waits the full 300 ms for the failed response
        // to be handled.
        waitFor(300, () -> false);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(VersionUtils.shouldCheck(activity));
    }
}
