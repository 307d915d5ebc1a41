/*
 * Exercises the on-demand install of the storymaker and instory modules from MainActivityNew and
 * SplitUtils, using the Play feature-delivery client's local-testing mode. A test writes the app
 * metadata and module files that mode expects, taps a story button, and lets the client's worker
 * thread run while collecting snackbar texts. Static client state is cleared before each test so
 * that installs do not carry over. Other tests feed session states straight into the screen's
 * listener, wrap its SplitInstallManager in a proxy to record cancels, or destroy the screen
 * mid-install. Without the local-testing setup, the install never starts.
 */
package elrerex.storymaker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.GridView
import android.widget.TextView

import com.appyhigh.in_story_library.activity.StatusMakerActivity
import com.brabetra.statusdownloader.AppTest
import com.brabetra.statusdownloader.R
import com.brabetra.statusdownloader.newActivities.MainActivityNew
import com.brabetra.statusdownloader.util.SplitUtils
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus

import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicReference

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J14: the story makers, installed on demand by Play feature delivery in Play's own local-testing mode. */
@RunWith(RobolectricTestRunner::class)
class StoryMakerTest : AppTest() {
    @Before
    fun resetFeatureDelivery() {
        // the client keeps its component and SplitCompat's state in statics that outlive a test
        fun clear(owner: String, field: String) {
            // Makes the static field writable whatever its visibility. A field holding an
            // AtomicReference is emptied in place, because its set returns Unit and so skips the
            // elvis branch; any other field is set to null itself.
            val f = Class.forName(owner).getDeclaredField(field).apply { isAccessible = true }
            @Suppress("UNCHECKED_CAST")
            (f.get(null) as? AtomicReference<Any?>)?.set(null) ?: f.set(null, null)
        }
        clear("com.google.android.play.core.splitinstall.zzu", "zza")
        clear("com.google.android.play.core.splitcompat.SplitCompat", "zzb")
        clear("com.google.android.play.core.splitinstall.zzo", "zzb")
    }

    /** What bundletool's local testing adds to the app, and the modules' split files in its folder. */
    private fun localTesting(vararg modules: String) {
        // Changes to this package info are seen by later package-manager queries, so the metadata
        // written here reaches the feature-delivery client.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        info.metaData = (info.metaData ?: Bundle()).apply {
            putString("local_testing_dir", "local_testing")
            putInt("com.android.vending.splits", R.xml.splits0)
        }
        // The local-testing folder is resolved relative to the app's external files directory.
        val folder = File(app.getExternalFilesDir(null), "local_testing").apply { mkdirs() }
        // Each module gets a ten-byte file named after it with a -master.apk suffix; only the
        // file's presence under that name is set up.
        modules.forEach { File(folder, "$it-master.apk").writeBytes(ByteArray(10)) }
    }

    private fun home() = Robolectric.buildActivity(MainActivityNew::class.java).setup().get()

    /** Lets the install run (the client works on a thread of its own); the snackbars' texts. */
    private fun settle(home: MainActivityNew) = (1..100).mapNotNull {
        // Each of the 100 rounds idles the main looper for 50 ms and sleeps 5 ms of real time, so
        // the worker thread can post its updates. At least half a second of wall time passes in
        // all.
        idle(50)
        Thread.sleep(5)
        // Rounds with no snackbar give null and are dropped. distinct keeps the texts in the order
        // first seen, so last() is the latest status.
        home.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    }.distinct()

    /** The screens opened since the last call. */
    private fun opened(home: MainActivityNew) =
        generateSequence { shadowOf(home).nextStartedActivity }.filter { it.component != null }.toList()

    @Test
    fun eachStoryButtonInstallsItsModuleThenOpensItsScreenOnceAndTheStoryMakerPostsASavedImage() {
        localTesting("storymaker", "instory")
        // Saves one image so the story maker's grid has a cell to tap later.
        File(SmUtils.rootDirectoryWhatsappShow.apply { mkdirs() }, "a.jpg").writeText("image A")
        val home = home()
        home.findViewById<View>(R.id.story_maker).performClick()
        // The install must end in the INSTALLED snackbar, and exactly one explicit screen may open
        // from it.
        assertEquals("INSTALLED", settle(home).last())
        val storyMaker = opened(home).single()
        assertEquals(StoryMakerActivity::class.java.name, storyMaker.component!!.className)

        home.findViewById<View>(R.id.instory_starter).performClick()
        assertEquals("INSTALLED", settle(home).last())
        assertEquals(listOf(StatusMakerActivity::class.java.name), opened(home).map { it.component!!.className })

        // The module is already installed by now, so its screen must open, and only once, with no
        // settling in between.
        home.findViewById<View>(R.id.story_maker).performClick()
        assertEquals(listOf(StoryMakerActivity::class.java.name), opened(home).map { it.component!!.className })

        val screen = Robolectric.buildActivity(StoryMakerActivity::class.java, storyMaker).setup().get()
        val grid = screen.findViewById<GridView>(R.id.status_grid)
        grid.adapter.getView(0, null, grid).performClick()
        val post = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, post.action)
        assertEquals("com.whatsapp", post.`package`)
        assertEquals("image/*", post.type)
    }

    @Test
    fun withoutAPlayStoreATapOpensNothing() {
        val home = home()
        home.findViewById<View>(R.id.story_maker).performClick()
        // No local-testing metadata is set up here, so no snackbar appears and nothing opens.
        assertEquals(listOf<String>(), settle(home))
        assertEquals(listOf<Intent>(), opened(home))
    }

    @Test
    fun progressShowsInWholePercentsForTheModuleBeingInstalledOnly() {
        val home = home()
        home.findViewById<View>(R.id.story_maker).performClick()
        // Describes session 7 in the DOWNLOADING state with no error, 3,500,000 of 12,000,000
        // bytes done, for one module and no languages.
        fun downloading(module: String) = SplitInstallSessionState.create(
            7, SplitInstallSessionStatus.DOWNLOADING, 0, 3_500_000, 12_000_000, listOf(module), listOf()
        )
        // A state for a module other than the one being installed must show nothing.
        home.function!!(downloading("instory"))
        assertEquals(listOf<String>(), settle(home))
        home.function!!(downloading("storymaker"))
        // 3,500,000 × 100 / 12,000,000 is 29.17, which is shown as the whole percent 29.
        assertEquals(listOf("Downloading 29%"), settle(home))
    }

    /** SplitUtils' callbacks, each call recorded by name. */
    private fun recording(reported: MutableList<String>) = object : SplitUtils.SplitDownloaderCallbacks {
        override fun installed(): Boolean {
            reported += "installed"
            return true
        }

        override fun failed(errorCode: Int) {
            reported += "failed"
        }

        override fun downloading(totalBytes: Long, bytesDone: Long) {
            reported += "downloading"
        }

        override fun pending() {
            reported += "pending"
        }

        override fun installing(totalBytes: Long, bytesDone: Long) {
            reported += "installing"
        }

        override fun downloaded() {
            reported += "downloaded"
        }
    }

    @Test
    fun splitUtilsInstallsTheStoryMakerReportingToItsCallbacksThenOpensIt() {
        localTesting("storymaker")
        val home = home()
        val reported = mutableListOf<String>()
        SplitUtils.createUtils(home).loadAndLaunchStoryMaker(recording(reported))
        settle(home)
        // Callbacks may repeat, so distinct reduces them to the order of their first calls.
        assertEquals(listOf("pending", "downloading", "installed"), reported.distinct())
        assertEquals(listOf(StoryMakerActivity::class.java.name), opened(home).map { it.component!!.className })
    }

    @Test
    fun withoutAPlayStoreSplitUtilsSaysTheInstallCouldNotStart() {
        val home = home()
        SplitUtils.createUtils(home).loadAndLaunchStoryMaker(recording(mutableListOf()))
        settle(home)
        // Without the local-testing setup the start request fails, and SplitUtils reports this in
        // a toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Start install failed"))
    }

    @Test
    fun aConfirmedInstallGoesOnAndOnlyADeclinedOneIsCancelled() {
        val home = home()
        val manager = home.splitInstallManager!!
        val cancelled = mutableListOf<Int>()
        // The proxy records the session id of each cancelInstall call and forwards every call to
        // the real manager. orEmpty covers methods called with no arguments, whose args arrive as
        // null.
        home.splitInstallManager = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SplitInstallManager::class.java)) { _, method, args ->
            if (method.name == "cancelInstall") cancelled += args[0] as Int
            method.invoke(manager, *args.orEmpty())
        } as SplitInstallManager
        // With session 7 set, an OK result under request 1010 must leave the session alone, and a
        // cancelled one must cancel exactly session 7.
        home.sessionID = 7
        home.result(1010, Activity.RESULT_OK, null)
        home.result(1010, Activity.RESULT_CANCELED, null)
        assertEquals(listOf(7), cancelled)
    }

    @Test
    fun leavingTheHomeScreenMidInstallOpensNothingFromIt() {
        localTesting("storymaker")
        val controller = Robolectric.buildActivity(MainActivityNew::class.java).setup()
        controller.get().findViewById<View>(R.id.story_maker).performClick()
        // The screen is destroyed before the install can finish, so the late result must not start
        // any screen from it.
        controller.pause().stop().destroy()
        settle(controller.get())
        assertEquals(listOf<Intent>(), opened(controller.get()))
    }
}
