// Stand-in for the anjlab billing client's SkuDetails: the listed price of a product.
package com.anjlab.android.iab.v3;

public class SkuDetails {
    public final String priceText;

    public SkuDetails(String priceText) {
        this.priceText = priceText;
    }
}
