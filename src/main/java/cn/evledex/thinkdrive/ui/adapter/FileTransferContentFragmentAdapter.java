/*
 * Supplies the pager with one FileTransferContentFragment per Content entry and tab labels and
 * icons from the Title list. It can also send a reload message to the fragment on the current tab.
 * Both lists stay null until their setters are called, and the page count is 0 until then.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;

import cn.evledex.thinkdrive.ui.adapter.base.AttachedFragmentPagerAdapter;
import cn.evledex.thinkdrive.ui.filetransfer.FileTransferContentFragment;
import cn.evledex.thinkdrive.ui.filetransfer.model.Content;
import cn.evledex.thinkdrive.ui.filetransfer.model.Title;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class FileTransferContentFragmentAdapter extends AttachedFragmentPagerAdapter<FileTransferContentFragment> implements IconPagerAdapter {
	
	private List<Title> titles = null;
	
	private List<Content> contents = null;
	
	private int tabIndex = 0;
	
	public FileTransferContentFragmentAdapter(FragmentManager fm){
		
		super(fm);
		
	}

	@Override
	public FileTransferContentFragment getItem(int pos) {
		// The index is wrapped by the count, for example with 2 pages position 3 uses content 1
		// and index 1.
		return contents == null ? null : FileTransferContentFragment.newInstance(contents.get(pos % getCount()), pos%getCount());
	}

	@Override
	public int getCount() {
		return contents != null ? contents.size() : 0;
	}
	
	@Override public CharSequence getPageTitle(int position) {
		return titles != null ? titles.get(position % getCount()).getTitleName() : super.getPageTitle(position); 
	}

	@Override
	public int getIconResId(int index) {
		// Unlike getPageTitle, the index is not wrapped, so it must be within the title list.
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
	 * The index is stored before reloading, so the message goes to the newly selected page's
	 * fragment.
	 */
	public void onPageSelected(int tabIndex){
		
		this.tabIndex = tabIndex;
		reloadData();
	}
	
	public void reloadData() {

		Message msg = new Message();
		// Code 9 is sent to the fragment's base handler. How it is handled is up to that fragment.
		msg.what    = 9;
		sendMessage(msg);
		
	}
	
	public void sendMessage(Message msg) {
		Handler handler = getHandler();
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	public Handler getHandler() {

		// Returns null when tabIndex is beyond the content list or no fragment is attached there,
		// and sendMessage then drops the message.
		FileTransferContentFragment fragment = getCount() > tabIndex ? attached(tabIndex) : null;
		return fragment != null ? fragment.getBaseHandler() : null;

	}
	
}
