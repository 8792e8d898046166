package com.sohu.kuaizhan.wrapper.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.plugins.popup.KZPopupWindowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KZToolbarTest {
    MainActivity mActivity;
    KZToolbar mToolbar;
    KZPopupWindowLayout mLayout;

    @Before
    public void openMenu() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mToolbar = (KZToolbar) mActivity.findViewById(R.id.toolbar);
        mToolbar.mMenuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mLayout = (KZPopupWindowLayout) mToolbar.mPopupWindow.getContentView();
    }

    private View row(int position) {
        return ((ListView) mLayout.getChildAt(0)).getChildAt(position);
    }

    @Test
    public void menuButtonOpensPopupUnderIt() {
        assertTrue(mToolbar.mPopupWindow.isShowing());
        assertEquals(2, ((ListView) mLayout.getChildAt(0)).getChildCount());
        String[] names = {"分享", "回到首页"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) row(i).findViewById(R.id.pop_menu_item_title)).getText().toString());
            ImageView icon = (ImageView) row(i).findViewById(R.id.menu_item_icon);
            assertEquals(View.VISIBLE, icon.getVisibility());
            assertNotNull(icon.getDrawable());
        }
        // the arrow, at mapAnchorX in the popup's window, points at the button's centre
        int popupX = ((WindowManager.LayoutParams) mLayout.getRootView().getLayoutParams()).x;
        int[] button = new int[2];
        mToolbar.mMenuButton.getLocationInWindow(button);
        assertEquals(button[0] + mToolbar.mMenuButton.getWidth() / 2, popupX + mLayout.mapAnchorX());
    }

    @Test
    public void menuItemsShareAndGoHome() {
        row(0).performClick();
        Intent send = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://localhost:8765/", send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(mToolbar.mPopupWindow.isShowing());

        mActivity.loadUrl("http://localhost:8765/other");
        mToolbar.mMenuButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mLayout = (KZPopupWindowLayout) mToolbar.mPopupWindow.getContentView();
        row(1).performClick();
        assertEquals("http://localhost:8765/", shadowOf(mActivity.<android.webkit.WebView>findViewById(R.id.web_view)).getLastLoadedUrl());
        assertFalse(mToolbar.mPopupWindow.isShowing());
    }
}
