/*
 * Checks the BillingManager singleton against the stub BillingService. The product list and the
 * ids share one order, purchases answered unpaid add nothing, and a paid answer adds the pack's
 * quantity to TikiTaka.app's credits, whether it arrives through purchase or through
 * handleActivityResult. The stub's paid flag is static, so it is reset to unpaid after every test.
 */
package it.mediaset.tikitaka.android.util;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import it.mediaset.tikitaka.android.TikiTaka;
import stubs.billing.BillingService;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final BillingManager billing = BillingManager.getInstance();

    @After
    public void unpaid() {
        // Restores the unpaid answer, so a paid test can't make a later test's purchases succeed.
        BillingService.answerPaid(false);
    }

    // The store lists the five packs, ids and products position by position
    @Test
    public void productsAndIdsShareOneOrder() {
        List<Product> products = billing.getProducts();
        assertEquals(Arrays.asList("it.mediaset.tikitaka.first_tier_iap", "it.mediaset.tikitaka.second_tier_iap",
                "it.mediaset.tikitaka.third_tier_iap", "it.mediaset.tikitaka.fourth_tier_iap",
                "it.mediaset.tikitaka.fifth_tier_iap"), billing.getProductIds());
        for (int i = 0; i < products.size(); i++)
            assertEquals(billing.getProductIds().get(i), products.get(i).sku);
        assertEquals("100 Crediti", products.get(0).title);
        assertEquals("0,89 \u20ac", products.get(0).price);
    }

    // Every purchase is answered unpaid and buys nothing
    @Test
    public void unpaidPurchaseBuysNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        for (String sku : billing.getProductIds())
            assertEquals(sku, 0, billing.purchase(activity, sku));
        assertEquals(0, TikiTaka.app.getCredits());
    }

    // Only a paid answer to the purchase screen's request buys the pack's quantity
    @Test
    public void paidPurchaseBuysThePacksQuantity() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BillingService.answerPaid(true);
        // The third tier pays 700 credits; an unknown sku returns 0 and adds nothing.
        assertEquals(700, billing.purchase(activity, "it.mediaset.tikitaka.third_tier_iap"));
        assertEquals(700, TikiTaka.app.getCredits());
        assertEquals(0, billing.purchase(activity, "it.mediaset.tikitaka.unknown"));
        android.content.Intent paid = new android.content.Intent();
        // buy returns a result code and fills the intent as the purchase screen would.
        int resultCode = BillingService.buy("it.mediaset.tikitaka.first_tier_iap", paid);
        // The same answer under any other request code is ignored, returning 0; under REQUEST_CODE
        // it adds the first tier's 100, so 700 + 100 = 800.
        assertEquals(0, billing.handleActivityResult(BillingManager.REQUEST_CODE + 1, resultCode, paid));
        assertEquals(100, billing.handleActivityResult(BillingManager.REQUEST_CODE, resultCode, paid));
        assertEquals(800, TikiTaka.app.getCredits());
    }
}
