/*
 * Drives the billing calls of Utils against a Mockito BillingClient placed in a Utils static
 * field, with callbacks going to the IABListener read back from Utils. What reaches the game is
 * read from NativeGame.calls. The mock answers product queries on the calling thread, so each
 * request has finished before the next assertion. The tests cover product details, buys of known
 * and unknown products, paid and pending purchases, requests parked while the client is not ready,
 * owned-purchase queries, consumption, and a new client after destroy.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.util.ReflectionHelpers;

/** The test plays the Play Store: a BillingClient that answers OK. */
public class BillingTest extends HostTest {
    /**
     * One OK result serves the buy flow and every callback the tests send.
     */
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
    /**
     * JSON that SkuDetails parses; its productId becomes the sku that buyOneTimeProduct matches.
     */
    private static final String COINS10 = "{\"productId\":\"coins10\",\"type\":\"inapp\",\"price\":\"$1\"}";
    private static final String COINS50 = "{\"productId\":\"coins50\",\"type\":\"inapp\",\"price\":\"$4\"}";
    private BillingClient play;
    private IABListener listener;

    @Before
    public void playStore() throws Exception {
        launch();
        play = mock(BillingClient.class);
        // With isReady true, Utils calls go straight to the client instead of parking. The parking
        // test turns this off.
        when(play.isReady()).thenReturn(true);
        // The flow's OK result reaches the game as "buyIABResponsed 0", since OK's code is 0.
        when(play.launchBillingFlow(any(), any())).thenReturn(OK);
        doAnswer(call -> {
            SkuDetailsParams params = call.getArgument(0);
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                // Any id other than coins10 is answered with the coins50 JSON, so the mock only
                // suits those two ids.
                details.add(new SkuDetails(sku.equals("coins10") ? COINS10 : COINS50));
            }
            // Answered inline, before querySkuDetailsAsync returns.
            listener.onSkuDetailsResponse(OK, details);
            return null;
        }).when(play).querySkuDetailsAsync(any(), any());
        // Placed after launch, so it replaces the client made when the game started.
        ReflectionHelpers.setStaticField(Utils.class, "billingClient", play);
        // Read from Utils, so the test calls the same object that Utils parks requests in.
        listener = ReflectionHelpers.getStaticField(Utils.class, "iabListener");
    }

    private static Purchase purchase(String token, int state) throws Exception {
        // The signature is "sig-" plus the token, so each purchase's signature can be told apart
        // in the expected calls.
        return new Purchase("{\"productId\":\"coins10\",\"purchaseState\":" + state + ",\"purchaseToken\":\"" + token + "\"}", "sig-" + token);
    }

    @Test
    public void requestIabGivesEachProductToTheGame() {
        Utils.requestIAB(bytes("coins10;coins50"));
        // One call per product, in the order of the query.
        assertEquals(Arrays.asList("onIABProductsDetail " + COINS10, "onIABProductsDetail " + COINS50), NativeGame.calls);
    }

    @Test
    public void buyLaunchesTheFlowOfAKnownProductOnly() {
        Utils.requestIAB(bytes("coins10"));
        NativeGame.calls.clear();
        // coins99 was never queried, so the lookup finds nothing and the game hears nothing.
        Utils.buyOneTimeProduct(bytes("coins99"));
        assertEquals(Arrays.asList(), NativeGame.calls);
        Utils.buyOneTimeProduct(bytes("coins10"));
        assertEquals(Arrays.asList("buyIABResponsed 0"), NativeGame.calls);
    }

    @Test
    public void paidPurchaseReachesTheGameAndPendingOneDoesNot() throws Exception {
        Purchase paid = purchase("tok1", 0);
        // Judging by the expected calls, only the first purchase is paid; the second, pending one
        // never reaches the game.
        listener.onPurchasesUpdated(OK, Arrays.asList(paid, purchase("tok2", 4)));
        assertEquals(Arrays.asList("buyIABSuccessWithToken " + paid.getOriginalJson() + " sig-tok1"), NativeGame.calls);
    }

    @Test
    public void requestsParkedBeforeTheClientIsReadyGoThroughOnceConnected() {
        // This first query runs while the client is ready and fills skuList with coins10, so the
        // buy parked below can go through at setup.
        Utils.requestIAB(bytes("coins10"));
        when(play.isReady()).thenReturn(false);
        NativeGame.calls.clear();
        Utils.requestIAB(bytes("coins50"));
        Utils.buyOneTimeProduct(bytes("coins10"));
        assertEquals(Arrays.asList(), NativeGame.calls);
        when(play.isReady()).thenReturn(true);
        listener.onBillingSetupFinished(OK);
        // The buy comes before the coins50 details because buyQueued runs before the parked
        // product query is sent.
        assertEquals(Arrays.asList("buyIABResponsed 0", "onIABProductsDetail " + COINS50), NativeGame.calls);
    }

    @Test
    public void queryCachedIabHandsOnOwnedPurchases() throws Exception {
        Purchase owned = purchase("tok3", 0);
        doAnswer(call -> {
            listener.onQueryPurchasesResponse(OK, Arrays.asList(owned));
            return null;
        }).when(play).queryPurchasesAsync(any(com.android.billingclient.api.QueryPurchasesParams.class), any());
        Utils.queryCachedIAB();
        assertEquals(Arrays.asList("buyIABSuccessWithToken " + owned.getOriginalJson() + " sig-tok3"), NativeGame.calls);
    }

    @Test
    public void iabConsumeConsumesTheToken() {
        Utils.iabConsume(bytes("tok1"));
        ArgumentCaptor<ConsumeParams> params = ArgumentCaptor.forClass(ConsumeParams.class);
        // Consumption answers go to the same listener object.
        verify(play).consumeAsync(params.capture(), eq(listener));
        assertEquals("tok1", params.getValue().getPurchaseToken());
    }

    @Test
    public void afterDestroyTheNextCallMakesANewClient() {
        Utils.destroyBillingClient();
        // Destroying ends the mock's connection.
        verify(play).endConnection();
        Utils.requestIAB(bytes("coins10"));
        BillingClient client = ReflectionHelpers.getStaticField(Utils.class, "billingClient");
        assertNotSame(play, client);
        assertTrue(client != null && listener.client == client);
        // The new client is not yet connected, so the ids are parked on the listener instead of
        // being queried.
        assertEquals("coins10", new String(listener.pidsQueue));
    }
}
