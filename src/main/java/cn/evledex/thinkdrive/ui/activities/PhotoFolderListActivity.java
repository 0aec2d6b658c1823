/*
 * Lets the user pick which on-device image folders to back up, and saves that choice.
 * getPhotoFolders reads every image from MediaStore and groups them by directory name into
 * photosMap. subGroupOfImage turns those groups into the sorted photoFolders list.
 * onCreateTaskAddView then marks the folders already saved in photoFolderDao as checked and shows
 * them through PhotoFolderAdapter. Row taps and the title bar's right button change the check
 * flags and keep the title count and the submit button in step. Submit compares the saved folders
 * with the checked ones, updates the pending-upload rows, rewrites the saved folders and may start
 * the upload services.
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.PhotoBackupServer;
import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.PhotoFolderDao;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.db.model.PhotoFolderCheckInfo;
import cn.evledex.thinkdrive.logic.db.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.logic.photos.vo.PhotoFolder;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoFolderListActivity extends SimpleFragmentActivity {
	@SuppressWarnings("unused")
	private final String TAG = PhotoFolderListActivity.class.getSimpleName();

	/**
	 * Both DAOs stay null until onCreateInitData calls the check methods, so any code that uses
	 * them must run after that.
	 */
	private PhotoFolderDao photoFolderDao = null;
	private YetUploadPhotoInfoDao yetUploadPhotoInfoDao = null;
	
	private TitleBarView titleBarView;
	/**
	 * The whole list is replaced by getPhotoFolders. The adapter is built afterwards on this same
	 * list object, so check flags set here are what the rows show after notifyDataSetChanged.
	 */
	private List<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
	private ListView mListView;
	/**
	 * Keys are the simple name of each image's directory, not its full path. Two directories with
	 * the same name in different places therefore merge into one entry and one listed folder.
	 */
	private Map<String, List<Photo>> photosMap = new HashMap<String, List<Photo>>();
	private PhotoFolderAdapter mPhotofolderAdater;
	private View mSubmitBtn;
	private ImageView sbumitOk;
	private TextView sbumitTxt;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.photo_folder_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mListView = (ListView) this.findViewById(R.id.photo_folder_list);
		mSubmitBtn = this.findViewById(R.id.submit_btn);
		sbumitOk=(ImageView)findViewById(R.id.submit_ok);
		sbumitTxt=(TextView)findViewById(R.id.submit_txt);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// The touch listener returns false, so the click listener on the same button still
		// receives the tap.
		mSubmitBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
				}
				return false;
			}
		});
		mSubmitBtn.setOnClickListener(onClickListener);
		mListView.setOnItemClickListener(onItemClicListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.photo_title);
		titleBarView.setTitle(R.string.choose_photo_titel);
		titleBarView.change2Model(5);
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		checkUploadPhotoFolderDao();
		checkYetUploadPhotoInfoDao();
	}

	@Override
	protected void onCreateTaskLoadData() {
		getPhotoFolders();
	}

	@Override
	protected void onCreateTaskAddView() {
		// Restores the saved choice by matching saved names against listed folder names.
		// checkCount goes up only when a folder flips from unchecked, so a name saved twice is
		// counted once. Saved names with no listed folder are ignored.
		List<PhotoFolderCheckInfo> tempPhotoFolders=photoFolderDao.getPhotoFolders();
		int checkCount = 0;
		if(tempPhotoFolders!=null&&tempPhotoFolders.size()>0){
			for (PhotoFolderCheckInfo p : tempPhotoFolders) {
				for(int i=0;i<photoFolders.size();i++){
					if(photoFolders.get(i).getFolderName().equals(p.getPhotoFolderName())){
						if(!photoFolders.get(i).isCheck()){
							checkCount++;
						}
						photoFolders.get(i).setCheck(true);
						break;
					}
				}
				
			}
		}
		mPhotofolderAdater = new PhotoFolderAdapter(photoFolders, this);
		mListView.setAdapter(mPhotofolderAdater);
		// Example: saved {Camera, Screenshots, Old} and listed {Camera, Screenshots, Download}
		// give checkCount 2. The header stays unchecked because 2 is not 3, and the title shows
		// (2).
		if(tempPhotoFolders!=null&&tempPhotoFolders.size()>0){
			// The header shows "all checked" when the number of checked folders equals the number of
			// listed folders.
			if(checkCount>0&&checkCount==photoFolders.size()){
				titleBarView.setChecked(true);
			}
			// Submit is enabled whenever any saved rows exist, even if none of them match a listed
			// folder and checkCount is 0.
			mSubmitBtn.setEnabled(true);
			sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
			sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
			titleTXT(getString(R.string.checked_ph_fo)+"  ("+checkCount+")");
		}else{
			mSubmitBtn.setEnabled(false);
			sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
			sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
		}
	}

	@Override
	protected void refreshUI(Object obj) {

	}

	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
		@Override
		public void onRightClick(View v) {
			// The title bar's current checked state becomes the new state of every folder, so the
			// list is either all checked or all unchecked.
			if(titleBarView.isChecked()){
				for (PhotoFolder p : photoFolders) {
					p.setCheck(true);
				}
				mSubmitBtn.setEnabled(true);
				sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
				mSubmitBtn.setBackgroundResource(R.drawable.ph_button_bg);
				sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
				titleTXT(getString(R.string.checked_ph_fo)+"  ("+photoFolders.size()+")");
			}else{
				for (PhotoFolder p : photoFolders) {
					p.setCheck(false);
				}
				mSubmitBtn.setEnabled(false);
				mSubmitBtn.setBackgroundResource(R.drawable.ph_button_pass);
				sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
				sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
				titleTXT(getString(R.string.choose_photo_titel));
			}
			mPhotofolderAdater.notifyDataSetChanged();
		}

		@Override
		public void onLeftClick(View v) {

		}

		@Override
		public void onBackBtnClick(View v) {
			PhotoFolderListActivity.this.finish();
		}
	};

	private OnItemClickAvoidForceListener onItemClicListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
			// Toggles the tapped folder, then recounts every flag instead of adjusting a running
			// total, so the header and title always agree with the list.
			if (photoFolders.get(position).isCheck()) {
				photoFolders.get(position).setCheck(false);
			} else {
				photoFolders.get(position).setCheck(true);
			}

			int checkCount = 0;
			for (PhotoFolder photo : photoFolders) {
				if (photo.isCheck()) {
					checkCount++;
				}
			}
			boolean hasCheck = checkCount > 0;
			// Example: with 3 folders and 2 checked, the header is unchecked and the title reads
			// (2). Unchecking the last one disables submit and restores the plain title.
			boolean isCheckAll = (checkCount == photoFolders.size());
			titleBarView.setChecked(isCheckAll);
			if(!hasCheck){
				titleTXT(getString(R.string.choose_photo_titel));
				mSubmitBtn.setEnabled(false);
				mSubmitBtn.setBackgroundResource(R.drawable.ph_button_pass);
				sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
				sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
			}else{
				titleTXT(getString(R.string.checked_ph_fo)+"  ("+checkCount+")");
				mSubmitBtn.setEnabled(true);
				mSubmitBtn.setBackgroundResource(R.drawable.ph_button_bg);
				sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
				sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
			}
			
			mPhotofolderAdater.notifyDataSetChanged();
		}
	};

	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.submit_btn:
				ArrayList<YetUploadPhotoInfo> uploadPhotoInfos = new ArrayList<YetUploadPhotoInfo>();
		        // The backup flag is set before the network check, so it stays on even when the
		        // check below returns early.
		        ConfigUtil.getInstance().setIsOpenPhotoBackup(true);
		        // Stops only when wifi-only upload is on and some network is available but it is
		        // not wifi. With no network at all, submit goes ahead.
		        if(ConfigUtil.getInstance().getUploadPhotoInWifi() && NetworkCheckUtil.isNetworkAvailable(PhotoFolderListActivity.this)
	                    && !NetworkCheckUtil.checkWifiNetwork(PhotoFolderListActivity.this)){
		            MessageBarUtil.showAppMsg(getString(R.string.is_wifi_upload), TipType.warn.getValue(),PhotoFolderListActivity.this);
                    return;
		        }

				List<PhotoFolderCheckInfo> oldPhotoFolders = photoFolderDao.getPhotoFolders();
				List<PhotoFolder> newPhotoFolders = new ArrayList<PhotoFolder>();
				for (PhotoFolder photoFolder : photoFolders) {
					if (photoFolder.isCheck()) {
						newPhotoFolders.add(photoFolder);
					}
				}
				// When nothing was saved before and nothing is checked now, nothing is written and
				// the activity stays open.
				if ((oldPhotoFolders != null && !oldPhotoFolders.isEmpty()) || newPhotoFolders.size() != 0) {
					if (oldPhotoFolders != null && !oldPhotoFolders.isEmpty()) {
						// Everything was unchecked, so every pending-upload row is removed.
						if (newPhotoFolders.size() == 0) {
							yetUploadPhotoInfoDao.deleteData();
						} else {
							// Folders that were saved but are now unchecked have their photos
							// removed from the pending-upload table.
							for (PhotoFolderCheckInfo p : oldPhotoFolders) {
								boolean isExist = false;
								for (PhotoFolder pf : newPhotoFolders) {
									if (p.getPhotoFolderName().equals(pf.getFolderName())) {
										isExist = true;
										break;
									}
								}
								if (!isExist) {
									List<Photo> tempPhotos = photosMap.get(p.getPhotoFolderName());
									// a previously chosen folder may no longer exist on the device
									if (tempPhotos != null) {
										for (Photo photo : tempPhotos) {
											yetUploadPhotoInfoDao.deleteIfExist(photo.getUrl());
										}
									}
								}
							}

							// Only newly checked folders are queued, so photos of folders that
							// stay checked are not inserted again. Example: old {A, B} and new {B,
							// C} delete A's photos, insert C's photos and leave B untouched;
							// uploadPhotoInfos then holds only C's photos.
							for (PhotoFolder photoFolder : newPhotoFolders) {
								boolean isExist = false;
								for (PhotoFolderCheckInfo p : oldPhotoFolders) {
									if (photoFolder.getFolderName().equals(p.getPhotoFolderName())) {
										isExist = true;
										break;
									}
								}
								if (!isExist) {
									List<Photo> tempPhotos = photosMap.get(photoFolder.getFolderName());
									// Every listed folder was built from a photosMap key, so this
									// lookup finds a list.
									for (Photo photo : tempPhotos) {
										YetUploadPhotoInfo yetUploadPhotoInfo = new YetUploadPhotoInfo();
										yetUploadPhotoInfo.setPhotoPath(photo.getUrl());
										yetUploadPhotoInfo.setUpload(0);
										yetUploadPhotoInfoDao.insert(yetUploadPhotoInfo);
										uploadPhotoInfos.add(yetUploadPhotoInfo);
									}
								}
							}
						}
					} else {
						// With no earlier choice, the photos of every checked folder are queued.
						for (PhotoFolder photoFolder : newPhotoFolders) {
							List<Photo> tempPhotos = photosMap.get(photoFolder.getFolderName());
							for (Photo photo : tempPhotos) {
								YetUploadPhotoInfo mPhoto = new YetUploadPhotoInfo();
								mPhoto.setPhotoPath(photo.getUrl());
								mPhoto.setUpload(0);
								yetUploadPhotoInfoDao.insert(mPhoto);
								uploadPhotoInfos.add(mPhoto);
							}
						}

					}
					// The saved choice is fully rewritten from the current flags, which also drops
					// saved names that are no longer listed.
					photoFolderDao.clearData();
					ArrayList<String> folderPaths = new ArrayList<String>();
					for (PhotoFolder photoFolder : photoFolders) {
						if (photoFolder.isCheck()) {
							PhotoFolderCheckInfo photoFolderCheckInfo = new PhotoFolderCheckInfo();
							photoFolderCheckInfo.setPhotoFolderName(photoFolder.getFolderName());
							photoFolderDao.insert(photoFolderCheckInfo);
							// folderName is only the directory's simple name, so the full
							// directory path comes from the parent of the folder's top image.
							folderPaths.add(new File(photoFolder.getTopImagePath()).getParent());
						}
					}
					// the albums' folders, watched again when backup is switched on (PhotoBackupFragment)
					ConfigUtil.getInstance().setPhotofolderList(TextUtils.join("\n", folderPaths));
					// The services start only when auto-upload is on. The first receives only the
					// rows queued during this submit. The second receives the directory of every
					// checked folder, found by cutting the top image path at its last "/".
					if(ConfigUtil.getInstance().getUploadInAuTo()){
						Intent intent = new Intent(PhotoFolderListActivity.this, PhotoMUploadService.class);
						intent.putExtra("PHOTOPATHLIST", (Serializable) uploadPhotoInfos);
						startService(intent);
						Intent intent1 = new Intent(PhotoFolderListActivity.this, PhotoBackupServer.class);
						ArrayList<String> folderList = new ArrayList<String>();
						for (PhotoFolder folder : newPhotoFolders) {
							String topImagePath=folder.getTopImagePath();
							topImagePath=topImagePath.substring(0, topImagePath.lastIndexOf("/"));
							folderList.add(topImagePath);
						}
						intent1.putExtra("PHOTOPATHLIST", folderList);
						startService(intent1);
					}
					// Finishing only inside this branch keeps the screen open when nothing was
					// saved and nothing is checked.
					PhotoFolderListActivity.this.finish();
				}
				break;
			}
		}
	};
	
	private void titleTXT(String str) {
		titleBarView.setTitle(str);
	}
	
	private void getPhotoFolders() {
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();
		// Rows come ordered by DATE_MODIFIED, but each photo stores DATE_TAKEN as its date.
		Cursor mCursor = cr.query(uri, null, null, null, MediaStore.Images.Media.DATE_MODIFIED);
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

			long date = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

			final Photo photo = new Photo();
			photo.setUrl(path);
			photo.setDate(date);
			photo.setSelect(false);
			// Grouping uses the parent directory's simple name, and the first image seen creates
			// the group's list.
			File fileFolder = new File(path).getParentFile();
			String folderName = fileFolder.getName();

			if (!photosMap.containsKey(folderName)) {
				List<Photo> photos = new ArrayList<Photo>();
				photos.add(photo);
				photosMap.put(folderName, photos);
			} else {
				photosMap.get(folderName).add(photo);
			}

		}
		// The cursor is closed only after the whole map is built.
		photoFolders = subGroupOfImage(photosMap);
		mCursor.close();

	}

	/**
	 * Each group is sorted in place with TimeComparator, which also reorders the lists held in
	 * photosMap. The first photo after sorting gives the folder its date and cover path. The
	 * folders are then sorted with the same comparator. An empty map returns an empty list.
	 */
	private List<PhotoFolder> subGroupOfImage(Map<String, List<Photo>> photosMap) {
		List<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
		if (photosMap.size() == 0) {
			return photoFolders;
		}
		Iterator<Map.Entry<String, List<Photo>>> it = photosMap.entrySet().iterator();
		TimeComparator tc = new TimeComparator();
		while (it.hasNext()) {
			Map.Entry<String, List<Photo>> entry = it.next();
			PhotoFolder photoFolder = new PhotoFolder();
			String key = entry.getKey();
			List<Photo> photos = entry.getValue();
			
			photoFolder.setFolderName(key);
			photoFolder.setImageCounts(photos.size());
			Collections.sort(photos, tc);
			Photo photo = photos.get(0);
			photoFolder.setDate(photo.getDate());
			photoFolder.setTopImagePath(photo.getUrl());
			// Folders named exactly "icon" or "icons" are left out of the list, but their photos
			// stay in photosMap.
			if(photoFolder.getFolderName().equals("icon")||photoFolder.getFolderName().equals("icons")){
				
			}else{
				photoFolders.add(photoFolder);
			}
		}

		Collections.sort(photoFolders, tc);
		return photoFolders;
	}
	
	/**
	 * Creates the DAO only once, from the database at BaseConfig.DATABASE_PATH. Repeat calls reuse
	 * the existing instance.
	 */
	private void checkUploadPhotoFolderDao() {
        if (photoFolderDao == null) {
            photoFolderDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH)
                    .getDataHelper(PhotoFolderDao.class, PhotoFolderCheckInfo.class);
        }
    }
	
	private void checkYetUploadPhotoInfoDao() {
        if (yetUploadPhotoInfoDao == null) {
        	yetUploadPhotoInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH)
                    .getDataHelper(YetUploadPhotoInfoDao.class, YetUploadPhotoInfo.class);
        }
    }

	/**
	 * Uses the activity's list object as given, so toggling a flag on a PhotoFolder shows up on
	 * the next notifyDataSetChanged without passing data again. Item ids are just positions.
	 */
	public class PhotoFolderAdapter extends BaseAdapter {

		private Context context;

		private List<PhotoFolder> photoFolders;

		private DisplayImageOptions options;

		/**
		 * One holder field is reused across getView calls and reset on each call, either from a
		 * new row or from the recycled row's tag.
		 */
		private ViewHolder holder;

		public PhotoFolderAdapter(List<PhotoFolder> photoFolders, Context context) {
			this.context = context;
			this.photoFolders = photoFolders;
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.appshareimage_icon)
					.showImageForEmptyUri(R.drawable.appshareimage_icon)
					// 设置图片Uri為空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.appshareimage_icon)
					// 設置下載的图片是否緩存在内存中
					.cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return this.photoFolders.size();
		}

		@Override
		public Object getItem(int position) {
			return this.photoFolders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (null == convertView) {
				convertView = LayoutInflater.from(this.context).inflate(R.layout.photo_folder_list_item, null);
				holder = new ViewHolder();
				holder.mFolderIcon = (ImageView) convertView.findViewById(R.id.photo_folder_icon);
				holder.mFolderName = (TextView) convertView.findViewById(R.id.photo_folder_name);
				holder.mPHCount = (TextView) convertView.findViewById(R.id.gound_num);
				holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.folder_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			PhotoFolder photoFolder = this.photoFolders.get(position);

			String photoPath = photoFolder.getTopImagePath();
			photoPath = "file://" + photoPath;
			ImageLoader.getInstance().displayImage(photoPath, holder.mFolderIcon, options);
			holder.mFolderName.setText(photoFolder.getFolderName());
			holder.mPHCount.setText("(" + photoFolder.getImageCounts() + "张)");
			// The checkbox only mirrors the model. Check state changes through the list's item
			// click, which then refreshes the adapter.
			holder.mCheckBox.setChecked(photoFolder.isCheck());
			convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
			return convertView;
		}
	}

	/**
	 * Caches the four views of one row so a recycled row can be filled without looking its views
	 * up again.
	 */
	private class ViewHolder {
		ImageView mFolderIcon;
		TextView mFolderName;
		TextView mPHCount;
		CheckBox mCheckBox;
	}
}
