/*
 * The one listener behind every Play Billing call of Utils: purchases, connection, owned
 * purchases, product details and consumption. Requests that Utils parks here before the client is
 * ready go through the same Utils call once the connection is set up.
 */
package utils;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One object takes every kind of billing callback, so it also keeps the parked requests and the
 * last product details that those callbacks need.
 */
public class IABListener implements PurchasesUpdatedListener, BillingClientStateListener,
        PurchasesResponseListener, SkuDetailsResponseListener, ConsumeResponseListener {

    /**
     * The client these callbacks serve; BillingTest shows Utils setting it to each new client it
     * makes.
     */
    public BillingClient client;
    /**
     * Product ids parked for a product query, as the bytes Utils.requestIAB takes (for example
     * coins10;coins50). This is a single slot, so it holds one parked list at a time.
     */
    public byte[] pidsQueue;
    /**
     * Id of a buy parked until the client is connected and the product's details are in skuList.
     */
    public byte[] queueingPid;
    /**
     * Purchase token parked for consumption until the connection is set up.
     */
    public byte[] consumedQueue;
    /**
     * Set while a query of owned purchases waits for the connection.
     */
    public boolean needQueryCached = false;
    /**
     * Details from the last product query; buyOneTimeProduct looks the product up here.
     */
    public List<SkuDetails> skuList = new ArrayList<>();

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup leaves every parked request in place, so a later successful setup can
        // still send them.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.i("IABListener", "billing setup failed: " + billingResult.getResponseCode());
            return;
        }
        Log.i("IABListener", "billing connected");
        // The parked buy goes first, so a product already in skuList is bought before the parked
        // query replaces the list. In BillingTest the buy of coins10 reaches the game before the
        // details of coins50.
        buyQueued();
        if (pidsQueue != null) {
            byte[] pids = pidsQueue;
            // Each slot is cleared before its Utils call, so a request that Utils parks again
            // during that call is not wiped afterwards.
            pidsQueue = null;
            Utils.requestIAB(pids);
        }
        if (consumedQueue != null) {
            byte[] token = consumedQueue;
            consumedQueue = null;
            Utils.iabConsume(token);
        }
        if (needQueryCached) {
            needQueryCached = false;
            Utils.QueryPurchases();
        }
    }

    /**
     * A parked buy goes through once its product's details are known: at once, or after the
     * parked product query.
     */
    private void buyQueued() {
        // Called both at setup and after each product response. With nothing parked it does
        // nothing.
        if (queueingPid == null) return;
        // The parked bytes are decoded as UTF-8 so they can be compared with the SKU strings.
        String pid = new String(queueingPid, StandardCharsets.UTF_8);
        // If no product matches, the buy stays parked and is tried again after the next product
        // response.
        for (SkuDetails detail : skuList) {
            if (detail.getSku().equals(pid)) {
                byte[] queued = queueingPid;
                // Cleared before buying, for the same reason as the slots in
                // onBillingSetupFinished.
                queueingPid = null;
                Utils.buyOneTimeProduct(queued);
                return;
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Only logged: nothing here reconnects, and parked requests wait for a later
        // onBillingSetupFinished.
        Log.i("IABListener", "billing disconnected");
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // On failure skuList keeps the details of the previous query.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null) {
            Log.i("IABListener", "product details failed: " + billingResult.getResponseCode());
            return;
        }
        // The list is replaced, not merged, so only the products of the last query can be found.
        // After a query of coins50 alone, coins10 is no longer listed.
        skuList = new ArrayList<>(list);
        for (SkuDetails detail : list) {
            // Each product goes to the game as its raw JSON, with an empty second argument.
            Utils.onIABProductsDetail(detail.getOriginalJson(), "");
        }
        // Runs after skuList is set, so a buy parked for one of these products goes through now.
        buyQueued();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A non-OK result, such as a cancelled purchase, is only logged; the game hears nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handOn(purchases);
        } else {
            Log.i("IABListener", "purchase not done: " + billingResult.getResponseCode());
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handOn(purchases);
        } else {
            Log.i("IABListener", "query purchases failed: " + billingResult.getResponseCode());
        }
    }

    /**
     * Only purchases that are paid reach the game, which consumes them by token.
     */
    private void handOn(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Pending and other unpaid purchases are skipped, so a list with one paid and one
            // pending purchase gives the game a single call.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Utils.buyIABSuccessWithToken(purchase.getOriginalJson(), purchase.getSignature());
            }
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        // The result is only logged; a failed consume is not retried here.
        Log.i("IABListener", "consumed " + purchaseToken + ": " + billingResult.getResponseCode());
    }
}
