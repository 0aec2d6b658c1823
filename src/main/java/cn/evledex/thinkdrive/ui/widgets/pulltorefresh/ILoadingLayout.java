package cn.evledex.thinkdrive.ui.widgets.pulltorefresh;

/**
 * Texts of the pull-to-refresh header and footer.
 */
public interface ILoadingLayout {

	/**
	 * Second line, e.g. the time of the last refresh. Empty or null hides it.
	 */
	public void setLastUpdatedLabel(CharSequence label);

	/**
	 * Shown while pulling, before the pull is far enough to refresh.
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * Shown while refreshing.
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * Shown once the pull is far enough that letting go refreshes.
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
}
