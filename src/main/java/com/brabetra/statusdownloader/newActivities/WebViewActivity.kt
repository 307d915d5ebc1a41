/*
 * Shows one web page: on creation it inflates its layout and loads the URL passed in the launching
 * intent's "link" extra into the WebView.
 */
package com.brabetra.statusdownloader.newActivities

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

import com.brabetra.statusdownloader.R

class WebViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity_layout)
        val webView:WebView = findViewById(R.id.webview_notif)
        webView.loadUrl(intent.extras?.getString("link").toString())

    }


 }
