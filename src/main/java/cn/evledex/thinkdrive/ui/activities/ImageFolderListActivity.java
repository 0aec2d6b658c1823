/*
 * Lets the user pick a local photo album. onCreateTaskLoadData queries the device image store,
 * groups each image by the name of its parent directory into photosMap, and turns each group into
 * a PhotoFolder with a count, a date and a cover image. onCreateTaskAddView binds the resulting
 * photoFolders list, so it needs the load to have run first, because the load replaces that list.
 * Tapping a folder opens GridImageViewActivity with that folder's photos and the incoming "path"
 * and "parentId" extras. A result code of 1 from that screen closes this one too.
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
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.logic.photos.vo.PhotoFolder;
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

public class ImageFolderListActivity extends SimpleFragmentActivity  {
	private TitleBarView titleBarView;
	private ListView listView;
	/**
	 * getPhotoFolders replaces this list rather than filling it. The click listener reads this
	 * field by position, and that matches the rows because onCreateTaskAddView hands the adapter
	 * this same list.
	 */
	private List<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
	/**
	 * Keyed by the parent directory's name only, so directories with the same name in different
	 * places share one entry and one folder row.
	 */
	private Map<String, List<Photo>> photosMap = new HashMap<String, List<Photo>>();
	
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.imagefolder_list_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		listView = (ListView) this.findViewById(R.id.imagefolderlist);
		titleBarView = (TitleBarView) this.findViewById(R.id.thinkdrive_titlebar);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getApplicationContext(),GridImageViewActivity.class);
				PhotoFolder photoFolder = photoFolders.get(position);
				
				// The folder name is the key under which getPhotoFolders stored the photos, so
				// this sends every photo of the tapped folder.
				intent.putExtra("data", (ArrayList<Photo>)photosMap.get(photoFolder.getFolderName()));
				intent.putExtra("path", getIntent().getExtras().getString("path"));
				intent.putExtra("parentId", getIntent().getStringExtra("parentId"));
				
				startActivityForResult(intent,1);
			}
		});
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.change2Model(1);
		titleBarView.setTitle("选择相册");
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateTaskLoadData() {
		getPhotoFolders();
	}

	@Override
	protected void onCreateTaskAddView() {
		ImageAdapter adapter = new ImageAdapter(photoFolders, this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call above. A result code of 1 from
		// the grid screen also ends this album list; any other result returns to it.
		if(requestCode == 1 && resultCode == 1) {
			finish();
		}
	}
	
	@Override
	protected void refreshUI(Object obj) {
		
	}
	
	class ImageAdapter extends BaseAdapter{
		private Context context;
		private List<PhotoFolder> photoFolders;
		private DisplayImageOptions options;
		public ImageAdapter(List<PhotoFolder> photoFolders, Context context) {
			super();
			this.context = context;
			this.photoFolders = photoFolders;
			
			// Loading, missing and failed images all show the same placeholder icon. RGB_565 uses
			// two bytes per pixel instead of four, and decoded images are kept in memory for
			// reuse.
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
			// getPhotoFolders can hand over null when no images were found, and that shows as an
			// empty list.
			return photoFolders == null ? 0 : photoFolders.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null for every position; the click listener reads photoFolders directly
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in its tag, so the child views are looked up
			// only once per inflated row.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.imagefolder_list_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.icon);
				holder.number = (TextView) convertView.findViewById(R.id.picturecount);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			PhotoFolder photoFolder = photoFolders.get(position);
			
			String imagePath = photoFolder.getTopImagePath();
			
			imagePath = "file://"+imagePath;
			// The image view's tag holds the URI it last loaded, so a recycled row already showing
			// this cover is not reloaded. A new or different path starts a load and records that
			// path.
			if(holder.image.getTag() == null || !holder.image.getTag().equals(imagePath)) {
				 ImageLoader.getInstance().displayImage(imagePath, holder.image,options);
				 holder.image.setTag(imagePath);
			}
			
			holder.name.setText(photoFolder.getFolderName());
			holder.number.setText("("+photoFolder.getImageCounts()+"张)");
			return convertView;
		}
		
		class ViewHolder{
			private ImageView image;
			private TextView number;
			private TextView name;
		}
}
	private void getPhotoFolders(){
		
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = ImageFolderListActivity.this.getContentResolver();
			// Rows arrive ordered by DATE_MODIFIED ascending, so each folder's list is built in
			// that order before TimeComparator re-sorts it.
			Cursor mCursor = cr.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED);
		
			while (mCursor.moveToNext()) {
				String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
				long date = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
				Photo photo = new Photo();
				photo.setUrl(path);
				photo.setDate(date);
				photo.setSelect(false);
				// Each image is grouped by the bare name of its directory, so
				// "/sdcard/DCIM/Camera/a.jpg" goes under "Camera".
				String parentName = new File(path).getParentFile().getName();
	            if(!photosMap.containsKey(parentName)){
	            	List<Photo> photos = new ArrayList<Photo>();
	            	photos.add(photo);
	            	photosMap.put(parentName, photos);
	            	continue;
	            }else{
	            	photosMap.get(parentName).add(photo);
	            	continue;
	            }
			}
			photoFolders = subGroupOfImage(photosMap);
			mCursor.close();		
		
	}
	private List<PhotoFolder> subGroupOfImage(Map<String, List<Photo>> photosMap){
		// An empty map yields null rather than an empty list; ImageAdapter.getCount treats null as
		// zero rows.
		if(photosMap.size() == 0){
			return null;
		}
		List<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
		Iterator<Map.Entry<String, List<Photo>>> iterator = photosMap.entrySet().iterator();	
		TimeComparator tc = new TimeComparator();
		while(iterator.hasNext()){			
			Map.Entry<String, List<Photo>> future = iterator.next();
			PhotoFolder photoFolder = new PhotoFolder();
			String key = future.getKey();
			List<Photo> photos = future.getValue();
			photoFolder.setFolderName(key);
			photoFolder.setImageCounts(photos.size());
			// After sorting with TimeComparator, the first photo gives the folder its date and
			// cover image, so the cover follows whatever order that comparator defines.
			Collections.sort(photos,tc);
			Photo photo = photos.get(0);
			photoFolder.setDate(photo.getDate());
			photoFolder.setTopImagePath(photo.getUrl());
			// Directories named exactly "icon" or "icons" are counted and sorted but left out of
			// the result.
			if(!photoFolder.getFolderName().equals("icon") && !photoFolder.getFolderName().equals("icons")){
				photoFolders.add(photoFolder);
			}	
		}
		// The folder list is ordered with the same comparator instance used for each folder's
		// photos.
		Collections.sort(photoFolders, tc);
		return photoFolders;
		
	}
	
	/**
	 * The back button closes the album list; the other two title-bar clicks do nothing.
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
