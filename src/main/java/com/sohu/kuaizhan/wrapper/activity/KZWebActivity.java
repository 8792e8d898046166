/*
 * Shows a web page in a WebView below a KZToolbar. onCreate finds both views in the
 * activity_kz_web layout, turns on JavaScript and keeps link navigation inside the view. loadUrl
 * and loadHomePage both load through appView, so neither may run before onCreate. share sends the
 * current page's title and URL to a chooser, and a native menu click closes the toolbar's popup.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.plugins.module.KZPopMenuItem;
import com.sohu.kuaizhan.wrapper.widget.KZToolbar;

/**
 * A web page under the app's toolbar.
 */
public class KZWebActivity extends Activity {
    // 页面来源：0 指定页面，1 广告，2 首页
    protected int mSource;

    protected WebView appView;
    protected KZToolbar mKZToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kz_web);

        // The protected fields are set here, so subclasses and tests can read them only after
        // onCreate.
        mKZToolbar = findViewById(R.id.toolbar);
        appView = findViewById(R.id.web_view);
        appView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面中打开
        appView.setWebViewClient(new WebViewClient());
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    public void loadHomePage() {
        loadUrl(KZApplication.getInstance().getHomePage());
    }

    // 分享当前页面的标题和链接
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // getTitle and getUrl describe the page showing now; with nothing loaded yet they may give
        // null extras.
        send.putExtra(Intent.EXTRA_SUBJECT, appView.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, appView.getUrl());
        // The SEND intent is wrapped in a chooser, so a receiver finds it as the chooser's
        // EXTRA_INTENT extra.
        startActivity(Intent.createChooser(send, "分享"));
    }

    public void onNativePopMenuItemClicked(KZPopMenuItem item) {
        // This method only closes the popup; it ignores the item itself.
        mKZToolbar.dismissPopMenu();
    }
}
