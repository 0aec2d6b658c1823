/*
 * Shows the properties of one group: name, creator, creation date, description and a permission
 * summary. onCreateInitData reads the "groupId" extra, gets the manager from GroupDiskFactory and
 * fills each label with a resource string. onCreateTaskLoadData fetches the GroupInfo into a
 * field. onCreateTaskAddView then replaces the labels with its values, so it needs the load to
 * have set groupInfo first.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.Date;

public class GroupInfoDetailActivity extends SimpleFragmentActivity {

	private TitleBarView titleBarView = null;
	
	private IGroupDiskManager groupDiskManager = null;
	/**
	 * Defaults to 0 when the intent carries no "groupId" extra; onCreateTaskLoadData passes it to
	 * findGroupInfo as a decimal string.
	 */
	private int groupId = 0;
	private int diskType = DiskType.userDisk.getValue();
	private TextView groupNameTextView = null;
	private TextView createUserNameTextView = null;
	private TextView createDateTextView = null;
	private TextView groupDescTextView = null;
	private TextView permissTextView = null;
	
	/**
	 * Set by onCreateTaskLoadData and read without a null check by onCreateTaskAddView.
	 */
	private GroupInfo groupInfo = null;
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.group_info_detail_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) this.findViewById(R.id.thinkdrive_titlebar);
		groupNameTextView = (TextView)this.findViewById(R.id.tv_group_name);
		createUserNameTextView = (TextView)this.findViewById(R.id.tv_create_user_name);
		createDateTextView = (TextView)this.findViewById(R.id.tv_create_date);
		groupDescTextView = (TextView)this.findViewById(R.id.tv_group_desc);
		permissTextView = (TextView)this.findViewById(R.id.tv_group_permiss);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		if(titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}

	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		groupId = this.getIntent().getIntExtra("groupId", 0);
		diskType = this.getIntent().getIntExtra("diskType", DiskType.userDisk.getValue());
		
		titleBarView.change2Model(1);
		titleBarView.setTitle("团队属性");
		groupDiskManager = GroupDiskFactory.getGroupDiskManager();
		// Each label shows its resource string as placeholder text until onCreateTaskAddView
		// overwrites it with the group's data.
		groupNameTextView.setText(getResources().getString(R.string.group_info_group_name));
		createUserNameTextView.setText(getResources().getString(R.string.group_info_create_user_name));
		createDateTextView.setText(getResources().getString(R.string.group_info_create_date));
		groupDescTextView.setText(getResources().getString(R.string.group_info_group_desc));
		permissTextView.setText(getResources().getString(R.string.group_info_permiss));
	}

	@Override
	protected void onCreateTaskLoadData() {
		groupInfo = groupDiskManager.findGroupInfo(String.valueOf(groupId));
	}

	@Override
	protected void onCreateTaskAddView() {
		// The permission string is read by position: character 0 grants 修改, 1 grants 新增 and 2
		// grants 删除, each when it is '1'. Each match appends a comma-prefixed label, and the
		// leading comma is then removed, so "101" builds ",修改,删除" and shows "修改,删除". A null or
		// empty string, or "000", leaves the label empty.
		String permiss = groupInfo.getPermission();
		String permissName = "";
		if(permiss != null && !"".equals(permiss)) {
			if(permiss.charAt(0) == '1') {
				permissName+=",修改";
			}
			if(permiss.charAt(1) == '1') {
				permissName+=",新增";
			}
			if(permiss.charAt(2) == '1') {
				permissName+=",删除";
			}
			
			if(!"".equals(permissName) && permissName.charAt(0) == ',') {
				permissName = permissName.substring(1);
			}	
		}
		
		groupNameTextView.setText(groupInfo.getGroupName());
		createUserNameTextView.setText(groupInfo.getCreatedByName());
		// getCreateTime is taken as milliseconds since the epoch, as the Date constructor expects,
		// before DateUtil formats it.
		createDateTextView.setText(DateUtil.getDateString(new Date(groupInfo.getCreateTime())));
		groupDescTextView.setText(groupInfo.getDescription());
		permissTextView.setText(permissName);
	}
	
	/**
	 * No message-driven refresh is needed here because all values are set once in
	 * onCreateTaskAddView.
	 */
	@Override
	protected void refreshUI(Object obj) {

	}
	
	/**
	 * Only the back button does anything, closing the screen; right and left clicks are ignored.
	 */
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

}
