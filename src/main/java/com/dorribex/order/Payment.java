/*
 * Order record whose public fields mirror a payment, plus a reflection-based toMap that flattens
 * the record into a name-to-value map and goes one prefix level into any field holding a
 * Placeholder.
 */
package com.dorribex.order;

import com.sdk.lib.internal.Placeholder;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Payment extends Placeholder {
	public boolean buycoinstate;
	public long created;
	public boolean decutcoinstate;
	public float discount_amount;
	public String extra;
	public int cb;
	public int code;
	public float amount;
	public String game_id;
	public String id;
	public int quantity;
	public int paymethod;
	public int type;
	public String player_id;
	public String payment_url;
	public String payment_params;
	public int playercoins;
	public float price;
	public String token_id;
	public long updated;
	public boolean paymentstate;
	public Product product;
	public boolean orderstate;
	public boolean productstate;
	/**
	 * Filled by collectFields and returned directly by toMap, so repeated toMap calls refill and
	 * overwrite the same map.
	 */
	private Map<String, Object> fieldValues = new HashMap<String, Object>();

	/**
	 * Walks the declared fields of the object's runtime class. A Placeholder value is walked in
	 * turn with its field name as the prefix, so a field name holding a Placeholder with a field
	 * id yields the key "name.id".
	 */
	private void collectFields(Object object, String parent) throws IllegalAccessException {
		Field[] fields = object.getClass().getDeclaredFields();
		Field[] arrayOfField = fields;
		int j = fields.length;
		int i = 0;
		while (i < j) {
			Field field = arrayOfField[i];
			String fieldname = field.getName();
			Object value = field.get(object);
			// Skips the field holding this map itself, so the map never stores itself as a value.
			if (value == this.fieldValues) {
				i++;
				continue;
			}
			if ((value instanceof Placeholder)) {
				collectFields(value, fieldname);
			} else if (parent != null && !"".equals(parent)) {
				this.fieldValues.put(parent + "." + fieldname, value);
			} else {
				this.fieldValues.put(fieldname, value);
			}
			i++;
		}
	}

	public final Map<String, Object> toMap() {
		try {
			// An access failure partway through stops the walk, and the map returned holds only
			// the fields gathered before it.
			collectFields(this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.fieldValues;
	}
}
