/*
 * Lists the device's video directories so the user can pick one. getVideoFolders reads every row
 * of the external video media store and attaches each video's thumbnail path from a second query.
 * It then groups the videos by the name of their parent directory in mVideoMap. subGroupOfVideo
 * turns that map into one VideoFolder per directory, which VideoAdapter renders with a cover
 * image, the name and a count. Tapping a row hands that folder's videos, plus the incoming path
 * and parentId extras, to GridVideoViewActivity, and a result code of 1 from it closes this screen
 * as well.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;
import cn.evledex.thinkdrive.logic.video.vo.Video;
import cn.evledex.thinkdrive.logic.video.vo.VideoFolder;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoFolderListActivity extends SimpleFragmentActivity{

	private ListView mListView;
	
	private TitleBarView mTitleBarView;
	
	/**
	 * Replaced wholesale by getVideoFolders when at least one video exists and stays an empty list
	 * otherwise, so the adapter must be built after loading because it keeps the list reference it
	 * is given.
	 */
	private List<VideoFolder> mVideoFolders = new ArrayList<VideoFolder>();
	
	/**
	 * Keyed by parent directory name only, so two directories with the same name in different
	 * locations share one entry and show as one row.
	 */
	private Map<String, List<Video>> mVideoMap = new HashMap<String, List<Video>>();
	
	/**
	 * Only the back button acts, closing the screen; left and right title-bar clicks are ignored.
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		
		@Override
		public void onRightClick(View view) {
		}
		
		@Override
		public void onLeftClick(View view) {
			
		}
		
		@Override
		public void onBackBtnClick(View view) {
			finish();
		}
	};
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.imagefolder_list_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mListView = (ListView) findViewById(R.id.imagefolderlist);
		mTitleBarView = (TitleBarView)findViewById(R.id.thinkdrive_titlebar);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position indexes mVideoFolders directly, so the adapter must be showing
				// that same list in the same order.
				Intent intent = new Intent(getApplicationContext(), GridVideoViewActivity.class);
				VideoFolder videoFolder = mVideoFolders.get(position);
				// Map values are always created as ArrayList in getVideoFolders, so this cast
				// holds for every folder in the list.
				intent.putExtra("data", (ArrayList<Video>)mVideoMap.get(videoFolder.getFolderName()));
				// getExtras() is called directly, so this screen expects to be launched with an
				// intent that carries extras.
				intent.putExtra("path", getIntent().getExtras().getString("path"));
				intent.putExtra("parentId", getIntent().getStringExtra("parentId"));
				// Request code 1 is what onActivityResult matches on.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		mTitleBarView.change2Model(1);
		mTitleBarView.setTitle("选择视频");
		mTitleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateTaskLoadData() {
		getVideoFolders();
	}

	@Override
	protected void onCreateTaskAddView() {
		VideoAdapter adapter = new VideoAdapter(mVideoFolders, this);
		mListView.setAdapter(adapter);		
	}

	@Override
	protected void refreshUI(Object obj) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 1; any other outcome, such as the child being closed with back
		// (RESULT_CANCELED, 0), leaves this list open.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}

	/**
	 * 获取视频文件夹
	 */
	private void getVideoFolders() {
		// The thumbnails table is looked up per video through its video_id column to find that
		// video's thumbnail file.
		String[] thumbColumns = { "_data", "video_id" };
		String[] mediaColumns = { "_id", "_data",
				"title", "datetaken" };
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Uri thumbUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();
		// Rows come back ordered by date_modified, and each folder list keeps that order until
		// subGroupOfVideo re-sorts it.
		Cursor mCursor = cr.query(uri, mediaColumns, null, null,
				"date_modified");

		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				Video video = new Video();
				int id = mCursor.getInt(mCursor.getColumnIndex("_id"));
				// One extra query per video; when no thumbnail row exists the thumbnail URL stays
				// unset on that Video.
				Cursor cursor = cr.query(thumbUri, thumbColumns, "video_id="
						+ id, null, null);
				if (cursor.moveToFirst()) {
					video.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("_data")));
				}
				cursor.close();
				String url = mCursor.getString(mCursor
						.getColumnIndexOrThrow("_data"));
				video.setUrl(url);
				video.setDate(mCursor.getLong(mCursor
						.getColumnIndexOrThrow("datetaken")));
				video.setSelect(false);
				
				// Example: a video at /sdcard/DCIM/Camera/a.mp4 is grouped under "Camera".
				File parentFile = new File(url).getParentFile();
				String parentFileName = parentFile.getName();
				
				if(!mVideoMap.containsKey(parentFileName)){
					List<Video> videos = new ArrayList<Video>();
					videos.add(video);
					mVideoMap.put(parentFileName,videos);
				}else{
					mVideoMap.get(parentFileName).add(video);
				}
			} while (mCursor.moveToNext());
			// Only reached when the cursor had a first row, so the map passed here is non-empty.
			mVideoFolders = subGroupOfVideo(mVideoMap);
		}
		if (mCursor != null) {
			mCursor.close();
		}
	}

	/**
	 * 根据视频目录，整理所有目录下的视频和对应的目录信息
	 */
	private List<VideoFolder> subGroupOfVideo(
			Map<String, List<Video>> videoMap) {
		// Returns null for an empty map; the adapter's getCount treats a null list as zero rows.
		if (videoMap.size() == 0) {
			return null;
		}
		List<VideoFolder> list = new ArrayList<VideoFolder>();

		Iterator<Map.Entry<String, List<Video>>> it = videoMap.entrySet()
				.iterator();
		TimeComparator tc = new TimeComparator();
		while (it.hasNext()) {
			Map.Entry<String, List<Video>> entry = it.next();
			VideoFolder videoFolder = new VideoFolder();
			String key = entry.getKey();
			List<Video> value = entry.getValue();
			videoFolder.setFolderName(key);
			videoFolder.setVideoCounts(value.size());

			// Each folder's videos are sorted in place with TimeComparator, and the first one
			// after sorting supplies the folder's date and cover thumbnail; a list is never empty
			// because each entry is created holding one video.
			Collections.sort(value, tc);
			Video video = value.get(0);
			videoFolder.setDate(video.getDate());
			videoFolder.setTopImagePath(video.getThumbnailUrl());
			list.add(videoFolder);
		}
		// Folders are ordered with the same comparator, using the dates copied from their first
		// videos.
		Collections.sort(list, tc);
		return list;
	}
	
	/**
	 * Renders one row per VideoFolder, reusing row views through a ViewHolder stored in the view
	 * tag.
	 */
	class VideoAdapter extends BaseAdapter {

		private Context context;

		private List<VideoFolder> videoFolders;
		
		 private DisplayImageOptions options;
		
		public VideoAdapter(List<VideoFolder> videoFolders, Context context) {
			this.context = context;
			this.videoFolders = videoFolders;
			// Loading, empty-URI and failure states all show the same icon; bitmaps are cached in
			// memory and decoded as RGB_565, two bytes per pixel instead of four for ARGB_8888.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.appshareimage_icon)
			.showImageForEmptyUri(R.drawable.appshareimage_icon)
			.showImageOnFail(R.drawable.appshareimage_icon)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}

		@Override
		public int getCount() {
			return videoFolders == null?0:videoFolders.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.imagefolder_list_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.icon);
				holder.number = (TextView) convertView
						.findViewById(R.id.picturecount);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			VideoFolder videoFolder = videoFolders.get(position);
			String imagePath = videoFolder.getTopImagePath();
			imagePath = "file://" + imagePath;
			// The ImageView tag remembers the last URI requested for it, so a recycled row bound
			// to the same folder skips a reload.
			if (holder.image.getTag() == null
					|| !holder.image.getTag().equals(imagePath)) {
				ImageLoader.getInstance().displayImage(imagePath, holder.image, options);
				holder.image.setTag(imagePath);
			}
			holder.name.setText(videoFolder.getFolderName());
			holder.number.setText("(" + videoFolder.getVideoCounts() + "个)");

			return convertView;
		}

		class ViewHolder {
			private ImageView image;
			private TextView number;
			private TextView name;
		}
	}
}
