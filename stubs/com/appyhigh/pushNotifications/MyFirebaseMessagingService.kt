/*
 * Stand-in for the client side of the appyhigh push SDK (Firebase Cloud Messaging is not served
 * here): a screen started from a notification carries the pushed "link", which opens in the given
 * web-view screen.
 */
package com.appyhigh.pushNotifications

import android.content.Context
import android.content.Intent

class MyFirebaseMessagingService {
    fun checkForNotifications(context: Context, intent: Intent?, webViewActivity: Class<*>, activityToOpen: Class<*>, which: String) {
        val link = intent?.getStringExtra("link") ?: return
        context.startActivity(Intent(context, webViewActivity).putExtra("link", link))
    }
}
