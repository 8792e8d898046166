/*
 * Unit checks of the popup helpers. KZPopMenusAdapter without icons must hide the icon, centre the
 * title, rebind a recycled row to its new item and report the row's position on click.
 * KZPopupWindowLayout.mapAnchorX turns a screen anchor x into x inside the window rect.
 */
package com.sohu.kuaizhan.wrapper.plugins.popup;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KZPopupRulesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void adapterWithoutIconsCentresRecycledRows() {
        final int[] clicked = {-1};
        ListView list = new ListView(mContext);
        // Width 100, row height 40, icons off; the listener records the clicked position.
        KZPopMenusAdapter adapter = new KZPopMenusAdapter(mContext, list, 100, 40, false,
                (parent, view, position, id) -> clicked[0] = position);
        KZPopMenuItem named = new KZPopMenuItem();
        named.name = "分享";
        adapter.addMenus(Arrays.asList(named, new KZPopMenuItem()));

        View row = adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.menu_item_icon).getVisibility());
        assertEquals(Gravity.CENTER_HORIZONTAL, ((TextView) row.findViewById(R.id.pop_menu_item_title)).getGravity()
                & Gravity.HORIZONTAL_GRAVITY_MASK);

        // Row 0 is passed back as convertView, so the adapter must rebind it; item 1 has a null
        // name and must show an empty title.
        View recycled = adapter.getView(1, row, list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.pop_menu_item_title)).getText().toString());
        // The rebound row must report position 1, not the 0 it was first built for.
        recycled.performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void mapAnchorXKeepsAnchorInsideWindow() {
        KZPopupWindowLayout layout = new KZPopupWindowLayout(mContext);
        layout.setWindowRect(new Rect(100, 0, 500, 50));
        // The window spans x 100 to 500. An anchor at 300 maps to 200, one at the left edge to 0,
        // and one past the right edge at 600 also to 200.
        int[][] anchorToX = {{300, 200}, {100, 0}, {600, 200}};
        for (int[] pair : anchorToX) {
            layout.setAnchorPos(new Point(pair[0], 0));
            assertEquals(pair[1], layout.mapAnchorX());
        }
    }
}
