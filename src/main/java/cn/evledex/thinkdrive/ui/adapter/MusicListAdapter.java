/*
 * Lists local music files as rows. Each row shows the file name with its extension, a type icon,
 * the file size and a checkbox. The checked state of each row is kept by position in the public
 * selectedMap, which the constructor fills with false for every index. getView reads this map on
 * each bind, so every position the list can show must have an entry. The holder of the row bound
 * last stays in the itemView field between calls.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.db.model.MusicInfo;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地音乐列表适配器
 */
@SuppressLint("UseSparseArrays")
public class MusicListAdapter extends BaseAdapter {

	private List<MusicInfo> musicList = null;
	private LayoutInflater mInflater;
	private MusicItemView itemView = null;
	private Context context;
	/**
	 * Keys are list positions. Entries exist only for the positions filled in the constructor,
	 * unless a caller adds more.
	 */
	public Map<Integer, Boolean> selectedMap;

	public MusicListAdapter(Context context, List<MusicInfo> list) {
		if (selectedMap == null) {
			selectedMap = new HashMap<Integer, Boolean>();
		}
		this.musicList = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// 初始化数据
		selectedMap.clear();
		// Worked example: a three-item list yields {0=false, 1=false, 2=false}.
		for (int i = 0; i < list.size(); i++) {
			selectedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view is reused only when it carries a tag; otherwise a fresh row is inflated and
		// tagged.
		if (convertView != null && convertView.getTag() != null) {
			itemView = (MusicItemView) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.music_item_layout, null);
			itemView = new MusicItemView();
			itemView.musicName = (TextView) convertView
					.findViewById(R.id.music_name);
			itemView.musicSize = (TextView) convertView
					.findViewById(R.id.music_size);
			itemView.musicIcon = (ImageView) convertView
					.findViewById(R.id.muisc_icon);
			itemView.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_check);
			convertView.setTag(itemView);
		}

		MusicInfo info = musicList.get(position);
		if (info != null) {
			itemView.musicName.setText(info.getMusicName() + "."
					+ CommonUtil.getExtension(info.getMusicPath(), "mp3"));
			// Only "wma" gets the wma pause drawable. "mp3" and any other extension get the mp3
			// play drawable.
			if (CommonUtil.getExtension(info.getMusicPath(), "mp3").equals(
					"mp3")) {
				itemView.musicIcon
						.setBackgroundResource(R.drawable.audio_mp3_play);
			} else if (CommonUtil.getExtension(info.getMusicPath(), "mp3")
					.equals("wma")) {
				itemView.musicIcon
						.setBackgroundResource(R.drawable.audio_wma_pause);
			} else {
				itemView.musicIcon
						.setBackgroundResource(R.drawable.audio_mp3_play);
			}

			// The size is read from the file and formatted again on every bind, so a change on
			// disk shows on the next scroll.
			File file = new File(info.getMusicPath());
			if (file != null) {
				itemView.musicSize.setText(FileUtil.formatFileSize(FileUtil
						.getFileSizes(file)));
			}
		}
		// The Boolean from the map is unboxed here. A position with no entry, for example after
		// the list grows, throws NullPointerException.
		itemView.checkBox.setChecked(selectedMap.get(position));
		convertView
				.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
		return convertView;
	}

	public static class MusicItemView {

		/** 显示音乐文件名字 **/
		public TextView musicName;

		/** 显示音乐文件大小 **/
		public TextView musicSize;

		/** 显示音乐文件图标 **/
		public ImageView musicIcon;

		/** 显示音乐文件勾选项 **/
		public CheckBox checkBox;

	}

}
