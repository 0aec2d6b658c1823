/*
 * Renders search results as list rows, highlighting the search keyword in each file name and
 * choosing a folder or file icon from the item's disk type, group flag and sort value. For image
 * files, getItemView calls loadThumbnails, which caches any thumbnail URL the item carries and
 * starts a ThumbnailsLoad. That loader uses a cached URL, or a picture URL stored locally, or asks
 * the remote file manager for one, then posts the ImageLoader display to the UI thread. The icon
 * view's tag holds the row's file id, so a recycled row does not receive another file's image.
 * displayedImages records ids already faded in, so the fade runs once per file.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ResourceUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.base.AbsBaseAdapter;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FileSearchAdapter extends AbsBaseAdapter<DiskFile> {

    /**
     * Text to highlight in each file name; it is set once by the constructor.
     */
    private String keyword;
    /**
     * Maps file id to thumbnail URL. It is filled from item data, from the local record or from
     * the remote lookup, and showThumbnails reads it. Nothing here removes entries, so a URL found
     * once is reused whenever the same file is bound again.
     */
    private Map<String, String> fileUrlMap = new HashMap<String, String>();
    /**
     * Wrapped as a synchronized list, so contains and add calls from listener callbacks are
     * serialized.
     */
    private List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    /**
     * Kept for callers through the getter and setter; getItemView does not read it.
     */
    private String parentId = null;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public FileSearchAdapter(Context context, List<DiskFile> list, String keyword) {
        super(context, list);
        this.keyword = keyword;
    }

    /**
     * A null convertView inflates the row and stores a ViewHolder as its tag, so recycled rows
     * reuse the looked-up child views instead of searching again.
     */
    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {

        // 定义变量
        ViewHolder holder = null;
        View view = null;

        // 判断接口渲染器，渲染列表元素布局
        if (convertView == null) {
            view = inflater.inflate(R.layout.search_file_list_item, null);

            holder = new ViewHolder();

            // 注册组件
            holder.iconImageView = (ImageView) view.findViewById(R.id.icon);
            holder.moreImageView = (ImageView) view.findViewById(R.id.iv_filelist_more);
            holder.fileNameTextView = (TextView) view.findViewById(R.id.name);
            holder.detailLayout = (LinearLayout) view.findViewById(R.id.message);
            holder.timeTextView = (TextView) view.findViewById(R.id.modifyTime);
            holder.fileSizeTextView = (TextView) view.findViewById(R.id.fileSize);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // 加载不同类别文件元素的图标和文件名称
        DiskFile remoteFile = getItem(position);
        // The display name is the file-name part of the path after it passes through
        // CommonUtil.convertHtmlChar.
        String name = FileUtil
                .getFileNameByFilePath(CommonUtil.convertHtmlChar(remoteFile.getFilePath()));
        // 高亮处理
        SpannableStringBuilder spanbuilder = StringUtil.getTextSpannableStringBuilder(name,
                keyword, Color.parseColor("#29abe2"));
        // When the highlight helper returns null, the plain name is shown instead.
        if (spanbuilder != null) {
            holder.fileNameTextView.setText(spanbuilder);
        } else {
            holder.fileNameTextView.setText(name);
        }
        holder.timeTextView.setText(remoteFile.getCreateTime());
        holder.fileSizeTextView.setText(FileUtil.formatFileSize(remoteFile.getFileSize()));
        holder.iconImageView.setVisibility(View.VISIBLE);
        // Marks which file this icon currently belongs to. showThumbnails compares it before
        // displaying, so a thumbnail that arrives after the row was rebound to another file is
        // dropped.
        holder.iconImageView.setTag(remoteFile.getFileId());
        // A folder gets the group icon on the group disk when isGroup is true, the enterprise icon
        // on cropLibDisk when file sort is 999, and the plain folder icon otherwise. Folders also
        // hide the size.
        if (remoteFile.getFileType() == FileType.folder.getValue()) {
            if (remoteFile.getDiskType() == DiskType.groupDisk.getValue()
                    && remoteFile.isGroup()) {
                holder.iconImageView.setImageResource(ResourceUtil.getGroupFolderRes());
            } else {
                if (remoteFile.getDiskType() == DiskType.cropLibDisk.getValue()
                        && remoteFile.getFileSort() == 999) {
                    holder.iconImageView.setImageResource(ResourceUtil
                            .getEnterpriseFolderRes());
                } else {
                    holder.iconImageView.setImageResource(ResourceUtil.getFolderRes());
                }
            }
            holder.fileSizeTextView.setVisibility(View.GONE);
        } else {
            // 文件
            holder.iconImageView.setImageResource(FileOpenUtil.selectIconForFile(remoteFile
                    .getFilePath()));
            holder.fileSizeTextView.setVisibility(View.VISIBLE);

            // 处理缩略图
            loadThumbnails(context, holder.iconImageView, remoteFile.getFileId(),
                    remoteFile.getFilePath(), 37, 37, remoteFile.getThumbUrl());
        }

        return view;
    }

    /**
     * Acts only when the suffix matches jpg, jpeg, png, bmp or gif, ignoring case. For example,
     * "photo.JPG" qualifies, while "notes.txt" or a name with no suffix does nothing. A non-empty
     * thumbUrl is cached first, so ThumbnailsLoad can show it without a lookup.
     */
    protected void loadThumbnails(Context context, ImageView imageView, String fileId,
            String filePath, int width_dip, int height_dip, String thumbUrl) {
        String extra = FileUtil.getFileSuffix(filePath);
        ImageSize targetSize = new ImageSize(SimpleFragmentActivity.dip2Px(width_dip),
                SimpleFragmentActivity.dip2Px(height_dip));
        if (!StringUtil.isNullOrEmpty(extra)) {
            if ("jpg".equalsIgnoreCase(extra) || "jpeg".equalsIgnoreCase(extra)
                    || "png".equalsIgnoreCase(extra) || "bmp".equalsIgnoreCase(extra)
                    || "gif".equalsIgnoreCase(extra)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    fileUrlMap.put(fileId, thumbUrl);
                }
                new ThumbnailsLoad(context, imageView, fileId, targetSize).loading();
            }
        }
    }

    /**
     * Shared by every thumbnail: memory and disk caching, EXIF orientation applied, a placeholder
     * while loading, exact scaling, and RGB_565 bitmaps at two bytes per pixel instead of four.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.icon_image)
            .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Fades a thumbnail in over 100 ms only the first time its file id is shown; later displays of
     * the same id appear without animation. Load failures are ignored.
     */
    private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        private String fileId = null;

        public AnimateFirstDisplayListener(String fileId) {
            this.fileId = fileId;
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(fileId);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 100);
                    displayedImages.add(fileId);
                }
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }
    }

    /**
     * Holds one row's icon view, file id and target size while the thumbnail URL is resolved.
     */
    private class ThumbnailsLoad {

        private Context context = null;
        private ImageView imageView = null;
        private String fileId = null;
        private ImageSize targetSize = null;

        public ThumbnailsLoad(Context context, ImageView imageView, String fileId,
                ImageSize targetSize) {
            this.context = context;
            this.imageView = imageView;
            this.fileId = fileId;
            this.targetSize = targetSize;
        }

        /**
         * The URL is read from the cache first, then the display is posted to the UI thread
         * because loading may call this from a remote callback. With a context that is not an
         * Activity, nothing is displayed.
         */
        private void showThumbnails(Context context, final String fileId, final ImageView imageView,
                ImageSize targetSize) {
            final String url = fileUrlMap.get(fileId);
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Object tag = imageView.getTag();
                        // This is a null-aware comparison: with a null tag, the display goes ahead
                        // only if fileId is also null; otherwise the tag must equal fileId.
                        if (tag == null ? fileId != null : !tag.equals(fileId)) {
                            return;
                        }
                        ImageLoader.getInstance().displayImage(url, imageView, options,
                                new AnimateFirstDisplayListener(fileId));
                    }
                });
            } 
        }

        /**
         * Checked in order: a cached URL is shown at once. Otherwise a non-empty locally stored
         * picture URL is cached and shown. Otherwise, if a local record exists, getPicThumbnail is
         * requested. A file with no local record, or a failed request, leaves the icon unchanged.
         */
        public void loading() {
            if (!fileUrlMap.containsKey(fileId)) {
                // 需要查询缩略图信息
                final IRemoteFileManager remoteFileMgr = RemoteFileFactory.getRemoteFileManager();
                RemoteFile remoteFile = remoteFileMgr.findLocalFileByFileId(fileId);
                if (remoteFile != null && !TextUtils.isEmpty(remoteFile.getPicDownloadUrl())) {
                    // 缓存到本地
                    fileUrlMap.put(fileId, remoteFile.getPicDownloadUrl());
                    showThumbnails(context, fileId, imageView, targetSize);
                } else {
                    if (remoteFile != null) {
                        remoteFileMgr.getPicThumbnail(1, remoteFile.getCreateByUsn(),
                                remoteFile.getGroupId(), fileId,
                                (int) remoteFile.getFileVersion(), remoteFile.getDiskType(),
                                new IBaseListener() {

                                    @Override
                                    public void onSuccess(Object result) {
                                        // 更新本地url信息
                                        remoteFileMgr.updatePicThumbnail(fileId, (String) result);
                                        // 更新缓存
                                        fileUrlMap.put(fileId, (String) result);
                                        showThumbnails(context, fileId, imageView, targetSize);
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String errorMsg) {

                                    }
                                });
                    }

                }
            } else {
                // 显示缓存
                showThumbnails(context, fileId, imageView, targetSize);
            }
        }
    }

    /**
     * A null item also counts as a folder.
     */
    public boolean isFolder(int position) {
        DiskFile file = getItem(position);
        if(file == null || file.getFileType() == FileType.folder.getValue()){
            return true;
        } else{
            return false;
        }
    }

    protected int getFolderResId() {
        return 0;
    }

    /**
     * Stored for callers through the getter and setter; getItemView does not read it.
     */
    private int currentPos = 0;

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    /**
     * Holds the child views found once when a row is inflated.
     */
    public class ViewHolder {
        public ImageView iconImageView = null;
        public ImageView moreImageView = null;
        public TextView fileNameTextView = null;
        public LinearLayout detailLayout = null;
        public TextView timeTextView = null;
        public TextView fileSizeTextView = null;
    }
}
