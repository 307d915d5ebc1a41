/*
 * Shows the privacy policy text, held as a string resource, in the same single-text layout and
 * text view id that HelpActivity uses.
 */
package com.brabetra.statusdownloader

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

/** The privacy policy, from the app's own resources. */
class PrivacyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)
        findViewById<TextView>(R.id.text).setText(R.string.privacy_policy)
    }
}
