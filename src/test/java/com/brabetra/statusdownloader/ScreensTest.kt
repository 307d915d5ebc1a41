/*
 * Drives the home screen's buttons and checks what each opens: the direct chat's WhatsApp link,
 * the help and privacy texts, and the rating dialog's store link or its fallback toast. open
 * clicks a home button, finds the started intent for the expected screen and builds that screen
 * from it, so the screen runs as if it had been launched.
 */
package com.brabetra.statusdownloader

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.brabetra.statusdownloader.newActivities.MainActivityNew

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** J5, J6, J7, J9: direct chat, help, privacy policy and rating, each opened from its home-screen button. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest : AppTest() {
    /**
     * Lazy and built once per test instance; JUnit creates a new instance for each test, so each
     * test gets its own home screen.
     */
    private val home by lazy { Robolectric.buildActivity(MainActivityNew::class.java).setup().get() }

    private fun <T : Activity> open(button: Int, screen: Class<T>): T {
        home.findViewById<View>(button).performClick()
        // Intents started before the match are skipped; if none matches, first throws
        // NoSuchElementException.
        val intent = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == screen.name }
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun directChatOpensTheChatOfANumberWithItsMessageAndRefusesAnEmptyNumber() {
        val chat = open(R.id.chat_btn, DirectChat::class.java)
        fun send(phone: String, message: String): String? {
            chat.findViewById<EditText>(R.id.phone).setText(phone)
            chat.findViewById<EditText>(R.id.message).setText(message)
            chat.findViewById<View>(R.id.send).performClick()
            // null when send refuses, because then nothing is started.
            return shadowOf(chat).nextStartedActivity?.dataString
        }
        // An empty message still adds an empty text parameter.
        assertEquals("https://api.whatsapp.com/send?phone=919876543210&text=", send("+91 98765-43210", ""))
        // Uri.encode turns the space, comma and question mark into %20, %2C and %3F.
        assertEquals("https://api.whatsapp.com/send?phone=14155550100&text=Hi%20there%2C%20call%20me%3F", send("14155550100", "Hi there, call me?"))
        // " - " has no digits, so the filter leaves it empty: nothing starts and the toast asks
        // for a country code.
        assertNull(send(" - ", "Hi"))
        assertEquals("Enter a phone number with its country code", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpAndPrivacyShowTheirTexts() {
        assertEquals(app.getString(R.string.help_text), open(R.id.helpBtn, HelpActivity::class.java).findViewById<TextView>(R.id.text).text.toString())
        assertEquals(app.getString(R.string.privacy_policy), open(R.id.policyBtn, PrivacyActivity::class.java).findViewById<TextView>(R.id.text).text.toString())
    }

    @Test
    fun ratingLeadsToTheStorePageOrSaysThereIsNoStore() {
        fun rate(button: Int) {
            home.findViewById<View>(button).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        rate(R.id.rateBtn)
        // The id comes from activity.packageName, the package of the app under test.
        assertEquals("market://details?id=notification.status.saver.whatsapp.messenger", shadowOf(home).nextStartedActivity.dataString)
        // From here on startActivity throws when no activity resolves the intent, so the market:
        // link fails and the catch shows the toast.
        shadowOf(app).checkActivities(true)
        rate(R.id.rate_us_menu_item)
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast())
    }
}
