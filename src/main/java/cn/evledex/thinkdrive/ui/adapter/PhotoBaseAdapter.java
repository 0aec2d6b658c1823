/*
 * Lays out photos as a grid of four per row. List position n is one row, and its four cells show
 * the photos at indices 4n to 4n+3 of the photo list. The row count is cached in mCount and
 * recomputed only by updateDataListSize, which notifyDataSetChanged runs first. For that reason,
 * changes to the list must be followed by notifyDataSetChanged. Each cell is a square a quarter of
 * the screen width wide. Cells past the end of the list are hidden but keep their space. Tapping a
 * cell's overlay reports the photo index and item to the registered PhotoItemOnClickListener.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.adapter.base.AbsBaseAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.imagedo.ImageWorker;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseValueOf")
public class PhotoBaseAdapter extends AbsBaseAdapter<PhotoItemInfo> {
	private final String TAG = "PhotoBaseAdapter";
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Holds the number of rows, not the number of photos. It stays stale until updateDataListSize
	 * runs.
	 */
	private int mCount = 0;
	/**
	 * The screen width in pixels, read once. Each cell is mDisWidth / 4 on each side, for example
	 * 270 px on a 1080 px screen.
	 */
	private int mDisWidth;
	/**
	 * After construction this is the caller's list, so edits to it appear once
	 * notifyDataSetChanged recomputes the row count.
	 */
	private List<PhotoItemInfo> drivePhotoPathList = new ArrayList<PhotoItemInfo>();
	ImageWorker mImageWorker;

	public PhotoBaseAdapter(Context context, List<PhotoItemInfo> dataList) {
		super(context, dataList);
		this.context = context;
		drivePhotoPathList = dataList;
		mInflater = LayoutInflater.from(context);
		mDisWidth = context.getResources().getDisplayMetrics().widthPixels;
		mImageWorker = ImageWorker.getDefaultWorker();
		updateDataListSize();
	}

	public void updateDataListSize() {
		mCount = getCarSize();
	}

	/**
	 * Ceiling division by four. For example, 9 photos give 9 / 4 + 1 = 3 rows, 8 give 2, and 0
	 * give 0.
	 */
	private int getCarSize() {
		int lines = 0;
		if (drivePhotoPathList.size() > 0) {
			int distSize = drivePhotoPathList.size();
			if (distSize % 4 == 0) {
				lines = distSize / 4;
			} else {
				lines = distSize / 4 + 1;
			}
		}
		return lines;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	/**
	 * Indexes the photo list directly, so the argument is taken as a photo index.
	 */
	@Override
	public PhotoItemInfo getItem(int position) {
		return drivePhotoPathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ItemView itemViewPhoto = null;
		ItemView itemViewPhoto1 = null;
		ItemView itemViewPhoto2 = null;
		ItemView itemViewPhoto3 = null;

		// A view without the holder tag is rebuilt from the layout.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = (LinearLayout) mInflater.inflate(
					R.layout.layout_photo_backup_item, null);
			LinearLayout photoitemLayout = (LinearLayout) convertView
					.findViewById(R.id.item_photo_line);

			// The row layout must hold four RelativeLayout children, at indices 0 to 3, inside
			// item_photo_line.
			RelativeLayout contentView = (RelativeLayout) photoitemLayout
					.getChildAt(0);
			contentView.setLayoutParams(new LinearLayout.LayoutParams(
					mDisWidth / 4, mDisWidth / 4));
			RelativeLayout contentView1 = (RelativeLayout) photoitemLayout
					.getChildAt(1);
			contentView1.setLayoutParams(new LinearLayout.LayoutParams(
					mDisWidth / 4, mDisWidth / 4));
			RelativeLayout contentView2 = (RelativeLayout) photoitemLayout
					.getChildAt(2);
			contentView2.setLayoutParams(new LinearLayout.LayoutParams(
					mDisWidth / 4, mDisWidth / 4));
			RelativeLayout contentView3 = (RelativeLayout) photoitemLayout
					.getChildAt(3);
			contentView3.setLayoutParams(new LinearLayout.LayoutParams(
					mDisWidth / 4, mDisWidth / 4));

			itemViewPhoto = setupView(contentView);
			itemViewPhoto1 = setupView(contentView1);
			itemViewPhoto2 = setupView(contentView2);
			itemViewPhoto3 = setupView(contentView3);

			ArrayList<ItemView> itemViews = new ArrayList<ItemView>();
			itemViews.add(itemViewPhoto);
			itemViews.add(itemViewPhoto1);
			itemViews.add(itemViewPhoto2);
			itemViews.add(itemViewPhoto3);
			// The four holders are stored in cell order and read back in that same order in the
			// else branch.
			convertView.setTag(itemViews);
		} else {
			ArrayList<ItemView> itemViews = (ArrayList<ItemView>) convertView
					.getTag();
			itemViewPhoto = itemViews.get(0);
			itemViewPhoto1 = itemViews.get(1);
			itemViewPhoto2 = itemViews.get(2);
			itemViewPhoto3 = itemViews.get(3);
		}
		int pos = 0;
		int pos1 = 0;
		int pos2 = 0;
		int pos3 = 0;
		// Worked example: row 2 binds photos 8, 9, 10 and 11.
		pos = position * 4;
		pos1 = position * 4 + 1;
		pos2 = position * 4 + 2;
		pos3 = position * 4 + 3;
		
		valueMapView(itemViewPhoto, pos);
		valueMapView(itemViewPhoto1, pos1);
		valueMapView(itemViewPhoto2, pos2);
		valueMapView(itemViewPhoto3, pos3);

		// The touch listener returns true, so it consumes the touch events that reach the row view
		// itself.
		convertView.setOnTouchListener(mOnTouchListener);

		return convertView;
	}

	/**
	 * 创建单个图片项的视图持有者
	 */
	public ItemView setupView(RelativeLayout item) {
		ItemView itemView = new ItemView();
		itemView.mParentLayout = item;
		itemView.mImagePhoto = (ImageView) item.findViewById(R.id.photo_item);
		itemView.mImagePhotoPass = (ImageView) item
				.findViewById(R.id.photo_item_pass);
		return itemView;
	}

	/**
	 * 数据列表同图形关联起来
	 * 
	 * @param itemView
	 * @param pos
	 */
	public void valueMapView(ItemView itemView, int pos) {

		// An index past the end makes the cell INVISIBLE rather than GONE, so the last partial row
		// stays aligned. With 9 photos, row 2 shows cell 8 and hides cells 9 to 11.
		if (drivePhotoPathList.size() > pos) {
			itemView.mParentLayout.setVisibility(View.VISIBLE);
			final PhotoItemInfo itemInfo = drivePhotoPathList.get(pos);
			EvtLog.e(TAG, pos + "=======" + itemInfo.getPicDownloadUrl().toString());
			// The placeholder drawable and the target view are both handed to ImageWorker along
			// with the download url.
			mImageWorker.loadImage((itemInfo.getPicDownloadUrl()), context.getResources().getDrawable(R.drawable.appshareimage_icon),itemView.mImagePhoto);
			
			itemView.mImagePhotoPass.setBackgroundResource(R.drawable.ranking_item_bg);
			itemView.mImagePhotoPass.setOnClickListener(mOnClickListener);
			// The tag holds the photo index so the click listener can find the item. It is set on
			// every bind, so a reused cell reports its current photo.
			itemView.mImagePhotoPass.setTag(new Integer(pos));
		} else {
			itemView.mParentLayout.setVisibility(View.INVISIBLE);
		}
	}

	public class ItemView {
		public RelativeLayout mParentLayout;
		private ImageView mImagePhoto;
		private ImageView mImagePhotoPass;
	}

	@Override
	public void notifyDataSetChanged() {
		updateDataListSize();
		super.notifyDataSetChanged();
	}

	OnClickAvoidForceListener mOnClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			// The tag is the Integer set in valueMapView, and it indexes the photo list, not the
			// row.
			int position = (Integer) v.getTag();
			// With no listener registered, the tap is ignored.
			if (mPhotoItemOnClickListener != null) {
				PhotoItemInfo p = drivePhotoPathList.get(position);
				mPhotoItemOnClickListener.onClick(v, position, p);
			}
		}
	};

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}

	};

	private PhotoItemOnClickListener mPhotoItemOnClickListener;

	public PhotoItemOnClickListener getmPhotoItemOnClickListener() {
		return mPhotoItemOnClickListener;
	}

	public void setmPhotoItemOnClickListener(
			PhotoItemOnClickListener mPhotoItemOnClickListener) {
		this.mPhotoItemOnClickListener = mPhotoItemOnClickListener;
	}

	/**
	 * positionCount receives the photo index in the list, not the row position.
	 */
	public interface PhotoItemOnClickListener {
		public void onClick(View v, int positionCount, PhotoItemInfo itemInfo);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		// Null observers are not passed on, because BaseAdapter's observable throws
		// IllegalArgumentException for null.
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}
}
