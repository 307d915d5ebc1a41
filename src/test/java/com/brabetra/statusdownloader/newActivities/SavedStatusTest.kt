/*
 * Fills the saved-status folder with one image and one video, opens MyStatusActivityNew and taps
 * the video cell. It then checks the share intent when WhatsApp is registered and the toast when
 * it is not. It also checks that the grid is empty once the folder is gone. Robolectric is set to
 * throw on intents that no activity resolves, so an absent WhatsApp takes the app's own error
 * path.
 */
package com.brabetra.statusdownloader.newActivities

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.GridView

import com.brabetra.statusdownloader.AppTest
import com.brabetra.statusdownloader.R

import elrerex.storymaker.SmUtils

import java.io.File

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J4: the saved statuses; a tap shares one to WhatsApp. */
@RunWith(RobolectricTestRunner::class)
class SavedStatusTest : AppTest() {
    @Before
    fun noUnresolvedScreens() = shadowOf(app).checkActivities(true)

    private fun tapVideo(): MyStatusActivityNew {
        SmUtils.rootDirectoryWhatsappShow.mkdirs()
        File(SmUtils.rootDirectoryWhatsappShow, "a.jpg").writeText("image A")
        File(SmUtils.rootDirectoryWhatsappShow, "c.mp4").writeText("video C")
        val screen = Robolectric.buildActivity(MyStatusActivityNew::class.java).setup().get()
        val grid = screen.findViewById<GridView>(R.id.status_grid)
        // Cells are built straight from the adapter rather than from the laid-out grid, so every
        // item is checked whether or not it fits on screen.
        val cells = (0 until grid.adapter.count).map { grid.adapter.getView(it, null, grid) }
        assertEquals(2, cells.size)
        // The video is the only cell with its play icon shown; single fails if no cell or both
        // cells show it.
        cells.single { it.findViewById<View>(R.id.play).visibility == View.VISIBLE }.performClick()
        return screen
    }

    @Test
    fun aTapOnASavedVideoSharesItToWhatsAppThroughTheProvider() {
        val whatsapp = ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")
        // Registers a WhatsApp activity with an ACTION_SEND filter for any type, so the share
        // intent resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(whatsapp)
        shadowOf(app.packageManager).addIntentFilterForActivity(whatsapp, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
        val share = shadowOf(tapVideo()).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.whatsapp", share.`package`)
        assertEquals("video/*", share.type)
        val stream = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("notification.status.saver.whatsapp.messenger.provider", stream.authority)
        // Reading the shared URI back through the content resolver shows that the provider maps it
        // to the contents of c.mp4.
        assertEquals("video C", app.contentResolver.openInputStream(stream)!!.reader().readText())
    }

    @Test
    fun withoutWhatsAppTheUserIsToldAndAnEmptyFolderShowsNothing() {
        assertNull(shadowOf(tapVideo()).nextStartedActivity)
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast())

        // Deleting the folder leaves nothing to list, so a fresh screen's adapter must be empty.
        SmUtils.rootDirectoryWhatsappShow.deleteRecursively()
        val empty = Robolectric.buildActivity(MyStatusActivityNew::class.java).setup().get()
        assertEquals(0, empty.findViewById<GridView>(R.id.status_grid).adapter.count)
    }
}
