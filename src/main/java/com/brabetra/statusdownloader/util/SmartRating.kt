/*
 * Shows a two-button rating dialog; the positive button sends a market: link for this app's
 * package, and when nothing can open it the user gets a toast instead. One shared instance is
 * reached through getInstance.
 */
package com.brabetra.statusdownloader.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Asks the user to rate the app; rating opens the app's page in the store.
 */
class SmartRating private constructor() {

    fun showRatingDialog(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("Rate us")
            .setMessage("Enjoying the app? Please rate it in the store.")
            .setPositiveButton("Rate now") { _, _ ->
                try {
                    // Only a store app handles the market: scheme; with none installed,
                    // startActivity throws ActivityNotFoundException and the catch below runs.
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton("Later", null)
            .show()
    }

    companion object {
        private val instance = SmartRating()

        @JvmStatic
        fun getInstance() = instance
    }
}
