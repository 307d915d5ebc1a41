/*
 * Keeps app-wide ad state in a singleton and wraps AdMob and Facebook Audience Network calls for
 * banners and interstitials. Banners are built on demand and added to a caller's LinearLayout.
 * AdMob unit ids come through ObsoleteMainActivity.getAdFromAPI, and Facebook ids come from string
 * resources. Interstitials need a load first, which stores the ad in mInterstitialAd or
 * fbInterstitialAd. A later show call displays it only when adCounter equals adDisplayCounter,
 * then opens the pending screen after dismissal, or at once if nothing is shown. Both networks
 * share one counter.
 */
package com.brabetra.statusdownloader.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.widget.LinearLayout

import com.appyhigh.adutils.AdSdk
import com.appyhigh.adutils.callbacks.SplashInterstitialCallback
import com.facebook.ads.Ad
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.brabetra.statusdownloader.ObsoleteMainActivity
import com.brabetra.statusdownloader.R
import com.brabetra.statusdownloader.newActivities.MainActivityNew

object AdUtils {

    /**
     * Facebook 50dp banner from fbBannerAd, kept so destroyFbAd can release it.
     */
    var adView: AdView?=null
    /**
     * Facebook 90dp banner from fbAdaptiveBannerAd, also released by destroyFbAd.
     */
    var adaptiveView: AdView?=null
    /**
     * The single AdMob banner. Once it is set, loadBannerAd does nothing on later calls, because
     * nothing in this object sets it back to null.
     */
    var gadView:com.google.android.gms.ads.AdView?=null

    @JvmField
    var isloadFbAd = false

    @JvmStatic
    fun initAd(context: Context){
        // The completion listener is empty, so callers do not wait for initialization to finish.
        MobileAds.initialize(context) {}
    }

    @JvmStatic
    fun loadAdSplash(adUnit: String, activity: Activity, callback: SplashInterstitialCallback, timer: Long){
        AdSdk.loadSplashAd(adUnit,activity,callback,timer)
    }

    @JvmStatic
    fun loadBannerAd(context: Context,adContainer: LinearLayout){
        // Only the first call creates and loads a banner. The view is added to the container
        // before loading, so it is already in the layout when the ad arrives.
        if(gadView==null) {
            gadView = com.google.android.gms.ads.AdView(context)
            val adId = ObsoleteMainActivity.getAdFromAPI(context.getString(R.string.admob_wsaver_home_banner_id),"Notification-Cleaner-Home-Banner")
            gadView!!.adUnitId = adId
            adContainer.addView(gadView)
            loadBanner(context,adContainer)
        }
    }

    /**
     * Needs gadView already set (loadBannerAd does this) and a context that is an Activity, or the
     * !! or the cast throws. The container only becomes visible in onAdLoaded, so a failed load
     * leaves its visibility as it was.
     */
    fun loadBanner(context: Context,adContainer: LinearLayout) {
        val adRequest = AdRequest.Builder().build()
        val adSize: AdSize = getAdSize(context as Activity)
        gadView!!.adSize = adSize
        gadView?.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                adContainer.visibility = View.VISIBLE
            }
        }
        gadView!!.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp and asks AdMob for an anchored adaptive banner
     * of that width. For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392
     * dp.
     */
    fun getAdSize(context: Activity): AdSize {
        val display: Display = context.getWindowManager().getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density: Float = outMetrics.density

        val adWidth = (outMetrics.widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,adWidth)
    }

     /**
      * Builds a fixed MEDIUM_RECTANGLE (300x250) view with the home banner's unit id. A new view
      * is made on each call and is not kept in any field.
      */
     fun adptiveBannerAd(context: Context,adContainer: LinearLayout){
         val adView = com.google.android.gms.ads.AdView(context)
         val adRequest = AdRequest.Builder().build()
         adView.adSize = AdSize.MEDIUM_RECTANGLE
         val adId = ObsoleteMainActivity.getAdFromAPI(context.getString(R.string.admob_wsaver_home_banner_id),"Notification-Cleaner-Home-Banner")
         adView.adUnitId = adId
         adView.loadAd(adRequest)
         adContainer.addView(adView)
    }

    /**
     * The one loaded AdMob interstitial. Either loadInterAd overload sets it, and it is cleared on
     * a failed load and as soon as it is shown.
     */
    var mInterstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd? = null

    @JvmStatic
    fun loadInterAd(context: Context){
        val adRequest = AdRequest.Builder().build()
        val adId = ObsoleteMainActivity.getAdFromAPI(context.getString(R.string.admob_generic_interstitial_id),"Notification-Cleaner-Generic-Interstitial")
        // The load is asynchronous, and a newer result overwrites an older one. A failure is
        // reported through MainActivityNew.logAdResult with the resolved id and the error message.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context,adId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                MainActivityNew.logAdResult(null,adId,loadAdError.message,context)
                mInterstitialAd = null
            }
        })
    }

    @JvmStatic
    fun loadInterAd(context: Context, adId:String){
        val adRequest = AdRequest.Builder().build()
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: com.google.android.gms.ads.interstitial.InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                if (context != null) {
                    MainActivityNew.logAdResult(null,adId,loadAdError.message,context)
                }
                mInterstitialAd = null
            }
        })
    }

    /**
     * Read by every show method, and reset to 1 whenever it equals adDisplayCounter. Nothing in
     * this object increments it.
     */
    @JvmField
    var adCounter = 1
    /**
     * The threshold for adCounter. Starting from 1, an ad is only tried on the call where
     * adCounter has reached this value.
     */
    @JvmField
    var adDisplayCounter = 4

    @JvmStatic
    fun showInterAd(context: Activity, intent: Intent?, requestCode: Int){
        // There are three outcomes. At the threshold with an ad loaded, the ad is shown and
        // navigation moves to the callback. At the threshold with no ad, the counter resets and
        // the screen opens now. Below the threshold, the screen just opens. Example: adCounter 4
        // with a null ad sets adCounter to 1 and starts the intent immediately.
        if(adCounter == adDisplayCounter) {
            if (mInterstitialAd != null) {
                adCounter = 1
                // The callback is set before show() so dismissal can preload the next ad and then
                // open the screen.
                mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        loadInterAd(context)
                        startActivity(context, intent, requestCode)
                    }
                    // A failed show never reaches onAdShowedFullScreenContent, so the ad stays
                    // stored for a later try.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        startActivity(context, intent, requestCode)
                    }
                    override fun onAdShowedFullScreenContent() {
                        // Clearing it here means any show call made while this ad is on screen
                        // finds null.
                        mInterstitialAd = null
                    }
                }
                mInterstitialAd!!.show(context)
                return
            }
        }
        // Reached only when no ad was available. The threshold turn is used up without showing
        // anything.
        if(adCounter == adDisplayCounter){
            adCounter = 1
        }
        startActivity(context, intent, requestCode)
    }

    @JvmStatic
    fun showInterAd(context: Activity,requestCode: Int){
        // Same counter and show logic as the overload above, but no screen is opened afterwards.
        if(adCounter == adDisplayCounter) {
            if (mInterstitialAd != null) {
                adCounter = 1
                mInterstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        loadInterAd(context)
                    }
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                    override fun onAdShowedFullScreenContent() {
                        mInterstitialAd = null
                    }
                }
                mInterstitialAd!!.show(context)
                return
            }
        }
        if(adCounter == adDisplayCounter){
            adCounter = 1
        }
    }

    /**
     * A null intent means no navigation. Otherwise the intent is started for a result with
     * requestCode.
     */
    fun startActivity(context: Activity, intent: Intent?, requestCode: Int) {
        if (intent != null) {
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The current Facebook interstitial, replaced by a new instance on every loadFbInterAd call.
     */
    var fbInterstitialAd: InterstitialAd?=null

    //banner
    @JvmStatic
    fun fbBannerAd(context: Context,adContainer: LinearLayout){
        // Each call overwrites adView, so destroyFbAd releases only the most recent banner.
        adView = AdView(context,context.getString(R.string.fbad_banner_id),com.facebook.ads.AdSize.BANNER_HEIGHT_50)
        adContainer.addView(adView)
        adView!!.loadAd()
    }

    fun fbAdaptiveBannerAd(context: Context,adContainer: LinearLayout){
        // Like fbBannerAd but 90dp tall, and stored in adaptiveView.
        adaptiveView = AdView(context,context.getString(R.string.fbad_banner_id),com.facebook.ads.AdSize.BANNER_HEIGHT_90)
        adContainer.addView(adaptiveView)
        adaptiveView!!.loadAd()
    }

    //interstitial

    var fbIntent: Intent?=null
    /**
     * Together with fbIntent, this carries the target of the last showFbInterAd call to the
     * dismissal listener.
     */
    var fbRequstCode: Int = 0

    @JvmStatic
    fun loadFbInterAd(context: Activity){
        // The listener captures this context, so the screen opened after dismissal starts from the
        // activity that loaded the ad.
        fbInterstitialAd = InterstitialAd(context,context.getString(R.string.fbad_interstitial_id))
        val interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {
                // Interstitial ad displayed callback
            }

            override fun onInterstitialDismissed(ad: Ad) {
                // Reloads first, then opens whatever fbIntent holds at dismissal. After the
                // no-intent overload it is null, so nothing opens.
                loadFbInterAd(context)
                startActivity(context,fbIntent, fbRequstCode)
                // Interstitial dismissed callback
            }

            // After an error the instance stays set but is not loaded, so the isAdLoaded check in
            // the show methods skips it.
            override fun onError(ad: Ad, adError: com.facebook.ads.AdError) {
                // Ad error callback
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad) {
                // Ad impression logged callback
            }
        }
        fbInterstitialAd!!.loadAd(
            fbInterstitialAd!!.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build()
        )
    }

    @JvmStatic
    fun showFbInterAd(context: Activity,intent: Intent?, requestCode: Int){
        // The target is stored before the decision so that onInterstitialDismissed can use it if
        // the ad is shown.
        fbIntent = intent
        fbRequstCode = requestCode
        if(adCounter== adDisplayCounter){
            // isAdLoaded skips an instance whose load is still pending or has failed.
            if(fbInterstitialAd != null && fbInterstitialAd!!.isAdLoaded){
                adCounter = 1
                fbInterstitialAd!!.show()
                return
            }
        }
        if(adCounter== adDisplayCounter){
            adCounter = 1
        }
        // Reached when no ad was shown, so the screen opens at once.
        startActivity(context, intent, requestCode)
    }

    @JvmStatic
    fun showFbInterAd(context: Activity?,requestCode: Int){
        // No screen to open after this ad, so an intent stored by an earlier call is dropped.
        fbIntent = null
        fbRequstCode = requestCode
        if(adCounter== adDisplayCounter){
            if(fbInterstitialAd != null && fbInterstitialAd!!.isAdLoaded){
                adCounter = 1
                fbInterstitialAd!!.show()
                return
            }
        }
        if(adCounter== adDisplayCounter){
            adCounter = 1
        }
    }

    @JvmStatic
    fun destroyFbAd(){
        if(adView!=null) {
            adView!!.destroy()
        }
        if(adaptiveView!=null) {
            adaptiveView!!.destroy()
        }
        if(fbInterstitialAd!=null) {
            fbInterstitialAd!!.destroy()
        }
    }
}
