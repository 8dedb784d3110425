/*
 * Shows a confirmation dialog for buying the ad-removal product and runs the purchase through a
 * BillingProcessor. The dialog is built first and then handed to setupIap, whose billing callbacks
 * change it later. Once billing is ready, the message gains the listed price. If restored
 * purchases already include the product, the dialog is cancelled. Both a new purchase and a
 * restored one turn ads off through Utils.setShowAds(false), and the user is asked to restart the
 * app.
 */
package com.zalrevel.bast.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zalrevel.bast.util.Utils;

import java.util.List;

public class RemoveAdsFragmentDialog extends DialogFragment {

    private static final String LOG_TAG = "Bast";
    private static final String SKU_ADS = "pr_noads";
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
    /**
     * Created in setupIap during onCreateDialog, so it is already set before any button on the
     * returned dialog can be pressed.
     */
    private BillingProcessor bp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle("Remove Ads?")
                .setMessage("Would you like to remove the ads?")
                .setCancelable(false)
                .setPositiveButton("Remove ads", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a purchase only while ads are still shown; otherwise the user is
                        // told they are already gone.
                        if (Utils.getShowAds(getContext())) {
                            bp.purchase(getActivity(), SKU_ADS);
                        } else {
                            Toast.makeText(getContext(), "Ads have already been removed, please restart the app.", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).create();
        // Must run after create(), because the billing callbacks capture this dialog in order to
        // change its message or cancel it.
        setupIap(alertDialog);

        return alertDialog;
    }

    private void setupIap(final AlertDialog alertDialog) {
        bp = new BillingProcessor(getActivity(), LICENSE_KEY, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // Ignores productId and asks the processor whether the ad product is owned. The
                // setting is changed and the toast shown only while ads are still on.
                if (bp.isPurchased(SKU_ADS)) {
                    if (Utils.getShowAds(getContext())) {
                        Toast.makeText(getContext(), "Ads removed, please restart the app.", Toast.LENGTH_LONG).show();
                        Utils.setShowAds(false, getContext());
                    }
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                List<String> list = bp.listOwnedProducts();
                for (String purchased : list) {
                    Log.d(LOG_TAG, "Owned Managed Product: " + purchased);
                    // Matches by substring, so any owned product id that contains the SKU counts;
                    // the loop stops at the first match.
                    if (purchased.contains(SKU_ADS)) {
                        Utils.setShowAds(false, getContext());
                        alertDialog.cancel();
                        Toast.makeText(getContext(), "Ads have already been removed, please restart the app.", Toast.LENGTH_LONG).show();
                        break;
                    }
                }

                // Subscriptions are only logged and have no effect on ads.
                list = bp.listOwnedSubscriptions();
                for (String subscription : list) {
                    Log.d(LOG_TAG, "Owned Subscription: " + subscription);
                }
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {

                Toast.makeText(getContext(), "Purchase Error. Your order was not placed.", Toast.LENGTH_LONG).show();
                Log.i(LOG_TAG, "billingError: " + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                // If reading the listing or its price throws, the exception is printed and the
                // dialog keeps its original message without a price.
                try {
                    String price = bp.getPurchaseListingDetails(SKU_ADS).priceText;
                    alertDialog.setMessage("Would you like to remove the ads for " + price + " ?");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
