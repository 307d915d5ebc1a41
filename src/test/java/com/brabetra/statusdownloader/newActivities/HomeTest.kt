/*
 * Drives MainActivityNew through its views and checks each action: the drawer, the buttons that
 * open other screens, the storage and folder permission flows, sharing, the Play links, the
 * WhatsApp popup, day/night mode, the exit dialog, pushed links and the interstitial ad counter.
 * Helpers build the screen, click a view and read Robolectric's queues of started activities.
 * Those queues are drained as they are read, so each check sees only what was started since the
 * previous read. Permission prompts are answered by feeding back the result intent the platform
 * would deliver, after granting the permissions in the shadow application when the answer is yes.
 */
package com.brabetra.statusdownloader.newActivities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.webkit.WebView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.GravityCompat

import com.brabetra.statusdownloader.AppTest
import com.brabetra.statusdownloader.DirectChat
import com.brabetra.statusdownloader.HelpActivity
import com.brabetra.statusdownloader.PrivacyActivity
import com.brabetra.statusdownloader.R
import com.brabetra.statusdownloader.RecStatusActivity
import com.brabetra.statusdownloader.SplashActivity
import com.brabetra.statusdownloader.util.AdUtils
import com.brabetra.statusdownloader.util.SharedPrefs
import com.google.android.gms.ads.MobileAds

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J2, J8, J10 to J13, J15, J16: the home screen's jobs, driven from its views. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {
    /**
     * Builds the home screen through create, start, resume and visible. A non-null intent lets a
     * test pass extras such as a pushed link.
     */
    private fun home(intent: Intent? = null) = Robolectric.buildActivity(MainActivityNew::class.java, intent).setup().get()

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /** The screen started last, permission prompts aside. */
    private fun Activity.started() = generateSequence { shadowOf(this).nextStartedActivity }
        .first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /** The screens started for a result since the last call, by request code. */
    private fun Activity.requests() = generateSequence { shadowOf(this).nextStartedActivityForResult }.associateBy { it.requestCode }

    /** The user's answer to a permission prompt, delivered as the platform delivers it. */
    private fun Activity.answer(prompt: IntentForResult, granted: Boolean) {
        // The names come from the prompt's own intent, so the answer covers exactly the
        // permissions that were asked. The !! fails the test if the intent lacks the
        // permission-names extra.
        val names = prompt.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        // Granting in the shadow application first makes later permission checks agree with a yes.
        // A denial leaves the permission state as it was.
        if (granted) shadowOf(app).grantPermissions(*names)
        // Gives one result per name, either all granted or all denied; a mixed answer is not
        // modelled.
        val results = IntArray(names.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(this).receiveResult(prompt.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
    }

    @Test
    fun drawerOpensFromItsButtonShowsItsContentOnceSlidAndClosesFromItsButton() {
        val home = home()
        val drawer = home.binding.myDrawerLayout
        val content = home.binding.navDrawerL.root
        home.click(R.id.menu_imv)
        // The drawer slides by animation. Forty rounds of 20 ms idling, each followed by
        // computeScroll to advance the slide, give it 800 ms to settle before its state is read.
        repeat(40) { idle(20); drawer.computeScroll() }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(View.VISIBLE, content.visibility)
        home.click(R.id.close_btn)
        repeat(40) { idle(20); drawer.computeScroll() }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // The drawer content is visible only while the drawer is open; once it is closed the
        // content is GONE.
        assertEquals(View.GONE, content.visibility)
    }

    @Test
    fun eachButtonOfTheScreenAndTheDrawerOpensItsScreen() {
        val home = home()
        // Each pair is a view id and the screen its click must start. Because started() drains the
        // queue, each check sees only the screen from the current click.
        mapOf(
            R.id.helpBtn to HelpActivity::class, R.id.how_to_menu_item to HelpActivity::class,
            R.id.saved_status to MyStatusActivityNew::class, R.id.policyBtn to PrivacyActivity::class,
            R.id.chat_btn to DirectChat::class, R.id.direct_chat_menu_item to DirectChat::class
        ).forEach { (id, screen) ->
            home.click(id)
            assertEquals(screen.java.name, home.started().component!!.className)
        }
    }

    @Test
    fun storageIsAskedTwiceMoreThenPointsToSettingsAndRecentStatusesAskAgainAndOpen() {
        val home = home()
        // Request code 21 is the prompt made when the screen opens, and each denial here is
        // followed by a new prompt under the same code. The settings toast must not appear before
        // the third denial.
        repeat(3) {
            assertFalse(ShadowToast.showedToast("Go to settings to grant permission"))
            home.answer(home.requests().getValue(21), granted = false)
        }
        // After the third denial the screen points to the settings instead of asking again, so no
        // new request is queued.
        assertEquals("Go to settings to grant permission", ShadowToast.getTextOfLatestToast())
        assertTrue(home.requests().isEmpty())

        home.click(R.id.recentBtn)
        // The recent-statuses button asks under its own request code, 22, and a grant must open
        // RecStatusActivity.
        home.answer(home.requests().getValue(22), granted = true)
        assertEquals(RecStatusActivity::class.java.name, home.started().component!!.className)
    }

    @Test
    fun statusFolderGrantsAreKeptAndCancelsAreNot() {
        // With both packages installed the screen asks for a status folder for each one. Request
        // 1013 comes first, and 1012 is queued only after the dialog's positive button, since the
        // earlier read drained the queue.
        install("com.whatsapp", "com.whatsapp.w4b")
        val home = home()
        val business = home.requests().getValue(1013)
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, business.intent.action)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val whatsapp = home.requests().getValue(1012)

        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, whatsapp.intent.action)
        // Cancelled results show the storage toast and leave both stored URIs at the empty
        // default.
        home.result(1012, Activity.RESULT_CANCELED, null)
        home.result(1013, Activity.RESULT_CANCELED, null)
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast())
        assertEquals("", SharedPrefs.getFile(app, "fileN", ""))
        assertEquals("", SharedPrefs.getFile2(app, "fileB", ""))

        val tree = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp"
        // An OK result's data URI is stored exactly as given: 1012 under fileN and 1013 under
        // fileB.
        home.result(1012, Activity.RESULT_OK, Intent().setData(Uri.parse("$tree%2FWA")))
        home.result(1013, Activity.RESULT_OK, Intent().setData(Uri.parse("$tree.w4b%2FWB")))
        assertEquals("$tree%2FWA", SharedPrefs.getFile(app, "fileN", ""))
        assertEquals("$tree.w4b%2FWB", SharedPrefs.getFile2(app, "fileB", ""))
    }

    @Test
    fun shareSendsTheStoreLinkThroughAChooser() {
        val home = home()
        // Both the screen's button and the drawer item must wrap the same store-link text in a
        // chooser.
        for (id in listOf(R.id.shareBtn, R.id.share_menu_item)) {
            home.click(id)
            val chooser = home.started()
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            assertEquals(
                "https://play.google.com/store/apps/details?id=notification.status.saver.whatsapp.messenger",
                chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)
            )
        }
    }

    @Test
    fun moreAppsSearchesThePublisherOrSaysThereIsNoStore() {
        val home = home()
        home.click(R.id.moreBtn)
        assertEquals("https://play.google.com/store/search?q=pub:Brabetra", home.started().dataString)
        // From here on, an intent that no activity resolves throws, as on a device without a
        // store, so the menu item must fall back to its toast.
        shadowOf(app).checkActivities(true)
        home.click(R.id.more_apps_menu_item)
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun whatsappPopupOpensTheAppOrSaysItIsAbsent() {
        // Only the business app is installed. The plain WhatsApp button must therefore show a
        // toast and close the popup, while the business button launches its package.
        install("com.whatsapp.w4b")
        val home = home()
        home.click(R.id.wappBtn)
        val popup = ShadowDialog.getLatestDialog()
        assertTrue(popup.isShowing)
        popup.findViewById<View>(R.id.btn_wapp).performClick()
        assertEquals("Please Install WhatsApp For Download Status!!!!!", ShadowToast.getTextOfLatestToast())
        assertFalse(popup.isShowing)

        home.click(R.id.wappBtn)
        popup.findViewById<View>(R.id.btn_wapp_bus).performClick()
        assertEquals("com.whatsapp.w4b", home.started().component!!.packageName)
    }

    @Test
    fun dayNightSwitchesBackAndForthAndTheSplashRestoresIt() {
        val home = home()
        // Each click flips the mode: first to night, stored as 2, then back to day, stored as 1.
        home.click(R.id.modeBtn)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(2, SharedPrefs.getAppNightDayMode(app))
        home.click(R.id.modeBtn)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals(1, SharedPrefs.getAppNightDayMode(app))

        // Stores 2 but sets the live mode to follow the system, so only the splash reading the
        // stored value can bring night mode back.
        SharedPrefs.setInt(app, "night_mode", 2)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backAsksFirstThenCancelStaysAndExitFinishes() {
        val home = home()
        // Back opens the exit dialog rather than finishing. Cancel dismisses the dialog and keeps
        // the screen; exit finishes the screen.
        home.onBackPressed()
        val dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.cancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(home.isFinishing)
        home.onBackPressed()
        dialog.findViewById<View>(R.id.exit).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aPushedLinkOpensInTheWebView() {
        val link = "https://example.com/news"
        // The link extra makes the home screen forward to WebViewActivity straight away. That
        // intent then builds the web screen, whose WebView must load the same URL.
        val web = home(Intent(app, MainActivityNew::class.java).putExtra("link", link)).started()
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        val view = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get().findViewById<WebView>(R.id.webview_notif)
        assertEquals(link, shadowOf(view).lastLoadedUrl)
    }

    @Test
    fun theCountOfFourShowsALoadedInterstitialElseNavigatesAndRestarts() {
        val home = home()
        // With no ad filled, three help taps each navigate at once and leave adCounter at 1.
        repeat(3) {
            home.click(R.id.helpBtn)
            assertEquals(HelpActivity::class.java.name, home.started().component!!.className)
        }
        assertEquals(1, AdUtils.adCounter)

        MobileAds.fillForTests = true
        AdUtils.loadInterAd(home)
        val loaded = AdUtils.mInterstitialAd
        // Starting from 1, two taps leave the loaded interstitial unshown. The third tap, on a
        // different button, shows it, and a new one is loaded.
        repeat(2) { home.click(R.id.helpBtn) }
        assertSame(loaded, AdUtils.mInterstitialAd)
        home.click(R.id.policyBtn)
        // shown, dismissed: the next one is loaded and the screen opens after it
        assertNotSame(loaded, AdUtils.mInterstitialAd)
        // After the ad the counter is back at 1, as in the no-fill round.
        assertEquals(1, AdUtils.adCounter)
        assertEquals(PrivacyActivity::class.java.name, home.started().component!!.className)

        // Repeats the cycle with the Facebook interstitial: three taps from 1 show the loaded ad,
        // which is replaced, and reset the counter.
        AdUtils.isloadFbAd = true
        com.facebook.ads.InterstitialAd.fillForTests = true
        AdUtils.loadFbInterAd(home)
        val facebook = AdUtils.fbInterstitialAd
        repeat(3) { home.click(R.id.chat_btn) }
        assertNotSame(facebook, AdUtils.fbInterstitialAd)
        assertEquals(1, AdUtils.adCounter)
    }
}
