/*
 * Represents a purchasable item: its Product, plus ownership and pay-list flags and a pay config
 * per method. Hashing and equality both go through the product.
 */
package com.dorribex.order;

import com.sdk.lib.internal.Placeholder;

import java.util.HashMap;

public class Item extends Placeholder {
	public boolean allowPayList;
	public boolean isOwned;
	public Product product;
	public HashMap<String, HashMap<String, Object>> payConfig;

	@Override
	public int hashCode() {
		return ((this.product == null ? 0 : this.product.hashCode()) + 31);
	}

	@Override
	public boolean equals(Object object) {
		// Two items match when their products have the same identifier.
		return (object != null && (object instanceof Item) && ((Item) object).product.identifier
				.equals(this.product.identifier));
	}
}
