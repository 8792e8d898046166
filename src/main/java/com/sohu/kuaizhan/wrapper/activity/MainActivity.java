/*
 * Chooses which page this web activity opens from the launching intent: an ad URL, then a target
 * URL, then the home page. It records that choice in mSource as 1, 0 or 2. Only a home-page launch
 * builds the native pop menu, which holds share and go-home items. A later intent that carries a
 * target URL reloads the activity with that page. Menu clicks are matched by item id, and every
 * click is then passed on to the superclass handler.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenu;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.VersionUtils;

import java.util.ArrayList;

public class MainActivity extends KZWebActivity {
    private static String ID_MENU_SHARE = "menu_share";
    private static String ID_MENU_PERSONAL_CENTER = "menu_personal_center";
    private static String ID_MENU_REFRESH = "menu_refresh";
    private static String ID_MENU_GO_HOME = "menu_go_home";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // check app version
        if (VersionUtils.shouldCheck(this)) {
            VersionUtils.checkVersion(this, false);
        }

        // Extras are checked in priority order, so an intent that carries both an ad URL and a
        // target URL loads the ad and sets mSource to 1.
        String adUrl = getIntent().getStringExtra(Constants.EXTRA_AD_URL);
        if (adUrl != null) {
            mSource = 1;
            // 广告
            loadUrl(adUrl);
        } else {
            String targetUrl = getIntent().getStringExtra("INTENT_KEY_TARGET_URL");
            if (targetUrl != null) {
                // 指定的目标页面
                mSource = 0;
                loadUrl(targetUrl);
            } else {
                // 首页
                mSource = 2;

                // The home page loads before the menu is built, and this class builds the pop menu
                // only on this branch, so ad and target-URL launches get no menu from here.
                loadHomePage();
                initMenu();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Checking getExtras first avoids dereferencing null on an intent without extras. An
        // intent that has extras but no target URL leaves the current page and mSource unchanged.
        if (intent.getExtras() != null) {
            String targetUrl = intent.getExtras().getString("INTENT_KEY_TARGET_URL");
            if (targetUrl != null) {
                mSource = 0;
                loadUrl(targetUrl);
            }
        }
    }

    /**
     * Builds two items, share first and go-home second, and hands only the item list to the
     * toolbar. The KZPopMenu wrapper just holds the list and is not kept.
     */
    private void initMenu() {
        KZPopMenu menu = new KZPopMenu();
        menu.menus = new ArrayList<>();

        KZPopMenuItem share = new KZPopMenuItem();
        share.id = ID_MENU_SHARE;
        share.name = "分享";
        share.iconRes = R.drawable.kz_sdk_menu_item_share;

        KZPopMenuItem goHome = new KZPopMenuItem();
        goHome.id = ID_MENU_GO_HOME;
        goHome.name = "回到首页";
        goHome.iconRes = R.drawable.kz_sdk_menu_item_home;

        menu.menus.add(share);
        menu.menus.add(goHome);

        mKZToolbar.setNativePopMenu(menu.menus);
    }

    @Override
    public void onNativePopMenuItemClicked(KZPopMenuItem item) {
        // Each id gets its own if, and item.id must be non-null for equals. Because the ids
        // differ, one click runs at most one branch and then always reaches super.
        if (item.id.equals(ID_MENU_SHARE)) {
            share();
        }

        if (item.id.equals(ID_MENU_PERSONAL_CENTER)) {
            String homeUrl = KZApplication.getInstance().getHomePage();
            String personCenterUrl;
            // Joins the path with exactly one slash: a home page ending in "/site/" becomes
            // "/site/auth/me", and one ending in "/site" gets the same result.
            if (homeUrl.endsWith("/")) {
                personCenterUrl = homeUrl + "auth/me";
            } else {
                personCenterUrl = homeUrl + "/auth/me";
            }
            LogUtils.d(personCenterUrl);
            loadUrl(personCenterUrl);
        }

        if (item.id.equals(ID_MENU_REFRESH)) {
            appView.reload();
        }

        if (item.id.equals(ID_MENU_GO_HOME)) {
            loadHomePage();
        }

        // Super runs after the local handling for every item, including items already handled
        // above.
        super.onNativePopMenuItemClicked(item);
    }

}
