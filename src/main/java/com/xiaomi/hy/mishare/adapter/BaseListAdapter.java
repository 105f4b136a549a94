/*
 * Generic base for list adapters: it holds the backing list, reports its size and items to the
 * list view, and leaves getView to subclasses. setItems replaces the list and calls
 * notifyDataSetChanged so the view redraws.
 */
package com.xiaomi.hy.mishare.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> items = new ArrayList<T>();
	protected LayoutInflater inflater;

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	public BaseListAdapter(Context context, List<T> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	public BaseListAdapter(List<T> items) {
		this.items = items;
	}

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public void setItems(T[] objects) {
		List<T> temp = new ArrayList<T>(objects.length);
		for (T t : objects) {
			temp.add(t);
		}
		setItems(temp);
	}

	@Override
	public int getCount() {
		// A null list counts as empty; it can come from setItems(null) or from the List
		// constructors.
		return items != null ? items.size() : 0;
	}

	@Override
	public T getItem(int position) {
		// Returns null only when the list is null; an out-of-range position still throws from
		// List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	protected <V> V findView(View root, int id) {
		return (V) root.findViewById(id);
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
