/*
 * Fills the screen with SplashAndAdsFragment and waits for its listener calls. When the fragment
 * reports the end, it starts MainActivity and closes itself.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sohu.kuaizhan.wrapper.fragment.SplashAndAdsFragment;

/**
 * The launcher's activity: shows the splash and the site's ad, then opens MainActivity.
 */
public class SplashActivity extends Activity implements SplashAndAdsFragment.OnSplashListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation, because after recreation the fragment manager restores the
        // existing fragment and a second add would stack two.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, SplashAndAdsFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onSplashAndAdsStart() {
    }

    @Override
    public void onSplashAndAdsEnd() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps Back in MainActivity from returning to the splash.
        finish();
    }
}
