/*
 * Base adapter that holds the item list. Subclasses supply getView, item ids are simply positions,
 * and setItems swaps in a new list and redraws.
 */
package com.obvalin.aic.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类，持有数据列表
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Starts empty; setItems keeps the caller's list object itself, so later changes to it appear
	 * after the next notifyDataSetChanged.
	 */
	private List<T> items = new ArrayList<T>();

	public BaseListAdapter() {
	}

	public BaseListAdapter(Context context) {
		this.context = context;
	}

	/** 设置数据，保留传入的列表对象 */
	public void setItems(List<T> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public List<T> getItems() {
		return items;
	}

	@Override
	public int getCount() {
		// A null list passed to setItems counts as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
