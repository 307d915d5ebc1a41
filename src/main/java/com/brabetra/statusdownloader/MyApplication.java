package com.brabetra.statusdownloader;

import android.app.Application;
import android.os.CountDownTimer;

import elrerex.storymaker.utils.SharedPrefUtil;

/**
 * The application: holds the splash flags and the splash countdown, which outlive any one
 * SplashActivity.
 */
public class MyApplication extends Application {

    /** When false, a loaded splash interstitial is dropped. */
    public static boolean showSplash = true;
    /** When false, a loaded app-open ad is dropped. */
    public static boolean showAppOpenAd = true;
    public static CountDownTimer ctd;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefUtil.init(this);
    }
}
