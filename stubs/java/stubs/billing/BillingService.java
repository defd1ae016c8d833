/*
 * Stand-in for the store's in-app billing service, which is not rebuilt here. It lists the app's
 * five credit packs and answers every purchase unpaid, as when the buyer leaves the store's
 * purchase screen; only a test's own call to answerPaid(true) makes it answer paid. Its answers
 * use the store's keys: RESPONSE_CODE (0 paid, 1 cancelled) and, when paid, INAPP_PURCHASE_DATA
 * (a JSON object with productId and purchaseToken).
 */
package stubs.billing;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingService {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /** productId, title, price of each pack on sale. */
    private static final String[][] LISTING = {
        { "it.mediaset.tikitaka.first_tier_iap", "100 Crediti", "0,89 \u20ac" },
        { "it.mediaset.tikitaka.second_tier_iap", "250 Crediti", "1,79 \u20ac" },
        { "it.mediaset.tikitaka.third_tier_iap", "700 Crediti", "4,49 \u20ac" },
        { "it.mediaset.tikitaka.fourth_tier_iap", "1500 Crediti", "8,99 \u20ac" },
        { "it.mediaset.tikitaka.fifth_tier_iap", "3500 Crediti", "17,99 \u20ac" },
    };

    private static boolean paid;

    private BillingService() {
    }

    /** The listing of each sku asked for that is on sale, in the order asked: JSON objects. */
    public static List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<>();
        try {
            for (String sku : skus)
                for (String[] pack : LISTING)
                    if (pack[0].equals(sku))
                        details.add(new JSONObject().put("productId", pack[0]).put("title", pack[1])
                                .put("price", pack[2]).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return details;
    }

    /** Buys sku: fills result as the purchase screen would and returns its result code. */
    public static int buy(String sku, Intent result) {
        if (!paid) {
            result.putExtra(RESPONSE_CODE, 1);
            return Activity.RESULT_CANCELED;
        }
        try {
            result.putExtra(RESPONSE_CODE, 0);
            // Only productId and purchaseToken, with no INAPP_DATA_SIGNATURE extra; the store's
            // purchase data also holds orderId, packageName, purchaseTime and purchaseState.
            result.putExtra(PURCHASE_DATA, new JSONObject().put("productId", sku)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return Activity.RESULT_OK;
    }

    /** For tests only: makes the purchases that follow answer paid (true) or unpaid (false). */
    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }
}
