/*
 * Builds the store list rows from BillingManager's product collection, looking products up by
 * position. Each row shows a quantity taken from the product title and the product's price, and
 * the position doubles as the row id.
 */
package it.mediaset.tikitaka.android.gui.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import it.mediaset.tikitaka.android.R;
import it.mediaset.tikitaka.android.util.BillingManager;
import it.mediaset.tikitaka.android.util.Product;

import java.util.Locale;

/**
 * The adapter used for the product list in the store dialog.
 * 
 */
final class ProductAdapter extends BaseAdapter {

    /**
     * The dialog containing the list.
     */
    final BuyCreditsDialog dialog;
    
    /**
     * Convenience constructor.
     * 
     * @param dialogRef The dialog containing the list.
     */
    ProductAdapter(final BuyCreditsDialog dialogRef) {
        this.dialog = dialogRef;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        // The count follows the current size of the product collection, so rows appear only once
        // products have been loaded into it.
        return BillingManager.getInstance().getProducts().size();
    }

	@Override
	public Object getItem(final int position) {
		return getProduct(position);
	}

	/**
	 * Gets the product.
	 *
	 * @param position the position
	 * @return the product
	 */
	private static Product getProduct(final int position) {
        // The collection is copied to an array on every call and the element at position is taken,
        // so row order is the collection's iteration order.
        return (Product) BillingManager.getInstance().getProducts().toArray()[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final LayoutInflater inflater = LayoutInflater.from(dialog.getActivity());
        final View v = inflater.inflate(R.layout.item_product, null);


        final TextView tvQuantity = (TextView) v.findViewById(R.id.tv_credits_quantity);
        // The title is lowercased and " crediti" is removed; for example, "100 Crediti" becomes
        // "100 crediti" and then "100".
        tvQuantity.setText(getProduct(position).title.toLowerCase(Locale.getDefault()).replace(" crediti", ""));
        
        final TextView tvPrice = (TextView) v.findViewById(R.id.tv_price);
        tvPrice.setText(getProduct(position).price);
        
        // Only the first row gets the blue circle arrow; the other rows keep the arrow from the
        // layout.
        if (position == 0) {
            final ImageView arrowImageView = (ImageView) v.findViewById(R.id.iv_arrow);
            arrowImageView.setImageResource(R.drawable.arrow_blue_circle);
        }
        
        return v;

    }
}
