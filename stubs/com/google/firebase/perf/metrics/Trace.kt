/* Stand-in for a Firebase Performance trace: its time and attributes go to the log on stop(). */
package com.google.firebase.perf.metrics

import android.os.SystemClock
import android.util.Log

class Trace(private val name: String) {
    private val attributes = mutableMapOf<String, String>()
    private var started = -1L

    fun start() {
        started = SystemClock.elapsedRealtime()
    }

    fun putAttribute(attribute: String, value: String) {
        attributes[attribute] = value
    }

    fun stop() {
        if (started < 0) {
            Log.w("FirebasePerformance", "trace $name stopped before it started")
            return
        }
        Log.d("FirebasePerformance", "trace $name ${SystemClock.elapsedRealtime() - started} ms $attributes")
        started = -1
    }
}
