/*
 * Shows the help text from the app's resources in the shared single-text layout, which
 * PrivacyActivity fills with its own string.
 */
package com.brabetra.statusdownloader

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/** How to use the app. */
class HelpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        findViewById<TextView>(R.id.text).setText(R.string.help_text)
    }
}
