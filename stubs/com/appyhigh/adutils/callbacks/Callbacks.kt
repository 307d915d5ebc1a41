/* Stand-in for the appyhigh ad-utils SDK's callbacks (see ../AdSdk.kt). */
package com.appyhigh.adutils.callbacks

abstract class NativeAdLoadCallback {
    open fun onAdLoaded() {}
}

interface SplashInterstitialCallback
