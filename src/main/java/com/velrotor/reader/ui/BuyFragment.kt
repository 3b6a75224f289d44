/*
 * Runs the store purchase flow through the Play Billing client, beside a cover and title for one
 * issue. onViewCreated builds the product list, loads the issue in a coroutine and opens the
 * billing connection. A successful setup queries the subscription products and fills the adapter;
 * a failure shows the not-available message. onDestroyView ends the connection and drops the
 * client and adapter, so a late product list or tap finds nulls and is dropped. Purchase results
 * come back through onPurchasesUpdated, which acknowledges new purchases and hands over to
 * LoginBuyActivity.
 */
package com.velrotor.reader.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.bumptech.glide.Glide
import com.velrotor.reader.R
import com.velrotor.reader.base.model.ProvisionalKt
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.UserConfig
import com.velrotor.reader.ui.buy.adapter.BuyAdapter
import com.velrotor.reader.ui.buy.adapter.BuyItemClickCallback
import com.velrotor.reader.ui.buy.data.BuyItem
import com.velrotor.reader.utilities.ActivityUtility
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The buy tab: the issue on offer (the one the login/buy screen was opened for, else the newest), and one button per
 * product the store offers (R.array.buy_product_ids). A tap starts the store's purchase flow; a completed purchase is
 * acknowledged and ends the screen, and access is then checked with the server as for any login. Without a store the
 * tab says that buying is not available.
 */
@AndroidEntryPoint
class BuyFragment : Hilt_BuyFragment(), BuyItemClickCallback, PurchasesUpdatedListener {

    @Inject
    lateinit var kioskRepository: KioskRepository

    @Inject
    lateinit var exposeExternalBuy: ExposeExternalBuy

    /**
     * Set in connect, then ended and cleared in onDestroyView; onItemClicked ignores taps while it
     * is null.
     */
    private var billingClient: BillingClient? = null
    private var adapter: BuyAdapter? = null
    private var message: TextView? = null
    private var progress: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.loginbuy_buy_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        message = view.findViewById(R.id.buy_message)
        progress = view.findViewById(R.id.progress_bar)
        val list = view.findViewById<RecyclerView>(R.id.buy_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        // The adapter exists before connect runs, so products loaded later have a list to go into.
        adapter = BuyAdapter(appResources, this).also { list.adapter = it }
        exposeExternalBuy.load(view.findViewById<ViewStub>(R.id.expose_external_buy_stub))
        showIssue(view.findViewById(R.id.buy_cover), view.findViewById(R.id.buy_title))
        connect()
    }

    override fun onDestroyView() {
        billingClient?.endConnection()
        billingClient = null
        adapter = null
        super.onDestroyView()
    }

    private fun provisional(): ProvisionalKt.ProvisionalItem? =
        ActivityUtility.getExtra<ProvisionalKt.ProvisionalItem>(activity?.intent, null, LoginBuyActivity.EXTRA_PROVISIONAL)

    private fun showIssue(cover: ImageView, title: TextView) {
        // Read before launching, so an issue passed in the intent is shown without any network
        // call.
        val given = provisional()
        viewLifecycleOwner.lifecycleScope.launch {
            val item = given ?: try {
                // Without one, asks the repository for at most one issue of the selected kiosk's
                // titles; a failure is logged and the cover is left as it is.
                kioskRepository.getProvisionalsCoroutine(UserConfig.getTitles(UserConfig.getSelectedKiosk()), maxNumber = 1)
                    .provisionalItems.firstOrNull()
            } catch (e: Exception) {
                L.e(TAG, "No issue to show", e)
                null
            }
            if (item == null) return@launch
            title.text = item.title
            item.coverImageUrl?.let { Glide.with(cover).load(it).into(cover) }
        }
    }

    private fun connect() {
        progress?.visibility = View.VISIBLE
        // Purchases are reported to this fragment's onPurchasesUpdated; pending purchases are
        // allowed, but only completed ones are acted on there.
        val client = BillingClient.newBuilder(requireContext()).setListener(this).enablePendingPurchases().build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                // Any response code other than OK shows the not-available message instead of a
                // product list.
                if (result.responseCode == BillingClient.BillingResponseCode.OK) loadProducts(client) else unavailable(result)
            }

            override fun onBillingServiceDisconnected() {
                L.d(TAG, "Billing service disconnected")
            }
        })
    }

    private fun loadProducts(client: BillingClient) {
        // Every id in R.array.buy_product_ids is queried as a subscription product.
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(appResources.getStringArray(R.array.buy_product_ids).toList())
            .setType(BillingClient.SkuType.SUBS)
            .build()
        client.querySkuDetailsAsync(params) { result, details ->
            activity?.runOnUiThread {
                // A failed query and an empty or null result are treated alike: no buttons, just
                // the message.
                if (result.responseCode != BillingClient.BillingResponseCode.OK || details.isNullOrEmpty()) {
                    unavailable(result)
                } else {
                    progress?.visibility = View.GONE
                    message?.visibility = View.GONE
                    adapter?.submitList(details.map { BuyItem(it) })
                }
            }
        }
    }

    private fun unavailable(result: BillingResult) {
        L.d(TAG, "Buying not available: ${result.responseCode} ${result.debugMessage}")
        // Posted to the UI thread because it is also called from the billing setup callback.
        activity?.runOnUiThread {
            progress?.visibility = View.GONE
            message?.visibility = View.VISIBLE
            message?.setText(R.string.buy_not_available)
        }
    }

    override fun onItemClicked(item: BuyItem) {
        // A tap after onDestroyView or while detached does nothing.
        val client = billingClient ?: return
        val activity = activity ?: return
        // Opens the store's own purchase screen; its outcome comes back through
        // onPurchasesUpdated, not here.
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(item.skuDetails).build())
    }

    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled or failed purchase is only logged, and the screen stays open.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            L.d(TAG, "Purchase not completed: ${result.responseCode}")
            return
        }
        // Pending purchases are filtered out: two purchases, one PURCHASED and one PENDING, leave
        // one in bought.
        val bought = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        bought.filter { !it.isAcknowledged }.forEach { purchase ->
            billingClient?.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()) {
                L.d(TAG, "Purchase acknowledged: ${it.responseCode}")
            }
        }
        // Purchases already acknowledged count too, so any completed purchase in the update calls
        // onLoggedIn when the host is LoginBuyActivity.
        if (bought.isNotEmpty()) activity?.runOnUiThread { (activity as? LoginBuyActivity)?.onLoggedIn() }
    }

    companion object {
        private const val TAG = "BuyFragment"
    }
}
