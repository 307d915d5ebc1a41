/* Stand-in for the Google Mobile Ads SDK's Ad Manager request (see ../Ads.kt). */
package com.google.android.gms.ads.admanager

import com.google.android.gms.ads.AdRequest

class AdManagerAdRequest : AdRequest() {
    class Builder : AdRequest.Builder() {
        override fun build() = AdManagerAdRequest()
    }
}
