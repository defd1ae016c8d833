/*
 * Immutable holder for one store entry, built by BillingManager from the JSON fields productId,
 * title and price.
 */
package it.mediaset.tikitaka.android.util;

/**
 * A credit pack on sale in the store, as the store lists it.
 */
public final class Product {

	/** The store's product id. */
	public final String sku;

	/** The pack's name, the quantity first, for example "100 Crediti". */
	public final String title;

	/** The price as the store shows it, for example "0,89 €". */
	public final String price;

	public Product(final String sku, final String title, final String price) {
		this.sku = sku;
		this.title = title;
		this.price = price;
	}
}
