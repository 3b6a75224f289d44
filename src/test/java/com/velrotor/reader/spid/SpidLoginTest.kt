/*
 * Takes one SPiD session through UserTools, SPiDAuthenticate and SpidClient against the
 * ContentServer's account. The steps are: reset UserTools to this app's preferences and log out;
 * sign in through the form in AuthorizationManagementActivity; hand the User to setLoginUser;
 * resume the session after clearing the in-memory user; log out again. After each step,
 * validateUser shows whether SPiD counts the user as valid.
 */
package com.velrotor.reader.spid

import com.oblera.account.webflows.activities.AuthResultLiveData
import com.oblera.account.webflows.activities.AuthorizationManagementActivity
import com.oblera.account.webflows.user.User
import com.oblera.account.webflows.util.Either
import com.velrotor.reader.R
import com.velrotor.reader.base.preferences.UserPreferences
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
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** SPiD login and logout through the app's SPiD layer, against the sign-in stand-in's local account. */
@RunWith(RobolectricTestRunner::class)
class SpidLoginTest {

    @Test
    fun signsInWithTheLocalAccountAndOut() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // The server must be running before the sign-in form is submitted.
        ContentServer.start(app.getString(R.string.url_content_server))
        // The sign-in state an earlier test's app left in the app's singletons: this app's preferences, nobody signed in.
        UserTools.userPreferences = UserPreferences.instance()
        UserTools.spidPreferences = SpidPreferences.instance()
        UserTools.logout()
        assertFalse("nobody is signed in at first", UserTools.isLogin())
        val spid = SPiDAuthenticate()
        // With nobody signed in, validateUser reports not valid.
        assertFalse(spid.validateUser(null, "", "", null, null, null).valid)

        // The activity is built from the intent SpidClient returns, so it runs with the client's
        // own settings.
        val flow = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, SpidClient.client.getAuthenticationIntent(app)).setup().get()
        flow.emailInput.setText("reader@example.com")
        flow.passwordInput.setText("wrong")
        flow.signInButton.performClick()
        // A wrong password leaves the activity open; isFinishing becomes true only after a sign-in
        // succeeds.
        assertFalse("a wrong password keeps the sign-in open", flow.isFinishing)
        flow.passwordInput.setText("secret")
        flow.signInButton.performClick()
        assertTrue(flow.isFinishing)
        // The flow publishes its outcome in AuthResultLiveData as an Either; the cast fails the
        // test if it holds anything other than a Right.
        val user = (AuthResultLiveData.get().value as Either.Right<User>).value

        UserTools.setLoginUser(user, SPiDLoginFragment())
        assertTrue(UserTools.isLogin())
        // Idling lets work that setLoginUser posted to the main looper run, including storing the
        // display name.
        ShadowLooper.idleMainLooper()
        assertEquals("Local Reader", UserPreferences.instance().displayName)
        assertTrue(spid.validateUser(null, "", "", null, null, null).valid)
        // composeExtra appends spid_version, user_id and main_customer parameters to the string it
        // is given.
        assertTrue(spid.composeExtra("").endsWith("&spid_version=account_web&user_id=u-1&main_customer=security"))

        // Clearing the in-memory user makes tryToResumeSession rebuild it from the stored session,
        // as a fresh start would.
        UserTools.user = null
        UserTools.tryToResumeSession()
        assertEquals("the next start resumes the stored session", "u-1", UserTools.user?.userId)

        UserTools.logout()
        assertFalse(UserTools.isLogin())
        // The callback asserts null: logout removed the stored session as well as the in-memory
        // user.
        SpidClient.client.resumeLastLoggedInUser { assertNull("the session is gone", it) }
        assertFalse(spid.validateUser(null, "", "", null, null, null).valid)
    }
}
