/*
 * On a tap, logs an analytics event named for the product id at the tapped position, then starts a
 * purchase through BillingManager of the adapter's product at that same position. Ids not listed
 * here are bought without an event, and an IllegalStateException from billing is turned into a
 * short toast.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import it.mediaset.tikitaka.android.Analytics;
import it.mediaset.tikitaka.android.util.BillingManager;
import it.mediaset.tikitaka.android.util.Product;

/**
 * The listener for the product list in the store dialog. 
 * 
 */
final class ProductItemClickListener implements AdapterView.OnItemClickListener {
    
    /**
     * The dialog containing the product list.
     */
    final BuyCreditsDialog dialog;
    
    /**
     * Convenience constructor.
     * 
     * @param dialogRef
     *                       the dialog containing the product list
     */
    ProductItemClickListener(final BuyCreditsDialog dialogRef) {
        dialog = dialogRef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        try {
            // The id comes from getProductIds by position while the purchased item comes from the
            // adapter, so both lists must be in the same order for the event to match the pack
            // that is bought.
            if (BillingManager.getInstance().getProductIds().get(position).equals("it.mediaset.tikitaka.third_tier_iap")){
				Analytics.getInstance();
				Analytics.trackEvent(dialog.getActivity(), "Acquista449", "Popup");
			}else if (BillingManager.getInstance().getProductIds().get(position).equals("it.mediaset.tikitaka.first_tier_iap")){
				Analytics.getInstance();
				Analytics.trackEvent(dialog.getActivity(), "Acquista089", "Popup");
			}else if (BillingManager.getInstance().getProductIds().get(position).equals("it.mediaset.tikitaka.second_tier_iap")){
				Analytics.getInstance();
				Analytics.trackEvent(dialog.getActivity(), "Acquista179", "Popup");
			}else if (BillingManager.getInstance().getProductIds().get(position).equals("it.mediaset.tikitaka.fourth_tier_iap")){
				Analytics.getInstance();
				Analytics.trackEvent(dialog.getActivity(), "Acquista899", "Popup");
			}else if (BillingManager.getInstance().getProductIds().get(position).equals("it.mediaset.tikitaka.fifth_tier_iap")){
				Analytics.getInstance();
				Analytics.trackEvent(dialog.getActivity(), "Acquista1799", "Popup");
			}


            // The sku comes from the adapter's item and not from the id list used for the event.
            BillingManager.getInstance().purchase(dialog.getActivity(), ((Product) parent.getAdapter().getItem(position)).sku);            
            
        } catch (IllegalStateException e) {
            
            // Unsuccessful. Notify the user.
            Toast.makeText(dialog.getActivity(), "IAB not configured", Toast.LENGTH_SHORT).show();
        }
        
    }

}
