/*
 * Feeds a ListView with pop-menu items, inflating each row once and reusing it through a view
 * holder stored in the view tag. Every row gets the fixed height passed in, and an icon is shown
 * or hidden according to one flag for the whole adapter. Row clicks are caught on the row view and
 * forwarded to the supplied OnItemClickListener, with the ListView as the parent, so callers
 * receive AdapterView-style callbacks. addMenus, addMenu and clear change the list and notify the
 * view.
 */
package com.sohu.kuaizhan.wrapper.plugins.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单项的适配器
 */
public class KZPopMenusAdapter extends BaseAdapter {
    List<KZPopMenuItem> mMenuItems = new ArrayList<>();
    Context mContext;
    boolean mMenuWithIcon;
    ListView mListView;
    LayoutInflater mLayoutInflater;
    /**
     * height becomes each row's fixed pixel height.
     */
    private int width, height;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * listView is used only as the parent argument passed to the click listener.
     */
    public KZPopMenusAdapter(Context context, ListView listView, int width, int height, boolean menuWithIcon,
                             AdapterView.OnItemClickListener onItemClickListener) {
        super();
        this.mContext = context;
        this.mListView = listView;
        this.width = width;
        this.height = height;
        this.mMenuWithIcon = menuWithIcon;

        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Appends rather than replaces, so call clear first to swap menus. An item added twice shows
     * twice.
     */
    public void addMenus(List<KZPopMenuItem> menus) {
        mMenuItems.addAll(menus);
        notifyDataSetChanged();
    }

    public void addMenu(KZPopMenuItem menu) {
        mMenuItems.add(menu);
        notifyDataSetChanged();
    }

    public void clear() {
        mMenuItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMenuItems == null ? 0 : mMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuItems == null ? null : mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its position.
        return mMenuItems == null ? 0 : position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PopMenuHolder menuHolder;
        // The first inflation looks up the child views and stores them in the tag, and recycled
        // rows reuse that holder.
        if (convertView == null) {
            menuHolder = new PopMenuHolder();

            // Inflating without a parent drops the root's XML layout params, and the
            // setLayoutParams call below supplies them.
            convertView = mLayoutInflater.inflate(R.layout.kz_sdk_popup_menu_item_layout, null);
            menuHolder.mMenuTitle = convertView.findViewById(R.id.pop_menu_item_title); // 弹出菜单栏文字
            menuHolder.mMenuIcon = convertView.findViewById(R.id.menu_item_icon);   // 弹出菜单栏图像

            menuHolder.mMenuContainer = convertView.findViewById(R.id.pop_menu_item_container);

            convertView.setTag(menuHolder);
        } else {
            menuHolder = (PopMenuHolder) convertView.getTag();
        }

        // Set again on every bind so the listener captures the current position; otherwise a
        // recycled row would report its old position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mListView, view, position, getItemId(position));
                }
            }
        });

        // With icons, the title sits left-aligned beside the icon. Without icons, the icon is
        // removed from layout and the title is centred.
        if (mMenuWithIcon) {
            menuHolder.mMenuIcon.setVisibility(View.VISIBLE);
            menuHolder.mMenuTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else {
            menuHolder.mMenuIcon.setVisibility(View.GONE);
            menuHolder.mMenuTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        menuHolder.mMenuContainer.setGravity(Gravity.CENTER);

        // For example, height 120 makes each row 120 px tall and as wide as the list.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        bindData(menuHolder, position);

        return convertView;
    }

    // binding data and menu
    private void bindData(PopMenuHolder holder, int position) {
        if (null == mMenuItems || null == holder) {
            return;
        }

        final KZPopMenuItem menuItem = mMenuItems.get(position);
        // A null or empty name shows as an empty title.
        holder.mMenuTitle.setText(TextUtils.isEmpty(menuItem.name) ? "" : menuItem.name);
        if (mMenuWithIcon) {
            // The icon is resolved from iconRes only in icon mode.
            holder.mMenuIcon.setImageDrawable(DisplayUtil.getDrawable(mContext, menuItem.iconRes));
        }

    }

    public static class PopMenuHolder {
        TextView mMenuTitle;
        ImageView mMenuIcon;
        LinearLayout mMenuContainer;
    }

}
