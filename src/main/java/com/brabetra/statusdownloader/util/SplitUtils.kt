/*
 * Installs an on-demand feature module through the Play split-install API and starts an activity
 * from that module once the module is present. createUtils builds the instance, sets its manager
 * from the application context and adds it as a lifecycle observer, so the state listener is
 * registered on resume and removed on pause. loadAndLaunchStoryMaker either launches at once or
 * starts an install and stores the caller's callbacks. The listener then ties each session id to
 * those callbacks and forwards progress, confirmation and failure to them. Because manager is
 * lateinit, instances must come from createUtils before any other member is used.
 */
package com.brabetra.statusdownloader.util

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus

import java.util.Random

class SplitUtils private constructor(val activity: AppCompatActivity) : LifecycleObserver {

    /**
     * Passed to loadAndLaunchStoryMaker; the listener calls the method matching each session
     * status, and the Boolean from installed() decides whether the module's activity is launched.
     */
    interface SplitDownloaderCallbacks {
        /**
         * The default getter draws a new number from 0 to 9998 on every read; it serves as the
         * request code of the confirmation dialog.
         */
        val requestCode: Int
            get() = Random().nextInt(9999)

        fun installed(): Boolean
        fun failed(errorCode: Int)
        fun downloading(totalBytes: Long, bytesDone: Long)
        fun pending()
        fun installing(totalBytes: Long, bytesDone: Long)
        fun downloaded()
    }

    /**
     * Assigned by createUtils right after construction; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var manager: SplitInstallManager
    /**
     * First is the module name used for install checks and requests, second is the fully qualified
     * class name of the activity to launch.
     */
    private val moduleStoryMaker: Pair<String, String> by lazy {
        "storymaker" to "elrerex.storymaker.StoryMakerActivity"
    }

    /**
     * Keyed by install session id. Entries are added by the first state of the install or when
     * startInstall succeeds, and are never removed.
     */
    private val callbackSessionIdMap = mutableMapOf<Int,SplitDownloaderCallbacks>()

    /** The callbacks of the install just requested, until a state of it names its session. */
    private var requestedCallbacks: SplitDownloaderCallbacks? = null

    /**
     * Receives every session update for this app while registered, that is between ON_RESUME and
     * ON_PAUSE, including updates for other modules.
     */
    private val listener = SplitInstallStateUpdatedListener { state ->
        // The install's states may come before startInstall succeeds with its session id.
        requestedCallbacks?.takeIf { state.moduleNames().contains(moduleStoryMaker.first) }?.let {
            callbackSessionIdMap[state.sessionId()] = it
            requestedCallbacks = null
        }
        val names = state.moduleNames().joinToString(" - ")

        Log.d("aishik", "createUtils: C ${state.sessionId()} ${state.status()} ${state.hasTerminalStatus()} ${state.moduleNames()} ${state.errorCode()}")

        when (state.status()) {
            SplitInstallSessionStatus.DOWNLOADING -> {
                Log.d("aishik", ": DOWNLOADING ")
                callbackSessionIdMap[state.sessionId()]?.downloading(state.totalBytesToDownload(), state.bytesDownloaded())
            }
            SplitInstallSessionStatus.INSTALLED -> {
                Log.d("aishik", ": IDED ")
                // With no callbacks known for the session the activity is launched anyway (default
                // true); otherwise installed() returning false skips the launch.
                onSuccessfulLoad(moduleStoryMaker, callbackSessionIdMap[state.sessionId()]?.installed() ?: true)
            }

            SplitInstallSessionStatus.PENDING -> {
                Log.d("aishik", ": PND")
                callbackSessionIdMap[state.sessionId()]?.pending()
            }
            SplitInstallSessionStatus.DOWNLOADED -> {
                Log.d("aishik", ": DOWNLOADED ")
                callbackSessionIdMap[state.sessionId()]?.downloaded()
            }
            SplitInstallSessionStatus.INSTALLING -> {
                Log.d("aishik", ": INSG ")
                callbackSessionIdMap[state.sessionId()]?.installing(state.totalBytesToDownload(), state.bytesDownloaded())
            }
            SplitInstallSessionStatus.REQUIRES_USER_CONFIRMATION -> {
                Log.d("aishik", ": RUC ")
                // Shows the Play confirmation flow from activity; the outcome reaches that
                // activity's onActivityResult with the callbacks' requestCode, or 100 when none
                // are mapped.
                manager.startConfirmationDialogForResult(
                    state,
                    activity,
                    callbackSessionIdMap[state.sessionId()]?.requestCode ?: 100
                )

            }
            else -> {
                Log.d("aishik", "FAILED CLAUSE $names ${state.sessionId()} ${state.status()}")
                Toast.makeText(activity, "PENDING $names ${state.sessionId()} ${state.status()}", Toast.LENGTH_LONG).show()
                callbackSessionIdMap[state.sessionId()]?.failed(state.errorCode())
            }
        }
    }

    /**
     * Launches directly if the module is installed, otherwise requests it and reports progress
     * through splitDownloaderCallbacks.
     */
    fun loadAndLaunchStoryMaker(splitDownloaderCallbacks: SplitDownloaderCallbacks) {
        manager.installedModules.forEach { module ->
            Log.d("aishik","loadAndLaunchStoryMaker: $module")
        }

        Log.d("aishik","loadAndLaunchStoryMaker: ${manager.installedModules.contains(moduleStoryMaker.first)}")
        if (manager.installedModules.contains(moduleStoryMaker.first)) {
            Log.d("aishik","loadAndLaunchStoryMaker: onsuccess")
            onSuccessfulLoad(moduleStoryMaker, true)
        } else {
            val request = SplitInstallRequest.newBuilder()
                    .addModule(moduleStoryMaker.first)
                    .build()

            // Set before startInstall because state updates can precede the success listener, and
            // the listener needs these callbacks to bind the session.
            requestedCallbacks = splitDownloaderCallbacks
            manager.startInstall(request)
                .addOnSuccessListener {
                    Log.d("aishik","loadAndLaunchStoryMaker: startinstall")
                    // it is the session id returned by the install request.
                    callbackSessionIdMap[it] = splitDownloaderCallbacks
                }
                .addOnFailureListener { exception ->
                    Log.e("aishik", "Start install failed ${exception.message}")
                    Toast.makeText(activity, "Start install failed ${exception.message}", Toast.LENGTH_LONG).show()
                }
                .addOnCompleteListener {
                    Log.d("aishik","loadAndLaunchStoryMaker: ${it.exception}")
                    Log.d("aishik","loadAndLaunchStoryMaker: ${it.isComplete}")
                    Log.d("aishik","loadAndLaunchStoryMaker: ${it.isSuccessful}")
                    Log.d("aishik","loadAndLaunchStoryMaker: ${it.takeIf { it.isSuccessful }?.result}")
                }
        }
    }

    /**
     * When launch is false nothing happens; only a module equal to moduleStoryMaker, compared as a
     * Pair, is launched.
     */
    private fun onSuccessfulLoad(module: Pair<String, String>, launch: Boolean) {

        if (launch) {
            Log.d("aishik","onSuccessfulLoad: ${moduleStoryMaker.second}")
            when (module) {
                moduleStoryMaker -> launchActivity(moduleStoryMaker.second)
            }

        }
    }

    private fun launchActivity(className: String) {
        Log.d("aishik","launchActivity: ")
        // Targets the activity by its class name string, so this code holds no reference to the
        // module's class.
        Intent().setClassName(activity, className)
            .also {
                activity.startActivity(it)
            }
    }

    /**
     * Paired with disconnectListener so updates are only handled while the activity is resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun connectListener() {
        Log.d("aishik","connectListener: ")
        manager.registerListener(listener)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disconnectListener() {
        Log.d("aishik","disconnectListener: ")
        manager.unregisterListener(listener)
    }

    companion object {
        /**
         * Throws for activities that are not AppCompatActivity, since the instance needs its
         * lifecycle for observing.
         */
        fun createUtils(activity: Activity): SplitUtils {
            Log.d("aishik","createUtils: A")
            if (activity !is AppCompatActivity) {
                throw UnsupportedClassVersionError("Activity needs to be AppCompat")
            }
            return SplitUtils(activity).also {
                Log.d("aishik","createUtils: B")
                it.manager = SplitInstallManagerFactory.create(activity.applicationContext)
                activity.lifecycle.addObserver(it)
            }
        }
    }

}
