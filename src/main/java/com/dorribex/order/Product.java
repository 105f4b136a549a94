/*
 * Describes a sellable product with display fields, an id, an identifier, a price and an int type.
 * The TYPE_ constants give the type codes for online charge and the three leisure kinds.
 */
package com.dorribex.order;

import com.sdk.lib.internal.Placeholder;

public class Product extends Placeholder {
	public static final String ONLINE_PRODUCT_NAME = "com.idreamsky.online.charge.product.1409536810446";
	public static final int TYPE_ONLINE_CHARGE = 3;
	public static final int TYPE_LEISURE_ACTIVATION = 0;
	public static final int TYPE_LEISURE_CONSUMABLE = 1;
	public static final int TYPE_LEISURE_SUBSCRIBE = 2;
	public String description;
	public String icon;
	public String id;
	public String identifier;
	public String name;
	public float price;
	public int type;
}
