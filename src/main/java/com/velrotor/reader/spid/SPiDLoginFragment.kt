/*
 * Runs the account sign-in and sign-out screen. onViewCreated binds the views, reacts to a stored
 * last message, and then shows either the signed-in panel with its product list or the sign-in
 * panel. The sign-in button calls startSDKLoginFlow, which registers the AuthResultLiveData
 * observer before it launches the authentication activity, so the outcome reaches the success
 * handler or handleNotAuthedState. doHandleSDKLoginSuccess stores the user, validates or
 * authenticates on the IO dispatcher and finishes the host activity, sending exceptions through
 * onFailedLogin. Sign-out goes through a confirmation dialog that logs out both the authenticate
 * manager and UserTools before finishing the activity.
 */
package com.velrotor.reader.spid

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.oblera.account.webflows.activities.AuthResultLiveData
import com.oblera.account.webflows.activities.NotAuthed
import com.oblera.account.webflows.user.User
import com.velrotor.reader.Application
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.AbstractTracker
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.ResourcesUtilities
import com.velrotor.reader.base.utils.UIHelper
import com.velrotor.reader.utilities.ActivityUtility
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Open, with several open or protected members, so a subclass can replace the product URL, the
 * failure and success handling, and how the login flow starts.
 */
open class SPiDLoginFragment : BaseFragment() {

    lateinit var user: User
    /**
     * Each view field is filled in onViewCreated with a safe cast, so it stays null if the id is
     * absent or has another type; every use goes through ?. for that reason.
     */
    protected var signedInTv: TextView? = null
    lateinit var userPreferences: UserPreferences
    lateinit var spidPreferences: SpidPreferences
    protected var loggedInView: LinearLayout? = null
    protected var userNameTv: TextView? = null
    protected var emailTv: TextView? = null
    protected var getAccessTv: LinearLayout? = null
    protected var productContainer: LinearLayout? = null
    protected var accessToThisTv: TextView? = null
    protected var productList: ListView? = null
    protected var loginView: LinearLayout? = null
    protected var loginButton: Button? = null
    protected var logoutButton: Button? = null
    protected var loadingSpinner: ProgressBar? = null
    protected var nawDraver: LinearLayout? = null
    protected var closeButton: Button? = null
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var authenticateManager: AuthenticateManager

    companion object {
        const val SPID_LOGIN_FLOW_REQUEST_CODE = 8749
        var USER_SESSION_EXTRA = "com.oblera.account.USER_SESSION"

        fun intentWithUser(context: Context?, user: User): Intent {
            val loginActivity = Intent(context, SPiDLoginFragment::class.java)
            loginActivity.putExtra(USER_SESSION_EXTRA, user.session)
            return loginActivity
        }
    }

    private fun observeAuthResultLiveData() {
        // Removes any observer this view owner already holds, so pressing sign in again does not
        // stack observers that would run the handlers more than once.
        AuthResultLiveData.get().removeObservers(viewLifecycleOwner)
        // Bound to the view lifecycle, so results are delivered only while the view is active, and
        // the observer is dropped when the view is destroyed. The chain gives the result to the
        // login-success handler, then gives its left side to the NotAuthed handler.
        AuthResultLiveData.get().observe(
            viewLifecycleOwner,
            Observer { result ->
                result.foreach(SPiDLoginFragmentLoginSuccessHandler(this))
                    .left()
                    .foreach(SPiDLoginFragmentNotAuthedHandler(this))
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.spid_login_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host activity must be a BaseKtActivity, or this cast throws ClassCastException.
        authenticateManager = (requireActivity() as BaseKtActivity).authenticateManager
        userPreferences = UserPreferences.instance()
        spidPreferences = SpidPreferences.instance()
        val isSpidUsed = authenticateManager.isSpid
        loadingSpinner = view.findViewById<View>(R.id.spid_progress_spinner) as? ProgressBar
        loggedInView = view.findViewById<View>(R.id.spid_logged_in_user_data) as? LinearLayout
        userNameTv = view.findViewById<View>(R.id.spid_user_name) as? TextView
        emailTv = view.findViewById<View>(R.id.spid_user_email) as? TextView
        signedInTv = view.findViewById<View>(R.id.spid_you_are_logged_in_text) as? TextView
        productContainer = view.findViewById<View>(R.id.spid_user_access_to_this) as? LinearLayout
        getAccessTv = view.findViewById<View>(R.id.spid_buy_more_access_text) as? LinearLayout
        productList = view.findViewById<View>(R.id.spid_list_of_active_products) as? ListView
        logoutButton = view.findViewById<View>(R.id.spid_sign_out_button) as? Button
        accessToThisTv = view.findViewById<View>(R.id.spid_user_access_to_this_text_view) as? TextView
        loginView = view.findViewById<View>(R.id.spid_sign_in_page) as? LinearLayout
        loginButton = view.findViewById<View>(R.id.spid_sign_in_button) as? Button
        logoutButton?.setOnClickListener { showLogoutDialog() }
        // The spinner stays visible until one of the two branches below hides it.
        loadingSpinner?.visibility= View.VISIBLE
        // Only "session_expired" raises the alert, and it is cleared only by its OK button because
        // the dialog cannot be cancelled. Any other non-blank message just reveals the access area
        // and stays stored.
        if (!spidPreferences.lastMessage.isNullOrBlank()) {
            if (spidPreferences.lastMessage == "session_expired") {
                AlertDialog.Builder(context)
                    .setTitle(resources.getString(R.string.spid_buy_more_access))
                    .setMessage(resources.getString(R.string.session_expired))
                    .setCancelable(false)
                    .setPositiveButton("ok") { _, _ ->
                        spidPreferences.lastMessage = ""
                    }
                    .show()
            } else {
                getAccessTv?.visibility = View.VISIBLE
            }
        }
        // The sign-in button gets its listener only in the signed-out branch.
        if (UserTools.isLogin()) {
            setupProductList()
            loginView?.visibility = View.GONE
            loadingSpinner?.visibility = View.GONE
            loggedInView?.visibility = View.VISIBLE
            userNameTv?.visibility = View.VISIBLE
            emailTv?.visibility = View.VISIBLE
            logoutButton?.visibility = View.VISIBLE
            loginButton?.visibility = View.GONE
            signedInTv?.visibility = View.VISIBLE
            // For example, a resource reading "Logged in with" and a display name "reader" give
            // "Logged in with reader".
            val wasLoggedIn = ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.spid_you_are_logged_in_with)
            signedInTv?.text = wasLoggedIn + " " + userPreferences.displayName
        } else {
            loadingSpinner?.visibility = View.GONE
            loginView?.visibility = View.VISIBLE
            loginButton?.setOnClickListener { startSDKLoginFlow() }
        }
    }

    /**
     * Compares the state by equality. NoLoggedInUser also clears the local login, a cancel shows a
     * toast, AuthInProgress stays silent, and every other state logs the state and shows "Login
     * failed". requireContext throws if the fragment is detached.
     */
    fun handleNotAuthedState(authed: NotAuthed) {
        L.d("account", "handleNotAuthedStater")
        when {
            authed == NotAuthed.NoLoggedInUser -> {
                L.d("account", "No logged-in user")
                UserTools.logout()
                Toast.makeText(requireContext(), "No logged-in user", Toast.LENGTH_SHORT).show()
            }
            authed == NotAuthed.CancelledByUser -> {
                /** When auth flow is cancelled **/
                L.d("account", "Login cancelled")
                Toast.makeText(requireContext(), "Login cancelled", Toast.LENGTH_SHORT).show()
            }
            authed == NotAuthed.AuthInProgress -> {
                /** Already processing, don't display message **/
                L.d("account", "Auth in progress")
            }
            else -> {
                L.d("account", "Something went wrong: $authed")
                Toast.makeText(requireContext(), "Login failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setupProductList() {
        // When this flag is false, nothing here runs, and the product views keep whatever
        // visibility the layout gives them.
        if (appResources.getBoolean(R.bool.spid_show_list_of_products)) {
            val products = UserTools.products
            // An empty product list hides the container and detaches the adapter, so no stale rows
            // remain.
            if (products.isEmpty()) {
                productContainer?.visibility = View.GONE
                productList?.adapter = null
                productList?.visibility = View.GONE
            } else {
                productContainer?.visibility = View.VISIBLE
                productList?.visibility = View.VISIBLE
                accessToThisTv?.visibility = View.VISIBLE
                Logging.info(this, "Setting up product list")
                val yourAccessTo = ResourcesUtilities.getStringWithDefaultPublicationsTerm(R.string.spid_user_access_to_this)
                accessToThisTv?.text = yourAccessTo
                // Each product is shown as its toString text in the spid_product_list view of the
                // spid_product_items row layout.
                val adapter = ArrayAdapter(requireContext(), R.layout.spid_product_items, R.id.spid_product_list, products)
                productList?.adapter = adapter
                UIHelper.setListViewHeightBasedOnChildren(productList)
            }
        }
    }

    private fun showLogoutDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.sign_out)
                .setMessage(R.string.sign_out_message)
                .setCancelable(true)
                .setPositiveButton(R.string.sign_out) { _, _ ->
                    authenticateManager.logout(requireActivity())
                    UserTools.logout()
                    requireActivity().finish()
                }
        builder.setNegativeButton(getString(R.string.cancel)) { dialog, _ -> dialog.cancel() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * A null user id becomes "", and the staging flag becomes 1 or 0. The format arguments go in
     * the order userId, staging, customer, generation. For example, id "42", staging true,
     * customer "abc" and generation "2" format with ("42", 1, "abc", "2").
     */
    protected open fun getProductListUrl(): String {
        var userId = spidPreferences.userId
        if (userId == null) {
            userId = ""
        }
        var customer = appResources.getString(R.string.customer_prefix)
        val spidIsStaging = appResources.getBoolean(R.bool.spid_staging)
        val staging = if (spidIsStaging) 1 else 0
        val generation = appResources.getString(R.string.spid_generation)

        // The vlqa1 customer looks up its products under another customer
        if ("vlqa1" == customer) {
            customer = "aftenpostenforlag"
        }
        return appResources.getString(R.string.spid_products_url, userId, staging, customer, generation)
    }

    /**
     * Reads the provisional item from the activity intent, records a failed login, then runs the
     * error-dialog block on the main dispatcher. The caller is suspended until that block returns.
     */
    protected open suspend fun onFailedLogin(reason: Throwable) {
        val activity = activity
        val provisionalItem = ActivityUtility
                .getExtra<Any>(
                        activity?.intent,
                        null,
                        "loginbuy.provisional_key"
                ) as ProvisionalItem?
        TrackingUtilities.trackLogin(provisionalItem, AbstractTracker.LoginMethod.SPID, false)
        withContext(Dispatchers.Main, SPiDLoginFragmentLoginErrorDialog(reason, this))
    }

    /**
     * Records a successful login and stores the user, then closes the activity. Unlike
     * doHandleSDKLoginSuccess, it makes no validate or authenticate call.
     */
    open fun handleSDKLoginSuccess(user: User) {
        val activity = activity
        val provisionalItem = ActivityUtility
                .getExtra<Any>(
                        activity?.intent,
                        null,
                        "loginbuy.provisional_key"
                ) as ProvisionalItem?
        TrackingUtilities.trackLogin(provisionalItem, AbstractTracker.LoginMethod.SPID, true)
        UserTools.setLoginUser(user, this)
        requireActivity().finish()
    }

    /**
     * Both subscription and observation are on the main thread. The empty subscriber ignores
     * whatever the dialog emits.
     */
    open fun showAuthErrorDialog(errorMessage: String) {
        showDismissibleDialog(appResources.getString(R.string.error), errorMessage)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {}
    }

    open fun doHandleSDKLoginSuccess(user: User) {
        L.d("account", "doHandleSDKLoginSuccess")
        // The user is stored only when its id differs from the current one, so a repeated result
        // for the same user does not set it again.
        if (UserTools.user?.userId != user.userId) {
            UserTools.setLoginUser(user, this)
        }
        // Runs on the IO dispatcher inside lifecycleScope, so the work is cancelled when the
        // fragment's lifecycle ends.
        lifecycleScope.launch(Dispatchers.IO) {
            val activity = activity
            val provisionalItem = ActivityUtility
                .getExtra<Any>(
                    activity?.intent,
                    null,
                    "loginbuy.provisional_key"
                ) as ProvisionalItem?
            try {
                // Without a provisional item the user is validated with two empty strings. With
                // one, the item's customer and catalog are authenticated, and success is tracked
                // only on that path.
                if (provisionalItem == null) {
                    authenticateManager.validateUser("", "")
                } else {
                    authenticateManager.authenticate(provisionalItem.customer, provisionalItem.catalog)
                    TrackingUtilities.trackLogin(provisionalItem, AbstractTracker.LoginMethod.SPID, true)
                }
                requireActivity().finish()
            } catch (e: CancellationException) {
                throw e
            } catch (e: IllegalStateException) {
                L.d("logintest", "handleSDKLoginSuccess error $e")
                onFailedLogin(e)
            } catch (e: Exception) {
                L.d("logintest", "handleSDKLoginSuccess error $e")
                onFailedLogin(e)
                requireActivity().finish()
            }
        }
    }

    protected open fun startSDKLoginFlow() {
        L.d("account", "startSDKLoginFlow")
        // The observer is registered before the activity starts, so the result posted on return is
        // not missed.
        observeAuthResultLiveData()
        val context = Application.getAppContext()
        val extras = Bundle(0)
        // The authentication intent is built from the application context. The outcome is handled
        // through the observer registered above, not through this request code.
        val intent = SpidClient.client.getAuthenticationIntent(context)
        this.startActivityForResult(intent, SPID_LOGIN_FLOW_REQUEST_CODE)
    }
}
