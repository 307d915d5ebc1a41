package com.brabetra.statusdownloader

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.os.storage.StorageManager

import androidx.appcompat.app.AppCompatDelegate

import com.brabetra.statusdownloader.util.AdUtils
import com.google.android.gms.ads.MobileAds

import elrerex.storymaker.SmUtils

import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration

import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.StorageVolumeBuilder

/** What every test starts from: the process-wide state of the app and its ad services reset. */
abstract class AppTest {
    val app = RuntimeEnvironment.getApplication()!!

    @Before
    fun resetProcessState() {
        // Robolectric gives each test a new external storage; SmUtils keeps the first one it sees.
        ShadowEnvironment.setExternalStorageDirectory(external)
        AdUtils.adCounter = 1
        AdUtils.mInterstitialAd = null
        AdUtils.isloadFbAd = false
        AdUtils.fbInterstitialAd = null
        AdUtils.gadView = null
        MobileAds.fillForTests = false
        com.facebook.ads.InterstitialAd.fillForTests = false
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        SmUtils.rootDirectoryWhatsappShow.deleteRecursively()
    }

    /** A result for a request code: Robolectric tells requests apart by intent, and the two folder pickers' are alike. */
    fun Activity.result(requestCode: Int, resultCode: Int, data: Intent?) {
        Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, Intent::class.java)
            .apply { isAccessible = true }.invoke(this, requestCode, resultCode, data)
    }

    companion object {
        val external: Path = Files.createTempDirectory("external")
    }

    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Installs apps with a launcher screen, and the primary volume that the folder pickers start from. */
    fun install(vararg packages: String) {
        val pm = shadowOf(app.packageManager)
        for (name in packages) {
            pm.installPackage(PackageInfo().apply { packageName = name })
            val main = ComponentName(name, "$name.Main")
            pm.addActivityIfNotPresent(main)
            pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        shadowOf(app.getSystemService(StorageManager::class.java)).addStorageVolume(
            StorageVolumeBuilder("emulated", Environment.getExternalStorageDirectory(), "Internal", Process.myUserHandle(), "mounted")
                .setIsPrimary(true).setIsEmulated(true).build()
        )
    }
}
