/*
 * Base activity that installs SplitCompat on itself right after its base context attaches, giving
 * subclasses access to split-installed code and resources.
 */
package com.brabetra.statusdownloader.util

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.google.android.play.core.splitcompat.SplitCompat

abstract class BaseSplitActivity : AppCompatActivity() {
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)

        SplitCompat.install(this)

    }
}
