package com.brabetra.statusdownloader.util

import android.content.Context

import androidx.appcompat.app.AppCompatDelegate

/**
 * The app's settings: the day/night mode ("night_mode", an AppCompatDelegate mode: 1 day, 2 night)
 * and the status folders granted on Android 11+ ("fileN" WhatsApp, "fileB" WhatsApp Business).
 */
object SharedPrefs {
    private fun prefs(context: Context) = context.getSharedPreferences("statusPrefs", Context.MODE_PRIVATE)

    /** Day until the user switches. */
    @JvmStatic
    fun getAppNightDayMode(context: Context) = prefs(context).getInt("night_mode", AppCompatDelegate.MODE_NIGHT_NO)

    @JvmStatic
    fun setInt(context: Context, key: String, value: Int) = prefs(context).edit().putInt(key, value).apply()

    @JvmStatic
    fun getFile(context: Context, key: String, defValue: String) = prefs(context).getString(key, defValue)

    @JvmStatic
    fun setFile(context: Context, key: String, value: String) = prefs(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getFile2(context: Context, key: String, defValue: String) = getFile(context, key, defValue)

    @JvmStatic
    fun setFile2(context: Context, key: String, value: String) = setFile(context, key, value)
}
