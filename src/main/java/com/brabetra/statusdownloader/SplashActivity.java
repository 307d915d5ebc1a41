/*
 * Shows a splash screen while an app-open ad and an interstitial load in parallel, then opens
 * MainActivityNew. startSplashCTD starts both loads and a countdown held in MyApplication.ctd;
 * each one-second tick checks whether both ads have arrived and, if so, cancels the countdown and
 * shows the app-open ad early. When the countdown ends, it shows whichever ad is ready, trying the
 * app-open ad first. Dismissing the app-open ad, or failing to show it, chains into the
 * interstitial, and the interstitial's own dismissal or failure leads to updateUI. updateUI starts
 * the home trace and replaces this screen with the main one.
 */
package com.brabetra.statusdownloader;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.brabetra.statusdownloader.newActivities.MainActivityNew;
import com.brabetra.statusdownloader.util.SharedPrefs;

public class SplashActivity extends AppCompatActivity {

    /**
     * Started in updateUI, so it begins timing as the splash hands over to the main screen; it is
     * public and static so it can be reached outside this activity.
     */
    public static Trace homeTrace = FirebasePerformance.getInstance().newTrace("Home_Start_Time");
    /**
     * Countdown length in milliseconds. With the 1000 ms tick interval, this gives roughly nine
     * chances to find both ads ready before onFinish decides.
     */
    public static int SPLASH_TIME = 9000;
    ImageView icon;
    InterstitialAd interstitialAd;
    SharedPreferences preferences = null;
    /**
     * Sent as the "time" value with the load and skip analytics events.
     */
    int time = 0;
    boolean skip = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        preferences = this.getApplicationContext().getSharedPreferences("firstopenPrefs", MODE_PRIVATE);
        // Applies the stored day/night choice app-wide before the splash is drawn further.
        AppCompatDelegate.setDefaultNightMode(SharedPrefs.getAppNightDayMode(this));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        icon = findViewById(R.id.icon);
        LinearLayout.LayoutParams params = LayManager.linParams(this, 636, 452);
        icon.setLayoutParams(params);

        Log.d("SplashLog", "onCreate: ");
        startSplashCTD();
    }

    /**
     * Loads the splash interstitial into interstitialAd, which the countdown polls. The unit id
     * starts as the string resource and is replaced by whatever ObsoleteMainActivity.getAdFromAPI
     * returns for it; if that call throws, the resource id is kept. Load outcomes are logged to
     * Firebase Analytics as SplashInters events, and failures also go to logAdResult.
     */
    private void loadInters() {

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder()
                .build();
        String unitId = getString(R.string.admob_wsaver_splash_interstitial_id);
        try {
            unitId  = ObsoleteMainActivity.getAdFromAPI(getString(R.string.admob_wsaver_splash_interstitial_id),"Notification-Cleaner-Splash-Interstitial");
        }  catch (Exception e) {
            e.printStackTrace();
        }
        // A separate copy is needed because unitId is reassigned, and the anonymous callback can
        // only capture an effectively final variable.
        String finalUnitId = unitId;
        InterstitialAd.load(this,unitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("status", "ADLoaded");
                bundle.putInt("time", time);
                mFirebaseAnalytics.logEvent("SplashInters", bundle);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Keeping the field null lets onFinish fall back to the app-open ad or skip ads
                // entirely.
                interstitialAd = null;
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("status", "ADFailed");
                bundle.putString("reason", adError.getMessage());
                mFirebaseAnalytics.logEvent("SplashInters", bundle);
                Log.d("tagee", adError.toString());
                MainActivityNew.Companion.logAdResult(null, finalUnitId, adError.getMessage(), SplashActivity.this);
            }
        });
    }


    /**
     * Shows the interstitial if one is loaded. Every path ends in updateUI, on dismissal, on a
     * failure to show, or straight away.
     */
    private void showIntersAd(Trace myTrace) {
        if (interstitialAd != null)
        {
            myTrace.putAttribute("type", "inters");
            myTrace.putAttribute("showed", "true");
            // Records which ad was shown, then stops the Splash_Ad_Load trace.
            myTrace.stop();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putString("status", "Shown");
            mFirebaseAnalytics.logEvent("SplashInters", bundle);
            skip = true;
            // The callback is set before show() so that dismissing the ad, or failing to show it,
            // leads to the main screen.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    updateUI();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    updateUI();
                }
            });

            // With MyApplication.showSplash off, a loaded interstitial is not shown, and the app
            // goes straight to the main screen.
            if (MyApplication.showSplash)
            {
                // show() is posted to the UI thread because this method is also reached from the
                // app-open ad's callbacks.
                this.runOnUiThread(() -> {
                    Log.d("SplashLog", "run: ccc");
                    interstitialAd.show(this);
                });
            }
            else {
                updateUI();
            }

        }
        else {
            updateUI();
        }

    }

    /**
     * Shows the loaded app-open ad when MyApplication.showAppOpenAd allows it, passing the same
     * trace on to showIntersAd afterwards. With no ad, or with the flag off, it calls updateUI
     * directly, so the interstitial is not tried on those paths.
     */
    private void showAppOpenAd(Trace myTrace) {
        if (appOpenAd != null)
        {
            Log.d("SplashLog", "showAppOpenAd: b");
            myTrace.putAttribute("type", "appOpen");
            myTrace.putAttribute("showed", "true");
            myTrace.stop();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putString("status", "Shown");
            mFirebaseAnalytics.logEvent("Appopen", bundle);
            skip = true;
            // After the app-open ad, fall through to the interstitial
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Log.d("SplashLog", "showAppOpenAd: c");
                    showIntersAd(myTrace);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.d("SplashLog", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                    showIntersAd(myTrace);
                }
            });

            if (MyApplication.showAppOpenAd)
            {
                Log.d("SplashLog", "showAppOpenAd: d");
                this.runOnUiThread(() -> {
                    Log.d("SplashLog", "run: ddd");

                    try {
                        appOpenAd.show(this);
                    }
                    catch (Exception e)
                    {
                        Log.d("SplashLog", "showAppOpenAd: "+ e.getLocalizedMessage());
                    }

                });
            }
            else {
                Log.d("SplashLog", "showAppOpenAd: e");
                updateUI();
            }

        }
        else {
            Log.d("SplashLog", "showAppOpenAd: f");
            updateUI();
        }

    }

    /**
     * Both ad loads start before the countdown so they run during it. Any timer left in
     * MyApplication.ctd, such as one from an earlier splash, is cancelled first, so a single
     * countdown drives navigation.
     */
    private void startSplashCTD() {
        Log.d("SplashLog", "startSplashCTD: ");
        loadInters();
        loadAppOpenAd();

        Trace myTrace = FirebasePerformance.getInstance().newTrace("Splash_Ad_Load");

        // A failure to start the trace is ignored so the splash still proceeds.
        try {
            myTrace.start();
        }
        catch (Exception e){
        }


        if (MyApplication.ctd != null)
        {
            MyApplication.ctd.cancel();
        }
        // Example: with SPLASH_TIME 9000 and a 1000 ms interval, if both ads have loaded by the
        // tick with 6000 ms left, the countdown is cancelled there and the app-open ad shows about
        // three seconds in, instead of at nine.
        MyApplication.ctd = new CountDownTimer(SPLASH_TIME, 1000) {
            @Override
            public void onTick(long l) {

                Log.d("SplashLog", "onTick: "+l +" "+ appOpenAd +" "+ interstitialAd);
                // Show early once both ads are ready
                if (appOpenAd != null && interstitialAd != null)
                {
                    SplashActivity.this.runOnUiThread(() -> {

                        // Cancelling before showing keeps onFinish from starting a second ad
                        // sequence.
                        MyApplication.ctd.cancel();
                        showAppOpenAd(myTrace);
                        Log.d("SplashLog", "startSplashCTD: aa");

                    });

                }

            }

            @Override
            public void onFinish() {
                Log.d("SplashLog", "onFinish: A");

                // Three cases. If neither ad loaded, an AdSkip event is logged and the main screen
                // opens. If the app-open ad is ready, it is shown and then chains into the
                // interstitial. Otherwise, only the interstitial is tried.
                if (appOpenAd == null && interstitialAd == null)
                {
                    myTrace.putAttribute("showed", "false");
                    myTrace.stop();
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("AdSkip", "");
                    bundle.putInt("time", time);
                    mFirebaseAnalytics.logEvent("AdSkip", bundle);
                        updateUI();
                }
                else if (appOpenAd != null) {
                    Log.d("SplashLog", "startSplashCTD: bb");
                    showAppOpenAd(myTrace);
                }
                else {
                    showIntersAd(myTrace);
                }

            }
        };
        MyApplication.ctd.start();
    }

    /**
     * Static, so an ad that an earlier SplashActivity instance's load delivers late is still seen
     * by the countdown checks. Each splash clears it before loading, so a spent ad is not shown
     * again.
     */
    private static AppOpenAd appOpenAd;

    /**
     * Clears the shared app-open ad, then loads a portrait one with a unit id resolved the same
     * way as in loadInters. On success, the ad is stored for the countdown to find.
     */
    private void loadAppOpenAd() {
        appOpenAd = null;
        AdRequest request = new AdRequest.Builder().build();
        String unitId = getString(R.string.admob_app_open_id);
        try {
            unitId = ObsoleteMainActivity.getAdFromAPI(getString(R.string.admob_app_open_id),"Notification-Cleaner-AppOpen");
        }  catch (Exception e) {
            e.printStackTrace();
        }
        String finalUnitId = unitId;
        AppOpenAd.load(this, unitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AppOpenAd appOpenAd) {
                super.onAdLoaded(appOpenAd);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("status", "OpenAd");
                bundle.putInt("time", time);
                mFirebaseAnalytics.logEvent("AdLoaded", bundle);
                // The class name is needed because the callback parameter shadows the static
                // field.
                SplashActivity.appOpenAd = appOpenAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
                Bundle bundle = new Bundle();
                bundle.putString("status", "OpenAd");
                bundle.putString("reason", loadAdError.getMessage());
                mFirebaseAnalytics.logEvent("ADFailed", bundle);
                // No parameter shadows the name here, so this clears the static field.
                appOpenAd = null;
                MainActivityNew.Companion.logAdResult(null, finalUnitId, loadAdError.getMessage(), SplashActivity.this);
            }
        });
    }

    /**
     * Ends the splash. Errors from starting homeTrace are swallowed so navigation still happens,
     * and finish() removes the splash so going back from the main screen does not return here.
     */
    private void updateUI() {

        try {
            homeTrace.start();
        }
        catch (Exception e)
        {
        }
        skip = true;
        startActivity(new Intent(this, MainActivityNew.class) .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * Back presses are ignored while the splash and its ads run.
     */
    @Override
    public void onBackPressed() {
    }

    private void runTimer() {
    }

}
