/*
 * Stand-in for Facebook Audience Network (com.facebook.ads), an ad service that is not served
 * here. Only the members the app calls. An interstitial load answers "no fill" unless a test sets
 * InterstitialAd.fillForTests: then it loads a blank ad whose show() reports displayed, then
 * dismissed. Banners stay empty.
 */
package com.facebook.ads

import android.content.Context
import android.util.Log
import android.view.View

interface Ad

class AdError(val errorCode: Int, val errorMessage: String)

class AdSize private constructor(val height: Int) {
    companion object {
        @JvmField
        val BANNER_HEIGHT_50 = AdSize(50)

        @JvmField
        val BANNER_HEIGHT_90 = AdSize(90)
    }
}

class AdView(context: Context, private val placementId: String, private val adSize: AdSize) : View(context), Ad {
    fun loadAd() = Log.d("AudienceNetwork", "banner $placementId: no fill")

    fun destroy() {}
}

interface InterstitialAdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

class InterstitialAd(context: Context, private val placementId: String) : Ad {
    var isAdLoaded = false
        private set
    private var listener: InterstitialAdListener? = null

    inner class LoadAdConfig(val listener: InterstitialAdListener?)

    inner class LoadConfigBuilder {
        private var listener: InterstitialAdListener? = null

        fun withAdListener(listener: InterstitialAdListener) = apply { this.listener = listener }

        fun build() = LoadAdConfig(listener)
    }

    fun buildLoadAdConfig() = LoadConfigBuilder()

    fun loadAd(config: LoadAdConfig) {
        listener = config.listener
        isAdLoaded = fillForTests
        if (isAdLoaded) listener?.onAdLoaded(this) else listener?.onError(this, AdError(1001, "No fill"))
    }

    fun show(): Boolean {
        if (!isAdLoaded) return false
        isAdLoaded = false
        listener?.onInterstitialDisplayed(this)
        listener?.onInterstitialDismissed(this)
        return true
    }

    fun destroy() {
        isAdLoaded = false
    }

    companion object {
        /** Only a test sets this: interstitial loads then succeed. */
        @JvmField
        var fillForTests = false
    }
}
