/*
 * Lists the members of one group and shows their count in the title. onCreateInitData reads the
 * "groupId" and "diskType" extras and binds an adapter to the groupMembers list.
 * onCreateTaskLoadData posts the members from findGroupMembers as an MSG_REFRESH_UI message, then
 * calls getGroupInfoRequest, whose success callback posts a second list the same way. refreshUI
 * copies each posted list into groupMembers, so the later list replaces the earlier one.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.db.model.GroupMember;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupInfoListener;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.ui.adapter.GroupMemeberListAdapter;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class GroupMemeberDetailActivity extends SimpleFragmentActivity  {
	
	private TitleBarView titleBarView = null;
	
	private IGroupDiskManager groupDiskManager = null;
	
	private int groupId = 0;
	
	private int diskType = DiskType.userDisk.getValue();
	
	private ListView groupMemberListView = null;
	
	private GroupMemeberListAdapter adapter = null;
	
	/**
	 * Shared with the adapter; refreshUI changes its contents in place and never reassigns it, so
	 * the adapter keeps seeing the current members.
	 */
	private List<GroupMember> groupMembers = null;
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.group_member_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) this.findViewById(R.id.thinkdrive_titlebar);
		groupMemberListView = (ListView)this.findViewById(R.id.disk_group_member);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if(titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}

	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.change2Model(1);
		titleBarView.setTitle("成员");
		
		groupId = this.getIntent().getIntExtra("groupId", 0);
		diskType = this.getIntent().getIntExtra("diskType", DiskType.userDisk.getValue());
		groupMembers = new ArrayList<GroupMember>();
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		adapter = new GroupMemeberListAdapter(this, groupMembers);
		groupMemberListView.setAdapter(adapter);
	}

	@Override
	protected void onCreateTaskLoadData() {
		// Posting this list first gives the screen content before getGroupInfoRequest answers; if
		// that request fails, this list stays shown because onFailCallback does nothing.
		List<GroupMember> gms = groupDiskManager.findGroupMembers(groupId);
		sendMessage(obtainMessage(MSG_REFRESH_UI,gms));
		groupDiskManager.getGroupInfoRequest(groupId, diskType, getGroupInfoListener);
	}

	@Override
	protected void onCreateTaskAddView() {
	}
	
	@Override
	protected void refreshUI(Object obj) {
		// Clearing before addAll replaces the contents rather than appending, so a second posted
		// list does not double the rows; with 3 members the title becomes 成员(3).
		groupMembers.clear();
		groupMembers.addAll((List<GroupMember>)obj);
		
		titleBarView.setTitle("成员("+groupMembers.size()+")");
		adapter.notifyDataSetChanged();
	}

	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onBackBtnClick(View v) {
			finish();
		}

		@Override
		public void onRightClick(View v) {

		}

		@Override
		public void onLeftClick(View v) {
		}

	};
	
	private IGetGroupInfoListener getGroupInfoListener = new IGetGroupInfoListener(){

		@Override
		public void onSuccessCallback(int groupId, List<GroupMember> groupMembers) {
			sendMessage(obtainMessage(MSG_REFRESH_UI,groupMembers));
		}

		@Override
		public void onFailCallback(int errorCode, String msg) {

		}
		
	};
	
}
