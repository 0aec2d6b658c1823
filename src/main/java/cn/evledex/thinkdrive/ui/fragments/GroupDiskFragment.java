/*
 * Shows the team-collaboration disk by reusing AbsGroupDiskFragment, giving it the group disk
 * title and type and changing how a long-press behaves.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.service.common.DiskType;

/**
 * 团队协作（群组空间）界面
 */
public class GroupDiskFragment extends AbsGroupDiskFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		setTitle(DiskName.groupDisk.getValue());
		return view;
	}

	@Override
	protected int getDiskType() {
		// The parent's shared logic uses this value to work on the group disk.
		return DiskType.groupDisk.getValue();
	}

	/**
	 * Long-press on a group's file: the full bottom bar; checking files then enables rename by the
	 * group permission.
	 */
	@Override
	protected boolean onListLongClick(AdapterView parent, View view, int position, long id) {
		// In edit mode a long-press is consumed and does nothing more.
		if (diskFileListView.isEditModel()) {
			return true;
		}
		// Otherwise the bottom bar is put back in normal mode before the parent handles the
		// long-press.
		if (bottomBarView != null) {
			bottomBarView.change2NormalMode();
		}
		return super.onListLongClick(parent, view, position, id);
	}
}
