package com.velrotor.reader.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.velrotor.reader.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * The login/buy screen: tabs for login, subscription number, buy and voucher, as the kiosk allows
 * (extras [EXTRA_SUPPORTS_LOGIN]..., else the loginbuy_show_*_tab settings). The login and buy tabs
 * come from the authentication provider. A successful login ends the screen with RESULT_OK and the
 * extras it was opened with (issue, page, article, RSS item), so the caller can go on.
 */
@AndroidEntryPoint
class LoginBuyActivity : Hilt_LoginBuyActivity() {

    private val tabs = ArrayList<Pair<Int, () -> Fragment>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_buy)
        findViewById<View>(R.id.loginbuy_close).setOnClickListener { finish() }
        val message = findViewById<TextView>(R.id.loginbuy_message)
        val error = intent.getStringExtra(EXTRA_ERROR)
        message.visibility = if (error.isNullOrBlank()) View.GONE else View.VISIBLE
        message.text = error

        val provider = authenticateManager.authenticationProvider
        if (supports(EXTRA_SUPPORTS_LOGIN, R.bool.loginbuy_show_login_tab)) tabs.add(R.string.login to { provider.getLoginFragment() })
        if (supports(EXTRA_SUPPORTS_SUBSCRIPTION, R.bool.loginbuy_show_subscription_tab)) tabs.add(R.string.subscription_number to { SubscriptionFragment() })
        if (supports(EXTRA_SUPPORTS_BUY, R.bool.loginbuy_show_buy_tab)) tabs.add(R.string.buy to { provider.getBuyFragment() })
        if (supports(EXTRA_SUPPORTS_VOUCHER, R.bool.loginbuy_show_voucher_tab)) tabs.add(R.string.voucher to { VoucherFragment() })

        val tabLayout = findViewById<TabLayout>(R.id.loginbuy_tabs)
        tabs.forEach { (title, _) -> tabLayout.addTab(tabLayout.newTab().setText(title), false) }
        tabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
        // The tab is selected before the listener is added, so a restored tab keeps its fragment.
        val selected = savedInstanceState?.getInt(STATE_TAB) ?: 0
        if (tabs.isNotEmpty()) {
            if (savedInstanceState == null) show(selected)
            tabLayout.getTabAt(selected)?.select()
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_TAB, findViewById<TabLayout>(R.id.loginbuy_tabs).selectedTabPosition.coerceAtLeast(0))
    }

    private fun supports(extra: String, default: Int): Boolean = intent.getBooleanExtra(extra, appResources.getBoolean(default))

    private fun show(position: Int) {
        val fragment = tabs.getOrNull(position)?.second?.invoke() ?: return
        supportFragmentManager.beginTransaction().replace(R.id.loginbuy_container, fragment).commit()
    }

    /** A tab has logged the user in (or unlocked the issue): back to the caller with what it asked for. */
    fun onLoggedIn() {
        val result = Intent()
        intent.extras?.let { result.putExtras(it) }
        setResult(Activity.RESULT_OK, result)
        refreshAccount()
        finish()
    }

    companion object {
        const val EXTRA_PROVISIONAL = "loginbuy.provisional_key"
        const val EXTRA_ERROR = "error_login_key"
        const val EXTRA_SUPPORTS_LOGIN = "com.velrotor.areader.kiosk.supports_login"
        const val EXTRA_SUPPORTS_SUBSCRIPTION = "com.velrotor.areader.kiosk.supports_subscription_number"
        const val EXTRA_SUPPORTS_BUY = "com.velrotor.areader.kiosk.supports_buy"
        const val EXTRA_SUPPORTS_VOUCHER = "com.velrotor.areader.kiosk.supports_voucher"
        private const val STATE_TAB = "loginbuy.tab"
    }
}
