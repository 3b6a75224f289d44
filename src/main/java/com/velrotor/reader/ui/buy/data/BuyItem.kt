/*
 * Wraps one billing product and builds its button label.
 */
package com.velrotor.reader.ui.buy.data

import com.android.billingclient.api.SkuDetails
import com.velrotor.reader.R
import com.velrotor.reader.base.AppResources

data class BuyItem(val skuDetails: SkuDetails) {
    fun getDescriptionAndPrice(appResources: AppResources): String {
        // The format string gets the description first and the price second, in that order.
        return String.format(
            appResources.getString(R.string.product_private_format),
            skuDetails.description,
            skuDetails.price
        )
    }
}
