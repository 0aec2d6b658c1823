package cn.evledex.thinkdrive.ui.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a live list; subclasses draw rows in getItemView.
 */
public abstract class AbsBaseAdapter<T> extends BaseAdapter {
	protected Context context = null;
	protected LayoutInflater inflater = null;
	protected List<T> dataList = null;
	/**
	 * The rows as of the last notifyDataSetChanged: the list lays out from them, while a load
	 * task's worker may already have changed dataList (its notify reaches the main thread later).
	 */
	private List<T> shown = new ArrayList<T>();

	public AbsBaseAdapter(Context context, List<T> dataList) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Callers may pass null and fill getList() later.
		this.dataList = dataList != null ? dataList : new ArrayList<T>();
		shown.addAll(this.dataList);
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public T getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	public List<T> getList() {
		return dataList;
	}

	public synchronized void setList(List<T> list) {
		if (list != dataList) {
			dataList.clear();
			if (list != null) {
				dataList.addAll(list);
			}
		}
		notifyChanged();
	}

	public synchronized void appendToTopList(List<T> list) {
		if (list != null) {
			dataList.addAll(0, list);
		}
		notifyChanged();
	}

	public synchronized void appendToBottomList(List<T> list) {
		if (list != null) {
			dataList.addAll(list);
		}
		notifyChanged();
	}

	public synchronized void removeList(List<T> list) {
		if (list != null) {
			dataList.removeAll(list);
		}
		notifyChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		synchronized (this) {
			shown = new ArrayList<T>(dataList);
		}
		super.notifyDataSetChanged();
	}

	public synchronized void clear() {
		dataList.clear();
		notifyChanged();
	}

	/**
	 * The file lists change their data on AsyncTask workers and redraw in onPostExecute, so a
	 * change made off the main thread is announced on it.
	 */
	private void notifyChanged() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyDataSetChanged();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}
}
