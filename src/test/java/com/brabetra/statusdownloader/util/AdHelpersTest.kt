/*
 * Loads the SmUtils native-ad helpers and the AdUtils banner helper into a plain activity and
 * checks both outcomes. Without fill, each native loader logs a no-fill event with its ad id and
 * binds nothing. With MobileAds.fillForTests set, each binds an ad to its own view and sets that
 * view's visibility and styling. The banner test checks that a container gets a single AdView and
 * is shown only once an ad has filled.
 */
package com.brabetra.statusdownloader.util

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.brabetra.statusdownloader.AppTest
import com.brabetra.statusdownloader.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView

import elrerex.storymaker.SmUtils
import elrerex.storymaker.utils.AdConstants

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** J17: the ad helpers that no screen calls yet, loaded as a caller would. */
@RunWith(RobolectricTestRunner::class)
class AdHelpersTest : AppTest() {
    /**
     * Gives each test a fresh activity, since JUnit builds a new instance of the class for every
     * test method.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** The three native-ad loaders, each loaded; their ad views: the small, the big, and the caller's own for the CTA one. */
    private fun loadNativeAds(): List<NativeAdView> {
        val small = FrameLayout(activity)
        val big = FrameLayout(activity)
        // The CTA loader binds into a view the caller supplies, so this one carries the unified id
        // and one child for each asset id.
        val cta = NativeAdView(activity).apply {
            id = R.id.unified
            mapOf(R.id.ad_media to MediaView(activity), R.id.ad_headline to TextView(activity), R.id.ad_body to TextView(activity),
                R.id.ad_call_to_action to Button(activity)).forEach { (id, view) -> addView(view.apply { this.id = id }) }
        }
        // Each helper returns a loader that the test starts with an empty request. The small and
        // big loaders put their inflated NativeAdView into the given container as its first child,
        // which the return value reads back.
        listOf(SmUtils.loadNativeAdSmall(activity, small, AdConstants.ADS.NATIVE), SmUtils.loadNativeAdBig(activity, big, AdConstants.ADS.NATIVE),
            SmUtils.loadNativeAdBigWithCTA(activity, cta, AdConstants.ADS.NATIVE)).forEach { it.loadAd(AdRequest.Builder().build()) }
        return listOf(small.getChildAt(0) as NativeAdView, big.getChildAt(0) as NativeAdView, cta)
    }

    @Test
    fun nativeAdLoadersLogNoFillWithTheirAdIdAndBindAFilledAdToTheirOwnView() {
        val adId = AdConstants.getAdId(AdConstants.ADS.NATIVE, activity)
        loadNativeAds().forEach { assertNull(it.nativeAd) }
        // Expects three failures, one per loader, each logged under the FirebaseAnalytics tag with
        // the native ad id in its message.
        assertEquals(3, ShadowLog.getLogsForTag("FirebaseAnalytics").count { "ErrorMessage=$adId No fill." in it.msg })

        MobileAds.fillForTests = true
        val (small, big, cta) = loadNativeAds()
        listOf(small, big, cta).forEach { assertNotNull(it.nativeAd) }
        assertEquals(View.VISIBLE, small.findViewById<View>(R.id.playAttribution).visibility)
        assertEquals(View.GONE, small.findViewById<View>(R.id.ad_price).visibility)
        assertEquals(View.VISIBLE, big.findViewById<View>(R.id.ad_attribution).visibility)
        assertEquals(View.GONE, big.findViewById<View>(R.id.native_ad_stars).visibility)
        // The CTA view's background is a GradientDrawable whose colour is checked once an ad is
        // bound.
        assertEquals(0xFFF2F2F2.toInt(), (cta.background as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun theBannerIsMadeOnceWithItsUnitIdAndItsContainerShownOnlyOnceFilled() {
        val unfilled = LinearLayout(activity).apply { visibility = View.GONE }
        AdUtils.loadBannerAd(activity, unfilled)
        // Without fill the AdView is still added with the home banner unit id, but its container
        // stays hidden.
        assertEquals(app.getString(R.string.admob_wsaver_home_banner_id), (unfilled.getChildAt(0) as AdView).adUnitId)
        assertEquals(View.GONE, unfilled.visibility)

        // Clearing gadView lets the next call build a new banner. The two calls that follow must
        // leave a single child, so the second call adds no further banner.
        AdUtils.gadView = null
        MobileAds.fillForTests = true
        val filled = LinearLayout(activity).apply { visibility = View.GONE }
        AdUtils.loadBannerAd(activity, filled)
        AdUtils.loadBannerAd(activity, filled)
        assertEquals(1, filled.childCount)
        assertEquals(View.VISIBLE, filled.visibility)
    }
}
