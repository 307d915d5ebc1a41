/*
 * Tests the recent-statuses grid against a fake documents provider registered under the
 * external-storage authority, which serves one cache folder holding two images, a video and a
 * .nomedia file. It covers listing and saving from a granted tree, the folder request on first
 * open together with refusal, and that grid taps start no screen after a Facebook interstitial was
 * loaded.
 */
package com.brabetra.statusdownloader

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.view.View
import android.widget.GridView

import com.brabetra.statusdownloader.newActivities.MainActivityNew
import com.brabetra.statusdownloader.util.AdUtils
import com.brabetra.statusdownloader.util.SharedPrefs

import elrerex.storymaker.SmUtils

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J3: the recent statuses of a granted folder in a grid; a tap saves one. */
@RunWith(RobolectricTestRunner::class)
class RecStatusTest : AppTest() {
    /** The Android documents provider, the host's part: one folder of statuses behind a tree URI. */
    class StatusDocuments : ContentProvider() {
        override fun onCreate() = true

        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(arrayOf(DocumentsContract.Document.COLUMN_DOCUMENT_ID)).apply {
                // Each query returns the folder's files as ids under "primary:Statuses/", sorted
                // so that .nomedia comes first and is dropped by the activity's image and video
                // check, and the cells follow as a.jpg, b.png, c.mp4.
                folder.list()!!.sorted().forEach { addRow(arrayOf("primary:Statuses/$it")) }
            }

        /**
         * The last segment of the document id names the file, so "primary:Statuses/a.jpg" opens
         * a.jpg; this is the stream a tap's save reads from.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(File(folder, DocumentsContract.getDocumentId(uri).substringAfterLast('/')), ParcelFileDescriptor.MODE_READ_ONLY)

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            lateinit var folder: File
        }
    }

    /**
     * Its document id is "primary:Statuses" (%3A is an encoded colon), which load reads back with
     * getTreeDocumentId.
     */
    private val tree = "content://com.android.externalstorage.documents/tree/primary%3AStatuses"

    @Before
    fun statuses() {
        StatusDocuments.folder = File(app.cacheDir, "Statuses").apply { mkdirs() }
        // Each media file gets distinct contents so that each saved copy can be matched to its
        // source; the .nomedia entry checks that non-media files are left out.
        mapOf("a.jpg" to "image A", "b.png" to "image B", "c.mp4" to "video C", ".nomedia" to "").forEach { (name, bytes) ->
            File(StatusDocuments.folder, name).writeText(bytes)
        }
        // Registered under the authority of tree, so the activity's queries and opens through
        // contentResolver reach this provider.
        Robolectric.setupContentProvider(StatusDocuments::class.java, "com.android.externalstorage.documents")
    }

    /**
     * Builds each cell straight from the adapter, so the test does not wait on GridView's layout
     * pass.
     */
    private fun cells(screen: Activity) = screen.findViewById<GridView>(R.id.status_grid).let { grid ->
        (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) }
    }

    @Test
    fun theGrantedFolderShowsItsImagesAndVideosAndEachTapSavesOneAndCountsForTheAds() {
        SharedPrefs.setFile(app, "fileN", tree)
        val cells = cells(Robolectric.buildActivity(RecStatusActivity::class.java).setup().get())
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), cells.map { it.findViewById<View>(R.id.play).visibility })

        // Each tap is expected to move adCounter from 1 to 2, then to 3, then back to 1.
        for ((cell, count) in cells.zip(listOf(2, 3, 1))) {
            cell.performClick()
            // download1 reports target.getParent(), which is the saved-status root itself.
            assertEquals("Saved to ${SmUtils.rootDirectoryWhatsappShow}", ShadowToast.getTextOfLatestToast())
            assertEquals(count, AdUtils.adCounter)
        }
        // Each saved file takes its name from the last id segment, so primary:Statuses/a.jpg
        // becomes a.jpg in the root.
        assertEquals(listOf("image A", "image B", "video C"), listOf("a.jpg", "b.png", "c.mp4").map { File(SmUtils.rootDirectoryWhatsappShow, it).readText() })
    }

    @Test
    fun aFolderNotGrantedIsAskedForThenShownOrTheScreenClosesOnRefusal() {
        // fileN is unset here, so onCreate asks for the WhatsApp folder before load runs, and the
        // grid starts empty.
        install("com.whatsapp")
        val allowed = Robolectric.buildActivity(RecStatusActivity::class.java).setup().get()
        assertEquals(0, cells(allowed).size)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // 1012 is the request code that onActivityResult stores under fileN.
        assertEquals(1012, shadowOf(allowed).nextStartedActivityForResult.requestCode)
        // Calls onActivityResult directly: the grant is persisted, saved under fileN and the grid
        // reloaded, so three cells follow.
        allowed.result(1012, Activity.RESULT_OK, Intent().setData(Uri.parse(tree)))
        assertEquals(tree, SharedPrefs.getFile(app, "fileN", ""))
        assertEquals(3, cells(allowed).size)

        // Clearing fileN makes the next screen ask again; its negative button is expected to
        // finish that screen.
        SharedPrefs.setFile(app, "fileN", "")
        val refused = Robolectric.buildActivity(RecStatusActivity::class.java).setup().get()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(refused.isFinishing)
    }

    /** The screens opened since the last call, permission prompts aside. */
    private fun opened() = generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()

    @Test
    fun aFacebookAdShownFromTheGridOpensNoScreenAfterIt() {
        SharedPrefs.setFile(app, "fileN", tree)
        // With Facebook ads selected and fill enabled, loadFbInterAd on the home screen leaves an
        // interstitial ready.
        AdUtils.isloadFbAd = true
        com.facebook.ads.InterstitialAd.fillForTests = true
        val home = Robolectric.buildActivity(MainActivityNew::class.java).setup().get()
        AdUtils.loadFbInterAd(home)
        // opened() on the next line drains the queue of started activities, so the empty list at
        // the end covers only what the grid taps start.
        home.findViewById<View>(R.id.chat_btn).performClick()
        assertTrue(opened().contains(DirectChat::class.java.name))
        val screen = Robolectric.buildActivity(RecStatusActivity::class.java).setup().get()
        cells(screen).take(2).forEach { it.performClick() }
        assertEquals(1, AdUtils.adCounter)
        assertEquals(listOf<String>(), opened())
    }
}
