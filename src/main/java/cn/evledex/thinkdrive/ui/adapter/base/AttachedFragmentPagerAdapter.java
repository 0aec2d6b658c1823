package cn.evledex.thinkdrive.ui.adapter.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pager adapter that keeps, by position, the fragments the pager actually instantiated, so a
 * caller reaches the page on screen rather than the one getItem would build or cache.
 */
public abstract class AttachedFragmentPagerAdapter<F extends Fragment> extends FragmentPagerAdapter {

	private final SparseArray<F> attached = new SparseArray<F>();

	public AttachedFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		attached.put(position, (F) item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		attached.remove(position);
		super.destroyItem(container, position, object);
	}

	/** The fragment the pager holds at this position, or null when it holds none there. */
	protected F attached(int position) {
		return attached.get(position);
	}
}
