/*
 * Holds a list of Item objects in the field result.
 */
package com.dorribex.order;

import com.sdk.lib.internal.Placeholder;

import java.util.ArrayList;

public class ItemsWrapper extends Placeholder {
	public ArrayList<Item> result;
}
