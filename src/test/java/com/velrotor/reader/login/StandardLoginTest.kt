/*
 * Builds the login chain by hand, in order: the ContentServer at the app's content server url,
 * Retrofit from CoreNetworkModule, the content and authenticate APIs, KioskRepository with its
 * TeaserRepository, AuthenticateManager, and finally StandardLoginFragmentViewModel. The tests
 * call login, which polls the model's state until it leaves Working. They check both the State
 * returned and what UserPreferences has stored.
 */
package com.velrotor.reader.login

import android.app.Activity
import com.velrotor.reader.R
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.di.CoreModule
import com.velrotor.reader.base.di.CoreNetworkModule
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.network.repository.TeaserRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.login.StandardLoginFragmentViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import stubs.content.ContentServer

/** The standard login against the content stand-in's user (reader@example.com / secret). */
@RunWith(RobolectricTestRunner::class)
class StandardLoginTest {
    private lateinit var server: ContentServer
    private lateinit var prefs: UserPreferences
    private lateinit var model: StandardLoginFragmentViewModel

    @Before
    fun setUp() {
        val holder = ContextHolder(RuntimeEnvironment.getApplication())
        // The server is started before Retrofit is built, so requests to the configured content
        // url reach it.
        server = ContentServer.start(holder.appResources.getString(R.string.url_content_server))
        val network = CoreNetworkModule()
        val retrofit = network.provideRetrofitBase(network.provideOkHttpClient(), holder.appResources, CoreModule().provideMoshiBuilder(), AppPrefs.instance())
        val contentApi = network.provideContentApi(retrofit, holder.appResources)
        val kiosk = KioskRepository(contentApi, DatabaseHelper.getInstance(), TeaserRepository(contentApi, holder.appResources, DatabaseHelper.getInstance()), holder.appResources)
        prefs = UserPreferences.instance()
        val manager = AuthenticateManager(network.provideAuthenticateApi(retrofit, holder.appResources), kiosk, Navigator(holder.context), prefs, holder.appResources)
        model = StandardLoginFragmentViewModel(manager, holder.appResources, prefs)
    }

    /**
     * Tries up to 500 times, idling the main looper and sleeping 10 ms each time, which is about
     * five seconds in all. If the state is still Working after that, Working is returned and the
     * caller's assertion fails on it.
     */
    private fun login(user: String, password: String, issue: ProvisionalKt.ProvisionalItem? = null): State {
        model.login(user, password, issue)
        repeat(500) {
            if (model.state.value != State.Working) return model.state.value!!
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return model.state.value!!
    }

    @Test
    fun logsInWithTheServersUserAndOpensALockedIssue() {
        assertEquals(State.LoggedOut, model.state.value)
        val locked = ProvisionalKt.ProvisionalItem(customer = "north", catalog = 2001)
        // The user name has spaces around it, yet the stored username below has none, so the login
        // trims it; LoggedIn carries the display name the server gives for that user.
        assertEquals(State.LoggedIn("Local Reader", now = true), login(" reader@example.com ", "secret", locked))
        assertEquals("reader@example.com", prefs.username)
        // userId comes from the server's answer, since nothing in the input carries it.
        assertEquals("u-1", prefs.userId)

        // logout only needs an Activity instance; one that is built but not set up is enough here.
        model.logout(Robolectric.buildActivity(Activity::class.java).get())
        assertEquals(State.LoggedOut, model.state.value)
        assertEquals("", prefs.password)
    }

    @Test
    fun refusedAndIncompleteLoginsKeepNoCredentials() {
        assertEquals(State.Failed("Unknown user or wrong password"), login("reader@example.com", "wrong"))
        // An empty password fails with the app's own login_missing_credentials text rather than a
        // message from the server.
        assertEquals(State.Failed(RuntimeEnvironment.getApplication().getString(R.string.login_missing_credentials)), login("reader@example.com", ""))
        // Neither failed attempt leaves a username behind, and the password stays the empty
        // string.
        assertNull(prefs.username)
        assertEquals("", prefs.password)
    }
}
