/*
 * Handles load failures for the call-to-action native ad loader. It passes null, the ad unit id,
 * the error message and the context to MainActivityNew.logAdResult, then writes the whole
 * LoadAdError to the debug log under the AdUtils tag.
 */
package elrerex.storymaker

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.brabetra.statusdownloader.newActivities.MainActivityNew

internal class CtaNativeAdListener(private val adId: String, private val context: Context) : AdListener() {
    override fun onAdFailedToLoad(adError: LoadAdError) {
        MainActivityNew.logAdResult(null, adId, adError.message, context)
        Log.d("AdUtils", adError.toString())
    }
}
