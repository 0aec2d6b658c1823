/*
 * Supplies one file-share content fragment per Content entry, with page titles and icons from a
 * parallel Title list. The adapter remembers the selected tab and sends commands to that tab's
 * attached fragment as Messages on its base handler. A page change posts what 5 to reload, and an
 * edit click posts what 7 with the select-all flag. With contents unset, the count is 0 and
 * getItem returns null.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import cn.evledex.thinkdrive.ui.adapter.base.AttachedFragmentPagerAdapter;
import cn.evledex.thinkdrive.ui.fileshare.FileShareContentFragment;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.fileshare.model.Title;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class FileShareContentFragmentAdapter extends AttachedFragmentPagerAdapter<FileShareContentFragment> implements IconPagerAdapter {

    private List<Title> titles = null;

    private List<Content> contents = null;
    
    private int tabIndex = 0;

    public FileShareContentFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public FileShareContentFragment getItem(int pos) {
        // Positions wrap modulo the count. For example, with 3 contents, position 4 builds the
        // fragment for contents[1] with index 1.
        return contents == null ? null : FileShareContentFragment.newInstance(contents.get(pos% getCount()), pos % getCount());
    }

    @Override
    public int getCount() {
        return contents != null ? contents.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses the same modulo as getItem and falls back to the superclass when titles are unset.
        return titles != null ? titles.get(position % getCount()).getTitleName() : super.getPageTitle(position);
    }

    @Override
    public int getIconResId(int index) {
        // Unlike the title, the icon index is used directly, without the modulo.
        return titles != null ? titles.get(index).getIconResId() : 0;
    }

    public List<Title> getTitles() {
        return titles;
    }

    public void setTitles(List<Title> titles) {
        this.titles = titles;
    }

    public List<Content> getContents() {
        return contents;
    }

    public void setContents(List<Content> contents) {
        this.contents = contents;
    }

	/**
	 * The tab is recorded before reloading because getHandler routes messages through
	 * attached(tabIndex).
	 */
	public void onPageSelected(int pos) {
		tabIndex = pos;
		reloadData();		
	}
	
	/**
	 * 当前页面的goBackCheck
	 */
	public boolean goBackCheck() {
		// The fragment is asked only when tabIndex is below the count and a fragment is attached
		// there; otherwise the result is false.
		if(this.getCount() > tabIndex && attached(tabIndex) != null) {
			return attached(tabIndex).goBackCheck();
		} else{
			return false;
		}
	}
	
	/**
	 * 编辑点击事件
	 */
	public void onEditClick(boolean isSelectedAll) {
		Message msg = new Message();
		msg.what = 7;
		msg.obj = isSelectedAll;
		sendMessage(msg);
	}
	
	/**
	 * 重新载入数据
	 */
	public void reloadData() {
		Message msg = new Message();
		msg.what = 5;
		sendMessage(msg);
	}
	
    /**
     * When no fragment is attached for the current tab, the message is silently dropped.
     */
    public void sendMessage(Message message) {
    	Handler baseHandler = getHandler();
    	if (baseHandler != null) {
    		baseHandler.sendMessage(message);
		}
    }
    
    public Handler getHandler() {
    	if(this.getCount() > tabIndex && attached(tabIndex) != null) {
			return attached(tabIndex).getBaseHandler();
		} else{
			return null;
		}
	}
}
