/*
 * Handles only load failures for the small native ad loader, passing null, its ad unit id, the
 * error message and the context to MainActivityNew.logAdResult.
 */
package elrerex.storymaker

import android.content.Context

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.brabetra.statusdownloader.newActivities.MainActivityNew

internal class SmallNativeAdListener(private val adId: String, private val context: Context) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        MainActivityNew.logAdResult(null, adId, adError.message, context)
    }
}
