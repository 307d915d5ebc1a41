/*
 * Stand-in for the appyhigh ad-utils SDK (com.appyhigh.adutils), an ad service that is not served
 * here. Only the members the app calls. Native and splash ads answer "no fill" (the container
 * stays empty); dynamic ad ids are remote settings that do not exist here, so the given default
 * id is used.
 */
package com.appyhigh.adutils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.appyhigh.adutils.callbacks.NativeAdLoadCallback
import com.appyhigh.adutils.callbacks.SplashInterstitialCallback

object AdSdk {
    fun loadNativeAd(
        lifecycle: Lifecycle, adUnit: String, viewGroup: ViewGroup, callback: NativeAdLoadCallback?, layoutId: String,
        textColor: Int, headingColor: Int, backgroundColor: Int, mediaMaxHeight: Int = 300
    ) {
        Log.d("AdSdk", "native $adUnit: no fill")
    }

    fun loadSplashAd(adUnit: String, activity: Activity, callback: SplashInterstitialCallback, timer: Long) {
        Log.d("AdSdk", "splash $adUnit: no fill")
    }
}

object DynamicsAds {
    /** The ad ids fetched from the remote settings: none here. */
    val adMobNew = mutableMapOf<String, String>()

    fun listAllAds(context: Context, tag: String) {
        Log.d(tag, "dynamic ads: $adMobNew")
    }

    fun getDynamicAdsId(defaultId: String, adName: String): String? = adMobNew[adName] ?: defaultId
}
