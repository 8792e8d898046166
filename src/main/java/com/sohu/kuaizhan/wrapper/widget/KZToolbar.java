/*
 * Title bar above the web page: a weighted title plus a menu button that stays hidden until
 * setNativePopMenu gets a non-empty list. Each click builds a new PopupWindow from mMenus: a
 * ListView fed by KZPopMenusAdapter inside a KZPopupWindowLayout, sized from the dp constants and
 * placed under the button, right-aligned, with the arrow anchored at the button's centre. An item
 * click is passed to the hosting KZWebActivity, which closes the popup through dismissPopMenu. The
 * toolbar must therefore be inflated in a KZWebActivity.
 */
package com.sohu.kuaizhan.wrapper.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.KZWebActivity;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.plugins.popup.KZPopMenusAdapter;
import com.sohu.kuaizhan.wrapper.plugins.popup.KZPopupWindowLayout;
import com.sohu.kuaizhan.wrapper.utils.DisplayUtil;

import java.util.List;

/**
 * The bar above the web page: the title, and a menu button that opens the native pop-up menu.
 */
public class KZToolbar extends LinearLayout {
    /**
     * Menu width and row height in dp; they are converted to pixels each time the menu opens.
     */
    private static final int MENU_WIDTH_DP = 140;
    private static final int MENU_ITEM_HEIGHT_DP = 44;

    Button mMenuButton;
    /**
     * Holds only the most recent popup, which is the one dismissPopMenu closes.
     */
    PopupWindow mPopupWindow;
    List<KZPopMenuItem> mMenus;

    public KZToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);

        TextView title = new TextView(context);
        title.setText(R.string.app_name);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(DisplayUtil.dip2px(context, 16), 0, 0, 0);
        // Width 0 with weight 1 gives the title all the space the button leaves, which pushes the
        // button to the right edge.
        addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        // 菜单按钮，有菜单项时才显示
        mMenuButton = new Button(context);
        mMenuButton.setText("菜单");
        // Hidden at first, so the button cannot open the menu before a list is set.
        mMenuButton.setVisibility(View.GONE);
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopMenu();
            }
        });
        addView(mMenuButton);
    }

    public void setNativePopMenu(List<KZPopMenuItem> menus) {
        // The list is kept by reference and read again on every open, so later changes to it show
        // the next time the menu opens.
        mMenus = menus;
        // Both null and an empty list hide the button.
        mMenuButton.setVisibility(menus == null || menus.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void dismissPopMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void showPopMenu() {
        Context context = getContext();
        int width = DisplayUtil.dip2px(context, MENU_WIDTH_DP);
        int rowHeight = DisplayUtil.dip2px(context, MENU_ITEM_HEIGHT_DP);
        // 所有菜单项都有图标时才显示图标
        boolean withIcon = true;
        // One item without an icon turns icons off for every row: icons 5 and 0 give withIcon
        // false.
        for (KZPopMenuItem item : mMenus) {
            withIcon &= item.iconRes != 0;
        }

        KZPopupWindowLayout layout = new KZPopupWindowLayout(context);
        ListView listView = new ListView(context);
        KZPopMenusAdapter adapter = new KZPopMenusAdapter(context, listView, width, rowHeight, withIcon,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ((KZWebActivity) getContext()).onNativePopMenuItemClicked(mMenus.get(position));
                    }
                });
        adapter.addMenus(mMenus);
        listView.setAdapter(adapter);
        layout.addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // 菜单右边与按钮对齐，箭头指向按钮中心
        int height = rowHeight * mMenus.size() + layout.getArrowHeight();
        int[] location = new int[2];
        mMenuButton.getLocationOnScreen(location);
        // Aligns the menu's right edge with the button's right edge: a button at x 900 that is 160
        // px wide, with a 280 px menu, gives left 780.
        int left = location[0] + mMenuButton.getWidth() - width;
        int top = location[1] + mMenuButton.getHeight();
        layout.setWindowRect(new Rect(left, top, left + width, top + height));
        // Screen coordinates of the button's centre, which the layout uses to aim its arrow.
        layout.setAnchorPos(new Point(location[0] + mMenuButton.getWidth() / 2,
                location[1] + mMenuButton.getHeight() / 2));

        mPopupWindow = new PopupWindow(layout, width, height, true);
        // A background drawable lets outside touches and Back close a focusable popup; being
        // transparent, it leaves the layout's own drawing unchanged.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The x offset equals the one used for left above, so the shown window matches the Rect
        // given to the layout.
        mPopupWindow.showAsDropDown(mMenuButton, mMenuButton.getWidth() - width, 0);
    }
}
