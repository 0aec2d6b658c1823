/*
 * Provides one TabCategotyFragment page for each Content, with page titles and icons taken from a
 * Title list. Until setContents is called the count is 0, so the pager shows no pages.
 * onPageSelected records the current tab and sends message 9 to that page fragment's base handler
 * through getHandler; the message is dropped when the page is not attached.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import cn.evledex.thinkdrive.ui.adapter.base.AttachedFragmentPagerAdapter;
import cn.evledex.thinkdrive.ui.tabcategoty.TabCategotyFragment;
import cn.evledex.thinkdrive.ui.tabcategoty.model.Content;
import cn.evledex.thinkdrive.ui.tabcategoty.model.Title;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class TabCategoryFragmentAdapter extends AttachedFragmentPagerAdapter<TabCategotyFragment> implements IconPagerAdapter{
	private List<Title> titles =null;
	private List<Content> contents =null;
	private int tabIndex = 0;
	
    public TabCategoryFragmentAdapter(final FragmentManager fm) {
        super(fm);
    }
    
    @Override
    public TabCategotyFragment getItem(final int pos) {
   	   // The index wraps by the page count: with 3 contents, pos 4 gives content 1 and index 1.
   	   return contents == null ? null : TabCategotyFragment.newInstance(contents.get(pos% getCount()),pos% getCount());
    }
    
    @Override
    public int getCount() {
        return contents != null ? contents.size() : 0;
    }
    
    @Override
    public CharSequence getPageTitle(final int position) {
	// Wraps like getItem, so titles must be at least as long as contents.
	return titles != null ? titles.get(position%getCount()).getTitleName() : super.getPageTitle(position);
    }
    @Override
	public int getIconResId(int index) {
		// Unlike getPageTitle, this index is not wrapped and goes straight into titles.
		return titles != null ? titles.get(index).getIconResId() :0;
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
	 * Stores the tab before reloading because getHandler uses tabIndex to choose the fragment.
	 */
	public void onPageSelected(int tabIndex) {
		this.tabIndex = tabIndex;
		reloadData();
	}
	
	public void reloadData(){
		Message msg = new Message();
		msg.what = 9;
		sendMessage(msg);
	}
	
	public void sendMessage(Message msg){
		 Handler handler = getHandler();
		 if(null != handler){
			 handler.sendMessage(msg);
		 }
	}
	
	/**
	 * Null when tabIndex is not below the page count or its page is not instantiated, so sendMessage then drops the message.
	 */
	public Handler getHandler(){
		return getCount() >  tabIndex && attached(tabIndex) != null ? attached(tabIndex).getBaseHandler():null  ;
	}
}
