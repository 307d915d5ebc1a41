/*
 * Groups helpers for a storage path, install-source and connectivity checks, sharing a media file
 * to WhatsApp, and building three native ad loaders. Each loadNativeAd method gets an ad unit id
 * from AdConstants and builds an AdLoader. Its native-ad callback restyles the headline and body
 * for night or day mode from the IS_NIGHT_MODE preference, then hands the ad to a private populate
 * method. That method binds assets into a NativeAdView and assigns nativeAd last. Load failures go
 * to one of the three listener classes. The loaders are only built here, so the caller must call
 * loadAd on the result.
 */
package elrerex.storymaker

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import java.io.File

import elrerex.storymaker.utils.AdConstants
import elrerex.storymaker.utils.SharedPrefUtil

object SmUtils {
    const val FOLDER_NAME = "WhatSaver"
    /**
     * Built once, when SmUtils is first used, as the external storage root plus
     * /WhatSaver/WhatsappStatus; it is only a File path, and nothing here creates the directory.
     */
    val rootDirectoryWhatsappShow = File(Environment.getExternalStorageDirectory().toString() + "/$FOLDER_NAME/WhatsappStatus")

    /**
     * Returns true only when the package manager reports one of the two listed installer packages
     * for this app; a null installer gives false.
     */
    fun verifyInstallerId(context: Context): Boolean {
        // A list with valid installers package name
        val validInstallers: List<String> = ArrayList(listOf("com.android.vending", "com.google.android.feedback"))

        // The package name of the app that has installed your app
        val installer = context.packageManager.getInstallerPackageName(context.packageName)

        // true if your app has been downloaded from
        // Play Store
        return installer != null && validInstallers.contains(installer)
    }

    /**
     * No active network gives false; otherwise the result is that network's isConnected state.
     * Reading it needs the ACCESS_NETWORK_STATE permission.
     */
    fun isConnectingToInternet(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnected
    }

    /**
     * Any failure before startActivity is caught by the outer catch and only printed. This covers
     * a null path, which makes the File constructor throw, and a file FileProvider cannot map.
     */
    fun shareImageVideoOnWhatsapp(context: Context, filePath: String?, isVideo: Boolean) {
        try {
            val mediaFile = File(filePath)
            // The authority is the package name plus .provider, so it must match a declared
            // FileProvider whose paths cover the file; otherwise getUriForFile throws
            // IllegalArgumentException.
            val mediaUri = FileProvider.getUriForFile(context, context.packageName + ".provider", mediaFile)
            val whatsappIntent = Intent()
            whatsappIntent.action = Intent.ACTION_SEND
            // Tying the intent to this package skips the chooser; if no activity in it accepts
            // ACTION_SEND, startActivity throws and the inner catch shows the toast.
            whatsappIntent.setPackage("com.whatsapp")
            whatsappIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "See this amazing story I downloaded via ${context.getString(R.string.app_name)}. " +
                            "To get ${context.getString(R.string.app_name)} using this link " +
                            "https://play.google.com/store/apps/details?id=${context.packageName}")

            whatsappIntent.putExtra(Intent.EXTRA_STREAM, mediaUri)
            if (isVideo) {
                whatsappIntent.type = "video/*"
            } else {
                whatsappIntent.type = "image/*"
            }
            // Without this flag the receiving app could not read the content URI, since the file
            // is exposed only through this app's provider.
            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                context.startActivity(whatsappIntent)
            } catch (ex: Exception) {
                // Any exception from startActivity, not only a missing app, ends here with the
                // same whatsapp_not_installed toast.
                Toast.makeText(context, context.getString(R.string.whatsapp_not_installed), Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Because attachToRoot is true, inflate returns root itself, so the ad_view lookup searches
     * all of root's children, not just the new layout.
     */
    fun loadNativeAdSmall(context: Context, root: ViewGroup, adName: AdConstants.ADS): AdLoader {
        // Lazy, so SharedPrefUtil is only read when an ad arrives. If getInstance returns null,
        // the !! throws inside the callback's try, the error is printed and the ad is never bound.
        val sharedPrefUtil: Lazy<SharedPrefUtil> = lazy { SharedPrefUtil.getInstance()!! }
        val inflater = LayoutInflater.from(context)
        val inflatedLayout = inflater.inflate(R.layout.layout_nativead_small_1, root, true)
        val adView: NativeAdView = inflatedLayout.findViewById(R.id.ad_view)
        val adId = AdConstants.getAdId(adName, context)
        return AdLoader.Builder(context, adId)
                .forNativeAd { unifiedNativeAd ->
                    try {
                        val linearLayout = adView.findViewById<LinearLayout>(R.id.native_ad_layout)
                        val headline = adView.findViewById<TextView>(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_headline)
                        val body = adView.findViewById<TextView>(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_body)

                        // A missing IS_NIGHT_MODE key counts as false, so day styling is the
                        // default. Night mode uses the dark background and white headline and body
                        // text.
                        if (sharedPrefUtil.value.getBoolean("IS_NIGHT_MODE", false)) {
                            linearLayout.background = ContextCompat.getDrawable(context, R.drawable.flat_bg_dark_2)
                            headline.setTextColor(ContextCompat.getColor(context, R.color.white))
                            body.setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else {
                            linearLayout.background = ContextCompat.getDrawable(context, R.drawable.flat_bg_ad_2)
                            headline.setTextColor(ContextCompat.getColor(context, R.color.native_title))
                            body.setTextColor(ContextCompat.getColor(context, R.color.native_text_body))
                        }
                        // Styling runs before binding; an exception from either only prints a
                        // stack trace and leaves the view with no nativeAd assigned.
                        populateNativeAdView(unifiedNativeAd, adView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                .withAdListener(SmallNativeAdListener(adId, context))
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
    }

    /**
     * Same flow as loadNativeAdSmall, but with the big layout, the ad_view_layout and ad_layout
     * ids, populateNativeUnifiedNativeAdView for binding, and BigNativeAdListener for failures.
     */
    fun loadNativeAdBig(context: Context, root: ViewGroup, adName: AdConstants.ADS): AdLoader {
        val sharedPrefUtil: Lazy<SharedPrefUtil> = lazy { SharedPrefUtil.getInstance()!! }
        val inflater = LayoutInflater.from(context)
        val inflatedLayout = inflater.inflate(R.layout.native_big_ad_1, root, true)
        val adView: NativeAdView = inflatedLayout.findViewById(R.id.ad_view_layout)
        val adId = AdConstants.getAdId(adName, context)
        return AdLoader.Builder(context, adId)
                .forNativeAd { ad ->
                    try {
                        val linearLayout = adView.findViewById<LinearLayout>(R.id.ad_layout)
                        val headline = adView.findViewById<TextView>(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_headline)
                        val body = adView.findViewById<TextView>(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_body)
                        if (sharedPrefUtil.value.getBoolean("IS_NIGHT_MODE", false)) {
                            linearLayout.background = ContextCompat.getDrawable(context, R.drawable.flat_bg_dark_2)
                            headline.setTextColor(ContextCompat.getColor(context, R.color.white))
                            body.setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else {
                            linearLayout.background = ContextCompat.getDrawable(context, R.drawable.flat_bg_ad_2)
                            headline.setTextColor(ContextCompat.getColor(context, R.color.native_title))
                            body.setTextColor(ContextCompat.getColor(context, R.color.native_text_body))
                        }
                        populateNativeUnifiedNativeAdView(ad, adView)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                .withAdListener(BigNativeAdListener(adId, context))
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
    }

    /**
     * Binds the big layout in this order: media, headline, body, optional icon, optional star
     * rating, call to action and attribution tag. It assigns nativeAd only after all of these are
     * set.
     */
    private fun populateNativeUnifiedNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        // Registering the MediaView lets the SDK draw the ad's main image or video into it.
        adView.mediaView = adView.findViewById<MediaView>(R.id.native_media_view)
        val tvHeadline: TextView = adView.findViewById(R.id.native_ad_headline)
        tvHeadline.text = nativeAd.headline
        adView.headlineView = tvHeadline

        val tvAdvertiser: TextView = adView.findViewById(R.id.native_ad_advertiser)
        // The ad body, not the advertiser name, goes into this view, and it is registered as
        // bodyView.
        tvAdvertiser.text = nativeAd.body
        adView.bodyView = tvAdvertiser

        val ivIcon: ImageView = adView.findViewById(R.id.native_ad_icon)
        val icon = nativeAd.icon
        // With no icon, the view keeps whatever visibility the layout gives it and is not
        // registered as iconView.
        if (nativeAd.icon != null) {
            ivIcon.setImageDrawable(icon?.drawable)
            ivIcon.visibility = View.VISIBLE
            adView.iconView = ivIcon
        }
        val ratingBar: RatingBar = adView.findViewById(R.id.native_ad_stars)
        // A missing rating hides the bar with GONE, collapsing its space; a rating of 4.5, for
        // example, sets 4.5f stars. The bar is registered as starRatingView either way.
        if (nativeAd.starRating == null) {
            ratingBar.visibility = View.GONE
        } else {
            ratingBar.rating = (nativeAd.starRating?.toFloat() ?: 0f)
            ratingBar.visibility = View.VISIBLE
        }
        adView.starRatingView = ratingBar
        val tvCta: Button = adView.findViewById(R.id.native_add_cal_to_action)
        tvCta.text = nativeAd.callToAction
        adView.callToActionView = tvCta
        val tvTag: TextView = adView.findViewById(R.id.ad_attribution)
        // The attribution tag is made visible for every ad, whatever assets it has.
        tvTag.visibility = View.VISIBLE
        // Assigned after all asset views are registered, so the SDK ties impressions and clicks to
        // those views.
        adView.nativeAd = nativeAd
    }

    /**
     * Binds the small layout. A missing icon or price collapses with GONE, while a missing rating
     * keeps its space with INVISIBLE. Headline, body and call to action are set without null
     * checks, so a null value shows as empty text.
     */
    private fun populateNativeAdView(nativeAd: NativeAd, adView: NativeAdView) {
        adView.iconView = adView.findViewById<ImageView>(R.id.ad_icon)
        val icon = nativeAd.icon
        if (icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView?.visibility = View.VISIBLE
        }
        adView.starRatingView = adView.findViewById<RatingBar>(R.id.ad_stars)
        if (nativeAd.starRating == null) {
            adView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = (nativeAd.starRating?.toFloat() ?: 0f)
            adView.starRatingView?.visibility = View.VISIBLE
        }
        adView.headlineView = adView.findViewById<TextView>(R.id.ad_headline)
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.bodyView = adView.findViewById<TextView>(R.id.ad_body)
        (adView.bodyView as TextView).text = nativeAd.body
        adView.callToActionView = adView.findViewById<Button>(R.id.ad_call_to_action)
        (adView.callToActionView as Button).text = nativeAd.callToAction
        adView.priceView = adView.findViewById<TextView>(R.id.ad_price)
        if (nativeAd.price == null) {
            adView.priceView?.visibility = View.GONE
        } else {
            adView.priceView?.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        // The Play attribution image is shown for every ad, like the tag in the big layout.
        val playAttribution: ImageView = adView.findViewById(R.id.playAttribution)
        playAttribution.visibility = View.VISIBLE
        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.nativeAd = nativeAd
    }

    /**
     * Unlike the other two loaders, this one inflates nothing, so adView must already hold the
     * layout. The callback finds R.id.unified inside it, and findViewById also matches adView
     * itself. The found view, not necessarily adView, is the one styled and populated. Day mode
     * uses flat_bg_2 here, and errors go to Log.e under the AdUtils tag.
     */
    fun loadNativeAdBigWithCTA(context: Context, adView: NativeAdView, adName: AdConstants.ADS): AdLoader {
        val sharedPrefUtil: Lazy<SharedPrefUtil> = lazy { SharedPrefUtil.getInstance()!! }
        val adId = AdConstants.getAdId(adName, context)
        return AdLoader.Builder(context, adId)
                .forNativeAd { ad ->
                    try {
                        // This is a NativeAdView despite the variable name. If the id is absent it
                        // is null, and setting its background throws, which the catch below logs.
                        val linearLayout = adView.findViewById<NativeAdView>(R.id.unified)
                        val headline = adView.findViewById<TextView>(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_headline)
                        val body = adView.findViewById<TextView>(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_body)
                        if (sharedPrefUtil.value.getBoolean("IS_NIGHT_MODE", false)) {
                            linearLayout.background = ContextCompat.getDrawable(context, R.drawable.flat_bg_dark_2)
                            headline.setTextColor(ContextCompat.getColor(context, R.color.white))
                            body.setTextColor(ContextCompat.getColor(context, R.color.white))
                        } else {
                            linearLayout.background = ContextCompat.getDrawable(context, R.drawable.flat_bg_2)
                            headline.setTextColor(ContextCompat.getColor(context, R.color.native_title))
                            body.setTextColor(ContextCompat.getColor(context, R.color.native_text_body))
                        }
                        populateNativeAdViewHome(ad, linearLayout)
                    } catch (e: Exception) {
                        Log.e("AdUtils", "AdUtils", e)
                    }
                }
                .withAdListener(CtaNativeAdListener(adId, context))
                .withNativeAdOptions(NativeAdOptions.Builder().build())
                .build()
    }

    /**
     * Registers every asset view before filling any, then shows or hides each optional asset. A
     * missing body, call to action, rating or advertiser becomes INVISIBLE, while a missing icon,
     * price or store becomes GONE. If the layout lacks one of the used ids, the cast on null
     * throws, the caller's catch logs it and nativeAd is never assigned.
     */
    private fun populateNativeAdViewHome(unifiedNativeAd: NativeAd, unifiedNativeAdView: NativeAdView) {
        unifiedNativeAdView.mediaView = unifiedNativeAdView.findViewById<MediaView>(R.id.ad_media)
        unifiedNativeAdView.headlineView = unifiedNativeAdView.findViewById(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_headline)
        unifiedNativeAdView.bodyView = unifiedNativeAdView.findViewById(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_body)
        unifiedNativeAdView.callToActionView = unifiedNativeAdView.findViewById(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_call_to_action)
        unifiedNativeAdView.iconView = unifiedNativeAdView.findViewById(R.id.ad_app_icon)
        unifiedNativeAdView.priceView = unifiedNativeAdView.findViewById(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_price)
        unifiedNativeAdView.starRatingView = unifiedNativeAdView.findViewById(notification.status.saver.whatsapp.messenger.storymaker.R.id.ad_stars)
        unifiedNativeAdView.storeView = unifiedNativeAdView.findViewById(R.id.ad_store)
        unifiedNativeAdView.advertiserView = unifiedNativeAdView.findViewById(R.id.ad_advertiser)
        // The headline is guaranteed to be in every UnifiedNativeAd.
        (unifiedNativeAdView.headlineView as TextView).text = unifiedNativeAd.headline
        // These assets aren't guaranteed to be in every UnifiedNativeAd, so it's important to
        // check before trying to display them.
        if (unifiedNativeAd.body == null) {
            unifiedNativeAdView.bodyView?.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.bodyView?.visibility = View.VISIBLE
            (unifiedNativeAdView.bodyView as TextView).text = unifiedNativeAd.body
        }
        if (unifiedNativeAd.callToAction == null) {
            unifiedNativeAdView.callToActionView?.visibility = View.INVISIBLE
        } else {
            unifiedNativeAdView.callToActionView?.visibility = View.VISIBLE
            (unifiedNativeAdView.callToActionView as Button).text = unifiedNativeAd.callToAction
        }
        if (unifiedNativeAd.icon == null) {
            unifiedNativeAdView.iconView?.visibility = View.GONE
        } else {
            (unifiedNativeAdView.iconView as ImageView).setImageDrawable(unifiedNativeAd.icon?.drawable)
            unifiedNativeAdView.iconView?.visibility = View.VISIBLE
        }
        if (unifiedNativeAd.price == null) {
            unifiedNativeAdView.priceView?.visibility = View.GONE
        } else {
            unifiedNativeAdView.priceView?.visibility = View.VISIBLE
            (unifiedNativeAdView.priceView as TextView).text = unifiedNativeAd.price
        }
        // Store and price each collapse on their own, so an app ad with a store name but no price
        // still shows the store.
        if (unifiedNativeAd.store == null) {
            unifiedNativeAdView.storeView?.visibility = View.GONE
        } else {
            unifiedNativeAdView.storeView?.visibility = View.VISIBLE
            (unifiedNativeAdView.storeView as TextView).text = unifiedNativeAd.store
        }
        // The rating is set before the bar is made visible; after the null check, the 0f fallback
        // is not reached.
        if (unifiedNativeAd.starRating == null) {
            unifiedNativeAdView.starRatingView?.visibility = View.INVISIBLE
        } else {
            (unifiedNativeAdView.starRatingView as RatingBar).rating = (unifiedNativeAd.starRating?.toFloat() ?: 0f)
            unifiedNativeAdView.starRatingView?.visibility = View.VISIBLE
        }
        if (unifiedNativeAd.advertiser == null) {
            unifiedNativeAdView.advertiserView?.visibility = View.INVISIBLE
        } else {
            (unifiedNativeAdView.advertiserView as TextView).text = unifiedNativeAd.advertiser
            unifiedNativeAdView.advertiserView?.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        unifiedNativeAdView.nativeAd = unifiedNativeAd
    }
}
