/*
 * Wraps a list for a ListView: reads go straight to the list, and each change method edits it and
 * then calls notifyDataSetChanged so the view redraws.
 */
package cn.evledex.thinkdrive.ui.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a data set; subclasses override getView. Every change notifies observers.
 */
public abstract class EasyBaseAdapter<T> extends BaseAdapter {
	protected Context mContext = null;
	protected LayoutInflater mInflater = null;
	protected List<T> mDataSet = null;

	public EasyBaseAdapter(Context context, List<T> dataSet) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		// The given list is kept, not copied, so getAllData returns it live; edits made through
		// that list do not notify.
		this.mDataSet = dataSet != null ? dataSet : new ArrayList<T>();
	}

	@Override
	public int getCount() {
		return mDataSet.size();
	}

	@Override
	public T getItem(int position) {
		return mDataSet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEmpty() {
		return mDataSet.isEmpty();
	}

	public List<T> getAllData() {
		return mDataSet;
	}

	public void addAll(List<T> list) {
		if (list != null) {
			mDataSet.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void removeAll(List<T> list) {
		if (list != null) {
			// removeAll drops every element equal to one in list, duplicates included.
			mDataSet.removeAll(list);
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// position must be within 0..size-1, or List.remove throws.
		mDataSet.remove(position);
		notifyDataSetChanged();
	}

	public void clearDataSet() {
		mDataSet.clear();
		notifyDataSetChanged();
	}
}
