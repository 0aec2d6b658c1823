/*
 * Lists VideoInfo items as rows with a name, a formatted size, an icon loaded by PhotoLoader and a
 * checkbox. Which rows are checked is kept in the public selectedMap, keyed by row position; the
 * constructor sets each position to false. getView reads that map for every row, so checkbox state
 * follows the position rather than the video object.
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
import cn.evledex.thinkdrive.logic.db.model.VideoInfo;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.photoloader.PhotoLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class VideoListAdapter extends BaseAdapter {
	private List<VideoInfo> videoList;
	private Context context;
	/**
	 * Holds the holder of the most recent getView call only; it is overwritten for every row.
	 */
	private VideoItemView itemView;
	private LayoutInflater mInflater;
	private PhotoLoader mPhotoLoader;
	public Map<Integer, Boolean> selectedMap;

	public VideoListAdapter(Context context, List<VideoInfo> videoList) {
		this.videoList = videoList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mPhotoLoader = new PhotoLoader(context);
		// The map has no initializer, so it is always created here.
		if (selectedMap == null) {
			selectedMap = new HashMap<Integer, Boolean>();
		}
		// Sets keys 0 to size-1 only at construction, so the map does not change when videoList
		// later changes.
		for (int i = 0; i < videoList.size(); i++) {
			selectedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is inflated again, so the cast below always gets a
		// VideoItemView.
		if (convertView == null || convertView.getTag() == null) {
			convertView = mInflater.inflate(R.layout.music_item_layout, null);
			itemView = new VideoItemView();
			itemView.videoName = (TextView) convertView.findViewById(R.id.music_name);
			itemView.videoSize = (TextView) convertView.findViewById(R.id.music_size);
			itemView.videoIcon = (ImageView) convertView.findViewById(R.id.muisc_icon);
			itemView.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(itemView);
		} else {
			itemView = (VideoItemView) convertView.getTag();
		}

		VideoInfo videoInfo = videoList.get(position);
		if (videoInfo != null) {
			itemView.videoName.setText(videoInfo.getVideoName());
			itemView.videoSize.setText(FileUtil.formatFileSize(videoInfo.getVideoSize()));
			// The icon is loaded through PhotoLoader, so images for recycled rows depend on that
			// loader's handling.
			mPhotoLoader.DisplayImage(videoInfo.getVideoIcon(), itemView.videoIcon);
		}
		// The checkbox is set from the map on every bind, so a reused row does not keep the
		// previous row's checkmark.
		itemView.checkBox.setChecked(selectedMap.get(position));
		convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
		return convertView;
	}

	public static class VideoItemView {
		public CheckBox checkBox;
		public ImageView videoIcon;
		public TextView videoName;
		public TextView videoSize;
	}
}
