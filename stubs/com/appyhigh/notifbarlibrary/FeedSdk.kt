/* Stand-in for the appyhigh content-feed SDK, a service that is not served here: it only logs. */
package com.appyhigh.notifbarlibrary

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.Lifecycle

class FeedSdk {
    fun initializeSdk(context: Context, lifecycle: Lifecycle, versionCode: String, versionName: String, userId: String?) {
        Log.d("FeedSdk", "feed started for version $versionName ($versionCode)")
    }

    fun setSearchStickyNotification(color: String, intent: Intent) {
        Log.d("FeedSdk", "search notification in $color")
    }
}
