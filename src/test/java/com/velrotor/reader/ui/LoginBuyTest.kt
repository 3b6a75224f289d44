/*
 * Builds the login/buy screen from an intent whose four support flags are true only for the tab
 * names passed in, optionally carrying an issue. The tests keep a typed voucher across a recreate,
 * read the buy tab's answer when there is no store, and redeem a refused voucher and then an
 * accepted one. The last test follows a locked issue from the module host's open call to the login
 * screen, and then, after a result, to an activity started with the article reference. waitUntil
 * alternates looper runs and sleeps so that background work can post its results.
 */
package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.PublicationTrackingSource
import com.velrotor.reader.login.StandardAuthenticationProvider
import dk.ixleto.reader.ApplicationWrapper
import dk.velrotor.modules.ModuleHost
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** The login/buy screen as the app opens it for a locked issue. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationWrapper::class)
class LoginBuyTest {

    /**
     * open returns only the activity; screen returns the controller, for tests that need
     * recreate().
     */
    private fun open(vararg tabs: String, issue: ProvisionalKt.ProvisionalItem? = null): Activity = screen(*tabs, issue = issue).get()

    private fun screen(vararg tabs: String, issue: ProvisionalKt.ProvisionalItem? = null): ActivityController<LoginBuyActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginBuyActivity::class.java)
        // All four flags are written, each true only if named in tabs.
        // screen(EXTRA_SUPPORTS_VOUCHER), for example, puts true for voucher and an explicit false
        // for login, subscription and buy.
        listOf(LoginBuyActivity.EXTRA_SUPPORTS_LOGIN, LoginBuyActivity.EXTRA_SUPPORTS_SUBSCRIPTION, LoginBuyActivity.EXTRA_SUPPORTS_BUY,
            LoginBuyActivity.EXTRA_SUPPORTS_VOUCHER).forEach { intent.putExtra(it, it in tabs) }
        issue?.let { intent.putExtra(LoginBuyActivity.EXTRA_PROVISIONAL, it) }
        return Robolectric.buildActivity(LoginBuyActivity::class.java, intent).setup()
    }

    @Test
    fun aTypedVoucherStaysWhenTheScreenTurns() {
        val controller = screen(LoginBuyActivity.EXTRA_SUPPORTS_VOUCHER)
        controller.get().findViewById<EditText>(R.id.code_input).setText("WINTER")
        // recreate() destroys and rebuilds the activity, so the text found afterwards shows that
        // the field's state was restored.
        controller.recreate()
        ShadowLooper.idleMainLooper()
        assertEquals("WINTER", controller.get().findViewById<EditText>(R.id.code_input).text.toString())
    }

    /**
     * Up to 500 rounds of one looper run and a 10 ms sleep, about 5 s. It returns without failing,
     * so the assertion after each call is what reports a timeout.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }

    @Test
    fun withoutAStoreTheBuyTabAnswersUnpaid() {
        val activity = open(LoginBuyActivity.EXTRA_SUPPORTS_BUY)
        val message = activity.findViewById<TextView>(R.id.buy_message)
        waitUntil { message.text.isNotEmpty() }
        assertEquals(activity.getString(R.string.buy_not_available), message.text.toString())
        assertEquals(0, activity.findViewById<RecyclerView>(R.id.buy_list).adapter!!.itemCount)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aVoucherUnlocksTheIssueAndGoesBackWithTheRequest() {
        val app = RuntimeEnvironment.getApplication() as ApplicationWrapper
        // The standard authentication provider is set before the server starts and the screen
        // opens.
        app.authenticateManager.setAuthProvider(StandardAuthenticationProvider())
        ContentServer.start(app.getString(R.string.url_content_server))
        val issue = ProvisionalKt.ProvisionalItem(customer = "north", catalog = 2001)
        val activity = open(LoginBuyActivity.EXTRA_SUPPORTS_VOUCHER, issue = issue)
        val input = activity.findViewById<EditText>(R.id.code_input)
        val button = activity.findViewById<Button>(R.id.code_button)
        val message = activity.findViewById<TextView>(R.id.code_message)

        input.setText("SUMMER")
        button.performClick()
        // The button is enabled again once the request ends. "SUMMER" is refused with "Login
        // required", and no voucher is saved.
        waitUntil { button.isEnabled }
        assertEquals("Login required", message.text.toString())
        assertNull("a refused voucher is not kept", UserPreferences.instance().voucher)

        input.setText("WINTER")
        button.performClick()
        // "WINTER" is accepted: the screen finishes with RESULT_OK, hands back the same issue
        // under EXTRA_PROVISIONAL, and the voucher is stored.
        waitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(2001, (shadowOf(activity).resultIntent.getSerializableExtra(LoginBuyActivity.EXTRA_PROVISIONAL) as ProvisionalKt.ProvisionalItem).catalog)
        assertEquals("WINTER", UserPreferences.instance().voucher)
    }

    @Test
    fun aLockedIssueDownloadsAndOpensAtItsArticleOnceTheUserHasLoggedIn() {
        val host = ModuleHost()
        // Credentials are cleared so the open must ask for login, and mobile-network downloads are
        // allowed before the issue is fetched.
        UserPreferences.instance().clearCredentials()
        AppPrefs.instance().downloadOnMobileNetwork = true
        val issue = runBlocking { host.kiosk.getSingleProvisionalCoroutine("north", 2001) }.provisionalItems.first()
        // The open runs in GlobalScope so the test thread stays free to wait for the login screen
        // it starts for a result.
        GlobalScope.launch { host.openCatalogHelper.openProvisionalOrDownload(PublicationTrackingSource.Other, issue, null, articleRefID = "2001-1") }
        var login: ShadowActivity.IntentForResult? = null
        host.waitFor { shadowOf(host.activity).nextStartedActivityForResult?.also { login = it } != null }
        assertEquals(LoginBuyActivity::class.java.name, login!!.intent.component!!.className)

        // Credentials are set before RESULT_OK is delivered, so the resumed open finds a logged-in
        // user.
        UserPreferences.instance().apply { username = "reader@example.com"; password = "secret" }
        shadowOf(host.activity).receiveResult(login!!.intent, Activity.RESULT_OK, Intent())
        var opened: Intent? = null
        host.waitFor {
            // Drains the application's started intents until one has "extra_article_ref". Intents
            // without that extra are taken off the queue and dropped, and each poll keeps
            // draining.
            opened = generateSequence { shadowOf(host.app).nextStartedActivity }.firstOrNull { it.hasExtra("extra_article_ref") }
            opened != null
        }
        assertEquals("2001-1", opened!!.getStringExtra("extra_article_ref"))
    }
}
