/*
 * Shows a checkable list of DocInfo entries with name and formatted size, reusing the music item
 * layout. Selection is kept outside the views in selectedMap, keyed by list position and filled
 * with false for every position at construction. getView only reads the map, so callers change
 * selection by writing to it and refreshing the list.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.db.model.DocInfo;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocListAdapter extends BaseAdapter {

	private Context context;
	// 数据
	private List<DocInfo> docList = null;
	// “布局加载器”，用于载入布局
	private LayoutInflater mInflater;
	// HashMap用于选中/取消选中条目
	public Map<Integer, Boolean> selectedMap;

	public DocListAdapter(Context context, List<DocInfo> docList) {
		this.context = context;
		this.docList = docList;
		// 获取一个LayoutInflater对象，之后用LayoutInflater对象获得布局文件
		mInflater = LayoutInflater.from(context);
		// 初始化selectedMap，默认都不选中
		selectedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < docList.size(); i++) {
			selectedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return docList.size();
	}

	@Override
	public Object getItem(int position) {
		return docList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class DocItemView {
		public TextView videoName;
		public TextView videoSize;
		public ImageView videoIcon;
		public CheckBox checkBox;
	}

	private DocItemView itemView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view without a tag is inflated afresh, because the holder is read back from
		// the tag.
		if (convertView == null || convertView.getTag() == null) {
			// 通过加载器加载条目布局文件
			convertView = mInflater.inflate(R.layout.music_item_layout, null);

			itemView = new DocItemView();
			itemView.videoName = (TextView) convertView.findViewById(R.id.music_name);
			itemView.videoSize = (TextView) convertView.findViewById(R.id.music_size);
			itemView.videoIcon = (ImageView) convertView.findViewById(R.id.muisc_icon);
			itemView.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);

			convertView.setTag(itemView);

		} else {
			itemView = (DocItemView) convertView.getTag();
		}

		final DocInfo item = docList.get(position);
		// 初始化其它各项数据
		if (item != null) {
			itemView.videoName.setText(item.getDocName());
			itemView.videoSize.setText(FileUtil.formatFileSize(item.getDocSize()));
		}
		// 根据checkBox的选中情况，设置视图
		itemView.checkBox.setChecked(selectedMap.get(position));

		// The background is reset on each bind to the same drawable regardless of selection.
		convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
		return convertView;
	}
}
