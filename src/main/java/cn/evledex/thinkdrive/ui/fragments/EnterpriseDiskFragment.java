/*
 * The enterprise-space variant of the group disk fragment: it supplies the enterprise title and
 * disk type, and narrows the bottom action bar on long-press. For a file, it reads that file's
 * numeric permission through EnterDiskPermissionUtil. For a group, it uses the logged-in user's
 * admin type. Click, check-change and copy handling pass straight to AbsGroupDiskFragment.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.utils.EnterDiskPermissionUtil;
import cn.evledex.thinkdrive.service.common.DiskType;

/**
 * @ClassName: EnterpriseDiskFragment
 * @Description: 企业空间界面
 */
@Deprecated
public class EnterpriseDiskFragment extends AbsGroupDiskFragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		setTitle(DiskName.enterpriseDisk.getValue());
		return view;
	}

	@Override
	protected int getDiskType()
	{
		return DiskType.enterpriseDisk.getValue();
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		super.onListItemClick(parent, view, position, id);
	}

	/** 
	 * 长按文件时根据权限设置底部操作栏
	 */
	@Override
	protected boolean onListLongClick(AdapterView parent, View view,
			int position, long id)
	{
		// If any item is already checked, the long-press is consumed here, so the bottom bar keeps
		// its current setup and the superclass is not called.
		if (diskFileListView.getCheckedDatas().size() > 0)
		{
			return true;
		}
		
		if (bottomBarView != null)
		{
			// The permission string is parsed as a long, so it must hold a decimal number; it is
			// then tested bit by bit for download, rename and delete.
			String per = diskFileListView.getDiskFileByPos(position).getPermission();
			
			long permission = Long.valueOf(per);
			
			boolean download = EnterDiskPermissionUtil.haveDownloadPermission(permission);
			
			boolean rename = EnterDiskPermissionUtil.haveRenamePermission(permission);
			
			boolean delete = EnterDiskPermissionUtil.haveDeletePermission(permission);
			
			EnterDiskPermissionUtil.haveModifyPermission(permission);
			
			// The download flag fills two of the bar's slots; every slot without a permission
			// check is forced off.
			bottomBarView.setModel(false, download, false, rename, delete, download, false, false);
			
			// When none of download, rename or delete is allowed, the press is consumed before the
			// superclass runs, so no edit mode is entered for that file.
			if (!(rename || delete || download))
			{
				return true;
			}
		}
		return super.onListLongClick(parent, view, position, id);
	}

	/** 
	 * 长按分组时进入编辑模式，普通用户只能收藏和复制
	 */
	@Override
	protected boolean onGroupListLongClick(AdapterView parent, View view,
			int position, long id)
	{
		if (bottomBarView != null)
		{
			// Only on the enterprise disk, and only for a known user whose admin type is zero or
			// below, is the bar cut down to favourite and copy. Any other case, including a null
			// user, gets the normal mode.
			if (this.diskType == DiskType.enterpriseDisk.getValue() && GlobleInfo.userInfo != null && GlobleInfo.userInfo.getAdminType() <= 0)
			{
				bottomBarView.change2FavriteAndCopyMode();
			}
			else
			{
				bottomBarView.change2NormalMode();
			}
		}
		
		titleBarView.showEditModel();
		groupFileListView.showCheckBox();
		
		groupFileListView.selectCheckBox(view, position);
		titleBarView.hideAheadRightView();
		bottomBarView.setVisibility(View.VISIBLE);

		Animation  anim = AnimationUtils.loadAnimation(activity, R.anim.menu_push_from_bottom);
		bottomBarView.startAnimation(anim);

		return true;
	}

	@Override
	public void onCheckedChanged(String parentId, View buttonView,
			boolean isChecked)
	{
		super.onCheckedChanged(parentId, buttonView, isChecked);
	}

	@Override
	public void onGroupCheckedChanged(String parentId, View buttonView,
			boolean isChecked)
	{
		super.onGroupCheckedChanged(parentId, buttonView, isChecked);
	}

	@Override
	public void copyClick()
	{
		super.copyClick();
	}
	

}
