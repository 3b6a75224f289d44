/*
 * Holds provider identity for events. The id and tag are passed through as given. The product
 * falls back to the application signature, and the product type falls back to a value chosen by
 * the device's tablet flag.
 */
package com.oblera.pulse.tracker.environment;

import com.oblera.pulse.tracker.internal.utils.TextUtils;

public class ProviderProperties {
    private final String id;
    private final String product;
    private final String productTag;
    private final String productType;

    ProviderProperties(final ApplicationProperties applicationProperties,
                       final DeviceProperties deviceProperties,
                       final String providerId,
                       final String product,
                       final String productType,
                       final String productTag) {
        this.id = providerId;
        // For example, an empty product with signature "com.example.app:42:My+App" uses that
        // signature as the product.
        this.product = TextUtils.isEmpty(product) ? applicationProperties.getSignature() : product;

        final boolean isTablet = deviceProperties.isTablet();

        // A type supplied by the caller wins. Otherwise a tablet gives "AndroidTabletApp" and any
        // other device gives "AndroidApp".
        this.productType = TextUtils.isEmpty(productType) ?
                (isTablet ? ProductType.ANDROID_TABLET_APP : ProductType.ANDROID_APP) :
                productType;

        // Neither the tag nor the id gets a default, so both may be null.
        this.productTag = productTag;
    }

    public String getId() {
        return id;
    }

    public String getProduct() {
        return product;
    }

    public String getProductTag() {
        return productTag;
    }

    public String getProductType() {
        return productType;
    }
}
