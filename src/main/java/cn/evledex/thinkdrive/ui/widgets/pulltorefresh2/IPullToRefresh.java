package cn.evledex.thinkdrive.ui.widgets.pulltorefresh2;

/**
 * Callbacks of the pull-to-refresh list in this package.
 */
public interface IPullToRefresh {

	public interface OnRefreshListener {
		/**
		 * The header was pulled down and let go, or startRefreshing was called.
		 */
		public void onRefresh();

		/**
		 * The end of the list was pulled up and let go, or the footer was tapped.
		 */
		public void onLoadMore();
	}
}
