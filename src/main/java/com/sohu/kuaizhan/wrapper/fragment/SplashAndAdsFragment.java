/*
 * Shows a static splash image while an ad request runs in the background, then after two seconds
 * either shows the ad with a skippable three-second countdown or ends. The host activity must
 * implement OnSplashListener, and onAttach sets the listener and a main-thread handler before
 * onCreateView calls init. The network callback writes mAdvertise, and its value at the moment the
 * delayed runnable fires decides which path runs. A normal end goes through endAdsAndSplash to the
 * listener. Skipping or tapping the ad instead starts MainActivity directly and finishes the host.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.Advertise;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit.Call;

/**
 * A simple Fragment subclass showing the splash screen and ads.
 * Use the {@link SplashAndAdsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SplashAndAdsFragment extends BaseFragment {

    /**
     * SPLASH_DURATION is the wait before the ad decision, ADS_DURATION is the countdown length,
     * and ONE_SECOND is both the tick interval and the divisor for the seconds label.
     */
    private static final long SPLASH_DURATION = 2000L;
    private static final long ADS_DURATION = 3000L; // 广告持续时间，毫秒
    private static final long ONE_SECOND = 1000L;

    // UI references
    private ImageView mIvContentPic;
    private TextView mTvCountDown;

    // main thread handler
    private Handler mMainHandler;

    /**
     * Written only by the network callback and read when the delay expires and when the ad image
     * loads. It stays null if no successful response has arrived by then.
     */
    Advertise mAdvertise;

    // listener for start
    private OnSplashListener mListener;

    /**
     * Skip and ad-tap cancel this timer before leaving, so onFinish does not also call
     * endAdsAndSplash.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Kept in a field because Picasso holds its Target only weakly, and an unreferenced target
     * could be collected before the image arrives.
     */
    Target mTarget;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SplashAndAdsFragment.
     */
    public static SplashAndAdsFragment newInstance() {
        return new SplashAndAdsFragment();
    }

    public SplashAndAdsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_splash_and_ads, container, false);

        mIvContentPic = root.findViewById(R.id.splash_and_ads);
        mTvCountDown = root.findViewById(R.id.ads_count_down);

        // The splash drawable shows first, and a loaded ad bitmap later replaces it in the same
        // view.
        mIvContentPic.setImageResource(R.drawable.splash);

        // Skip opens MainActivity with no extras, so it takes the home-page branch and bypasses
        // the listener's end callback.
        mTvCountDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCountDownTimer.cancel();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // init must run after both views are bound, because the timer and the image target write
        // to them.
        init();

        return root;
    }

    private void init() {

        // The request starts before the two-second delay so its response has the splash time to
        // arrive. It only assigns the field and shows nothing itself.
        getAdsInfo();

        mCountDownTimer = new CountDownTimer(ADS_DURATION, ONE_SECOND) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2400 ms left shows "2 跳过".
                mTvCountDown.setText(String.valueOf(millisUntilFinished / ONE_SECOND) + " 跳过");
            }

            @Override
            public void onFinish() {
                endAdsAndSplash();
            }
        };

        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mIvContentPic.setImageBitmap(bitmap);
                // The skip button and the countdown only appear once the ad image has loaded; if
                // loading fails, onBitmapFailed ends the splash.
                mTvCountDown.setVisibility(View.VISIBLE);
                // Sets the label to "3" before starting so it isn't blank until the first tick,
                // which adds the skip suffix.
                mTvCountDown.setText(String.valueOf(ADS_DURATION / ONE_SECOND));
                mCountDownTimer.start();

                // The ad is tappable only when it has a link. Tapping passes the link as
                // EXTRA_AD_URL, so MainActivity loads it and sets mSource to 1.
                if (!TextUtils.isEmpty(mAdvertise.adLink)) {
                    mIvContentPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCountDownTimer.cancel();
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra(Constants.EXTRA_AD_URL, mAdvertise.adLink);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                endAdsAndSplash();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        // The start callback needs mListener, and mMainHandler must also be set; onAttach sets
        // both before onCreateView.
        mListener.onSplashAndAdsStart();
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Decided once at two seconds: if no ad has arrived, the splash ends and a later
                // response is ignored.
                if (mAdvertise != null) {
                    doShowAds(mAdvertise);
                } else {
                    endAdsAndSplash();
                }
            }
        }, SPLASH_DURATION);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Bound to the main looper so the delayed runnable, which touches views and the listener,
        // runs on the UI thread.
        mMainHandler = new Handler(Looper.getMainLooper());

        try {
            // Rethrowing here makes a host that does not implement OnSplashListener fail at attach
            // time with a readable message.
            mListener = (OnSplashListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // doShowAds checks both fields and endAdsAndSplash checks the listener, so after detach no
        // ad loads and no end callback is sent.
        mMainHandler = null;
        mListener = null;
    }

    /**
     * The callback overrides only onSuccess, so any other outcome leaves mAdvertise as it was.
     */
    private void getAdsInfo() {
        ApplicationService adService = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<Advertise> adCall = adService.getAdvertise(
                KZApplication.getInstance().getSiteId());
        // 执行请求
        adCall.enqueue(new ResultCallback<Advertise>() {
            @Override
            public void onSuccess(Advertise data) {
                mAdvertise = data;
            }
        });
    }

    private void getAdsInfoFromRemote() {
        ApplicationService adService = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<Advertise> adCall = adService.getAdvertise(
                KZApplication.getInstance().getSiteId());
        // 执行请求
        adCall.enqueue(new ResultCallback<Advertise>() {
            @Override
            public void onSuccess(Advertise data) {
                mAdvertise = data;
            }
        });
    }

    /**
     * The host's contract: start is called from init, and end is called whenever endAdsAndSplash
     * runs.
     */
    public interface OnSplashListener {
        void onSplashAndAdsStart();
        void onSplashAndAdsEnd();
    }

    /**
     * Does nothing once the fragment is detached, because mListener is cleared then.
     */
    public void endAdsAndSplash() {
        if (mListener != null) {
            mListener.onSplashAndAdsEnd();
        }
    }

    private void doShowAds(final Advertise advertise) {
        // The ad shows only when startTime <= now <= endTime, inclusive at both ends. For example,
        // with start 100 and end 200, now 200 shows the ad and now 201 ends the splash.
        long curTime = System.currentTimeMillis();

        // 如果广告信息为空或者广告时间已经失效，就直接结束整个闪屏和广告页
        if (advertise == null || TextUtils.isEmpty(advertise.adUrl)
                || curTime < advertise.startTime || curTime > advertise.endTime) {
            endAdsAndSplash();
        } else {
            // 显示广告，由倒计时控制结束
            if (mMainHandler != null && mListener != null) {
                // 显示广告
                Picasso.with(getActivity()).load(advertise.adUrl)
                        .into(mTarget);
            } else {
                endAdsAndSplash();
            }
        }
    }
}
