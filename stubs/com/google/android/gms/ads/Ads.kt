/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not
 * served here. Only the members the app calls. Every load answers "no fill", as on a device with
 * no ad inventory, unless a test sets MobileAds.fillForTests: then loads succeed with a blank ad
 * whose show() reports shown and then dismissed, or fails while its activity is not in front.
 */
package com.google.android.gms.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

open class AdError(val code: Int, val message: String) {
    override fun toString() = "AdError(code=$code, message=$message)"
}

class LoadAdError(code: Int, message: String) : AdError(code, message)

open class AdRequest {
    open class Builder {
        open fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

open class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: Any)
}

object MobileAds {
    /** Only a test sets this: loads then succeed with blank ads. */
    @JvmField
    var fillForTests = false

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) = listener.onInitializationComplete("ready")

    /** Answers a load: a blank ad when the test filled the inventory, else "no fill" (code 3). */
    internal fun <T> answer(adUnitId: String, ad: () -> T, loaded: (T) -> Unit, failed: (LoadAdError) -> Unit) {
        Log.d("MobileAds", "load $adUnitId fill=$fillForTests")
        if (fillForTests) loaded(ad()) else failed(LoadAdError(3, "No fill."))
    }
}

/** A loaded full-screen ad: blank; show() reports shown, then dismissed, or fails when the activity is not resumed. */
abstract class FullScreenAd {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity) {
        if ((activity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == false) {
            fullScreenContentCallback?.onAdFailedToShowFullScreenContent(AdError(3, "The ad can not be shown when app is not in foreground."))
            return
        }
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) =
        MobileAds.answer(adUnitId.toString(), {}, { adListener?.onAdLoaded() }, { adListener?.onAdFailedToLoad(it) })
}

/** Native ads: a load hands a blank native ad (no assets) to the forNativeAd listener, or "no fill" to the AdListener. */
class AdLoader private constructor(private val builder: Builder) {
    fun loadAd(request: AdRequest) = MobileAds.answer(builder.adUnitId, { object : com.google.android.gms.ads.nativead.NativeAd() {} },
        { builder.nativeAdListener?.invoke(it) }, { builder.adListener?.onAdFailedToLoad(it) })

    class Builder(private val context: Context, internal val adUnitId: String) {
        internal var nativeAdListener: ((com.google.android.gms.ads.nativead.NativeAd) -> Unit)? = null
        internal var adListener: AdListener? = null
        fun forNativeAd(listener: (com.google.android.gms.ads.nativead.NativeAd) -> Unit) = apply { nativeAdListener = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun withNativeAdOptions(options: com.google.android.gms.ads.nativead.NativeAdOptions) = this
        fun build() = AdLoader(this)
    }
}
