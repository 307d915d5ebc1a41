/*
 * Stand-in for the in-story library's status-maker screen, an outside library that is not served
 * here; the "instory" module opens it by class name once installed.
 */
package com.appyhigh.in_story_library.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

class StatusMakerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "In-story maker: stand-in for an outside library that is not part of this build."
            setPadding(48, 48, 48, 48)
        })
    }
}
