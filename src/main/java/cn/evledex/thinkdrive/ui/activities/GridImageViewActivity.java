/*
 * Shows a grid of local photos passed in by the launching screen, lets the user pick some, choose
 * a remote target folder and start uploading them. Selection state lives in two places that are
 * kept in step: each Photo's select flag and filePathSelectedList, which grid taps, the title
 * bar's right button and the full-screen viewer's result all rewrite. The target folder arrives as
 * the "path" extra and can be replaced by the folder picker's result, together with a file id and
 * a parentId. On upload, UploadThread either sends the files as they are or first shrinks and
 * saves each one as a PNG, then calls upload() per file and broadcasts the collected transfer ids.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.utils.BitmapUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.LocaleImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridImageViewActivity extends SimpleFragmentActivity {

    private TitleBarView titleBarView;
    private TextView pathtext;
    private TextView uploadbtntext;
    private LinearLayout pathLayout, uploadButton, image;
    private GridView imageGridView;
    private ImageGridAdapter imageGridAdapter;
    private ImageView normalImage, originalImage;
    /**
     * Id returned by the last upload call; upload() resets it to -1 first, so -1 after a call
     * means no transfer was started for that file.
     */
    private int transferId = -1;
    private List<Photo> photos = new ArrayList<Photo>();
    /**
     * Holds the same paths as the Photo entries whose select flag is true; every handler that
     * flips a flag also adds or removes the path here.
     */
    private List<String> filePathSelectedList = new ArrayList<String>();//所有选中的图片地址
    /**
     * Gathers the id of each transfer that started during this screen's uploads and is sent whole
     * in the refresh broadcast.
     */
    private List<Integer> transferIdList = new ArrayList<Integer>();
    /**
     * Request code for the folder picker; onActivityResult matches it as the literal 1, and the
     * full-screen viewer uses 2.
     */
    public static final int requestCode = 1;
    /**
     * Remote folder in display form, such as the user disk, group disk or enterprise disk root or
     * a path under one; the upload routing compares it against those root strings.
     */
    private String remotePath = null;
    /**
     * File id of the folder last chosen in the picker, used as the parent id when no local
     * RemoteFile record matches remotePath.
     */
    private String recivedFileId;
    /**
     * True while every photo is selected; the title bar's right button uses it to decide between
     * selecting all and clearing all.
     */
    private boolean isSelectAll = false;

    private IGroupDiskManager groupDiskManager;
    private IRemoteFileManager remoteFileManager;


    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.image_grid_activity;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {

        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        pathtext = (TextView) findViewById(R.id.pathtext);
        uploadbtntext = (TextView) findViewById(R.id.uploadbtntext);
        pathLayout = (LinearLayout) findViewById(R.id.pathlayout);
        imageGridView = (GridView) findViewById(R.id.imagegridview);
        normalImage = (ImageView) findViewById(R.id.normalImage);
        originalImage = (ImageView) findViewById(R.id.originalImage);
        image = (LinearLayout) findViewById(R.id.image);
        uploadButton = (LinearLayout) findViewById(R.id.uploadbutton);

    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {


        pathLayout.setOnClickListener(buttonOnClickListener);
        image.setOnClickListener(buttonOnClickListener);
        uploadButton.setOnClickListener(buttonOnClickListener);

        // A tap on a cell opens the full-screen viewer at that position rather than toggling
        // selection; only the check mark inside the cell toggles.
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startBigImageScan(filePathSelectedList, position);

            }
        });
    }

    /**
     * Passes the whole photos list and the tapped index, and uses request code 2 so
     * onActivityResult can read the returned selection back.
     */
    private void startBigImageScan(List<String> filePathSelectedList, int position) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), LocaleImageViewPagerActivity.class);
        intent.putExtra("photos", (ArrayList<Photo>) photos);
        intent.putExtra("position", position);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        groupDiskManager = GroupDiskFactory.getGroupDiskManager();
        remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        Intent intent = getIntent();
        remotePath = intent.getExtras().getString("path");
        pathtext.setText(File.separatorChar + remotePath);
        // Replaces the empty initial list, so the adapter created below reads the launcher's
        // photos.
        photos = (List<Photo>) intent.getSerializableExtra("data");
        titleBarView.change2Model(5);
        titleBarView.setTitle("选择照片");
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        imageGridAdapter = new ImageGridAdapter();
        imageGridView.setAdapter(imageGridAdapter);
        // The button matching the saved mode gets its "down" drawable: true marks the
        // original-image option, false the compressed one, as the image switch also does.
        boolean isIntegralImg = ConfigUtil.getInstance().getIntegralImgFlag();
        if (isIntegralImg == true) {
            normalImage.setBackgroundResource(R.drawable.normalimage);
            originalImage.setBackgroundResource(R.drawable.originalimagedown);
        } else {
            normalImage.setBackgroundResource(R.drawable.normalimagedown);
            originalImage.setBackgroundResource(R.drawable.originalimage);
        }
    }

    @Override
    protected void onCreateTaskLoadData() {

    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void refreshUI(Object data) {

    }


    private View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        @SuppressWarnings("unused")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Opens the folder picker in upload mode, passing the current folder plus the disk
                // type and group id it can resolve so the picker can start from there.
                case R.id.pathlayout:

                    Intent uploadFileIntent = new Intent();
                    uploadFileIntent.setClass(getApplicationContext(), FileMoveActivity.class);
                    uploadFileIntent.putExtra("MoveOrUpload", "upload");
                    uploadFileIntent.putExtra("remotePath", remotePath);

                    File remotePathFile = new File(remotePath);
                    // Group and enterprise paths split into a group's own folder, described by
                    // GroupInfo, and a subfolder inside it, described by the local RemoteFile
                    // record found by parent path and name.
                    if (remotePath.startsWith(getString(R.string.common_enterprisedisk)) || remotePath.startsWith(getString(R.string.common_groupdisk))) {
                        if (LocalePathUtil.isNowGroup(remotePath) || LocalePathUtil.isNowEnterPriseGroup(remotePath)) {//群组
                            GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
                            if (groupInfo != null) {
                                uploadFileIntent.putExtra("diskType", groupInfo.getDiskType());
                                uploadFileIntent.putExtra("groupId", groupInfo.getGroupId());
                            }
                        } else {
                            //子目录
                            RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(remotePathFile.getParent(), remotePathFile.getName());
                            if (remoteFile != null) {
                                uploadFileIntent.putExtra("diskType", remoteFile.getDiskType());
                                uploadFileIntent.putExtra("groupId", remoteFile.getGroupId());
                            }
                        }
                    } else if (remotePath.equals(getString(R.string.common_userdisk))) {
                        uploadFileIntent.putExtra("diskType", DiskType.userDisk.getValue());
                        uploadFileIntent.putExtra("groupId", UserDiskFactory.getUserDiskManager().getRootParentFileId());
                    } else {
                        // For any other folder, the matching record's file id is sent under the
                        // "groupId" key; if no record exists, only the path is passed.
                        RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(remotePathFile.getParent(), remotePathFile.getName());
                        if (remoteFile != null) {
                            uploadFileIntent.putExtra("diskType", remoteFile.getDiskType());
                            uploadFileIntent.putExtra("groupId", remoteFile.getFileId());
                        }
                    }
                    startActivityForResult(uploadFileIntent, requestCode);
                    break;
                case R.id.image://影像开关，在原图与压缩图之间切换
                    // Flips the stored flag and swaps both backgrounds; UploadThread reads the
                    // same flag to decide whether to compress.
                    boolean imgFlag = ConfigUtil.getInstance().getIntegralImgFlag();
                    if (imgFlag == true) {
                        normalImage.setBackgroundResource(R.drawable.normalimagedown);
                        originalImage.setBackgroundResource(R.drawable.originalimage);
                        ConfigUtil.getInstance().setIntegralImgFlag(false);
                    } else {
                        normalImage.setBackgroundResource(R.drawable.normalimage);
                        originalImage.setBackgroundResource(R.drawable.originalimagedown);
                        ConfigUtil.getInstance().setIntegralImgFlag(true);
                    }
                    break;
                case R.id.uploadbutton:

                    // The checks run in order and each one shows a warning and breaks out, leaving
                    // the screen open: Wi-Fi-only rule, group disk root, enterprise disk root,
                    // then an empty selection.
                    boolean isUploadWifi;
                    isUploadWifi = ConfigUtil.getInstance().getUploadInWifiFlag();//获取上传仅在wifi环境下配置项

                    //仅wifi上传配置项开启，有网络但不是wifi时不允许上传
                    if (isUploadWifi && NetworkCheckUtil.isNetworkAvailable(GridImageViewActivity.this)
                            && !NetworkCheckUtil.checkWifiNetwork(GridImageViewActivity.this)) {
                        MessageBarUtil.showAppMsg("您设置了仅wifi环境上传", TipType.warn.getValue(),
                                GridImageViewActivity.this);
                        break;
                    }

                    //上传位置为群组或企业根目录,或者没有选中图片，不允许上传
                    if (remotePath.equals(getString(R.string.common_groupdisk))) {
                        MessageBarUtil.showAppMsg("请选择团队协作的一个团队", TipType.warn.getValue(), GridImageViewActivity.this);
                        break;
                    }

                    if (remotePath.equals(getString(R.string.common_enterprisedisk))) {
                        MessageBarUtil.showAppMsg("请选择企业文库的一个文库", TipType.warn.getValue(), GridImageViewActivity.this);
                        break;
                    }

                    if (filePathSelectedList.size() == 0) {
                        MessageBarUtil.showAppMsg("请至少选择一个图片", TipType.warn.getValue(), GridImageViewActivity.this);
                        break;
                    }

                    //启线程上传
                    new UploadThread(0, "").start();

                    setResult(1);
                    finish();

                    break;
                default:
                    break;
            }
        }

        ;
    };

    //根据各个图片的选定状态上传线程
    private class UploadThread extends ThreadTaskObject {

        public UploadThread(int threadPoolType, String threadName) {
            super(threadPoolType, threadName);
        }

        @Override
        public void run() {
            boolean isIntegralImg = ConfigUtil.getInstance().getIntegralImgFlag();
            //如果是原图，不进行文件压缩
            if (isIntegralImg == true) {
                // Original mode sends each selected file from its own path, unchanged.
                for (String filePath : filePathSelectedList) {
                    upload(filePath);
                }
                checkToRefresh();
            } else {
                // Compressed mode scales each file through BitmapUtil.compress with the 480 by 800
                // arguments, writes the result as a PNG under the thumbnail folder and uploads
                // that copy.
                for (String filePath : filePathSelectedList) {
                    int w = 480, h = 800;
                    Bitmap bitmap = BitmapUtil.compress(filePath, w, h);
                    //获取文件名
                    int index = filePath.lastIndexOf("/");
                    // For "/dcim/a.b.jpg", tempName is "a.b.jpg" and realName is "a.b", saved as
                    // "a.b.png". A name without a '.' is used whole.
                    String tempName = filePath.substring(index + 1);
                    String realName = tempName.lastIndexOf(".") < 0 ? tempName : tempName.substring(0, tempName.lastIndexOf("."));
                    // A file that fails to decode gives a null bitmap and is skipped silently; a
                    // save failure is logged and that file is skipped too, while the loop goes on.
                    if (bitmap != null) {
                        try {
                            String strUrl = saveBitmap(realName, bitmap);
                            // The bitmap is recycled once its PNG is written, before the upload
                            // call, so each decoded image is freed within its own loop pass.
                            bitmap.recycle();
                            upload(strUrl);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                checkToRefresh();
            }

        }
    }


    /**
     * Title bar actions: the right button toggles select-all over every photo, and back simply
     * closes the screen.
     */
    protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
        @Override
        public void onLeftClick(View view) {
        }

        @Override
        public void onRightClick(View view) {
            // The list is cleared before either branch, so selecting all after a partial selection
            // does not add paths twice, and clearing all leaves it empty.
            filePathSelectedList.clear();
            if (!isSelectAll) {
                for (Photo photo : photos) {
                    photo.setSelect(true);
                    filePathSelectedList.add(photo.getUrl());
                }
                titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
                // The upload label is drawn dark when something is selected and grey when nothing
                // is, as in the other selection handlers.
                uploadbtntext.setTextColor(Color.parseColor("#282828"));
                isSelectAll = true;
            } else {
                for (Photo photo : photos) {
                    photo.setSelect(false);
                }
                titleBarView.setTitle("选择照片");
                uploadbtntext.setTextColor(Color.parseColor("#929292"));
                isSelectAll = false;
            }
            imageGridAdapter.notifyDataSetChanged();
        }

        @Override
        public void onBackBtnClick(View view) {
            finish();
        }
    };


    /**
     * 功能：保存生成的缩略图到本地
     *
     * @return 保存后的文件路径
     */
    public String saveBitmap(String bitmapName, Bitmap mBitmap) throws IOException {
        File file = new File(BaseConfig.THUMB_DIR + File.separatorChar + bitmapName + ".png");
        File file2 = new File(BaseConfig.THUMB_DIR);
        if (!file2.exists()) {
            boolean mkdirs = file2.mkdirs();
        }
        boolean newFile = file.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        // Quality 100 is passed, though PNG output is lossless whatever the value.
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        try {
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getPath();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        //从目录选择界面返回时，获取用户选取的上传目录信息
        if (resultCode == 4 && requestCode == 1) {

            remotePath = data.getExtras().getString("remotePath");
            recivedFileId = data.getExtras().getString("fileId");
            pathtext.setText(File.separatorChar + remotePath);
            getIntent().putExtra("parentId", data.getExtras().getString("parentId"));
        } else if (resultCode == 1 && requestCode == 2) {//从大图界面返回时，将选中图片再更新一下

            // photos is cleared and refilled in place rather than replaced, so the adapter, which
            // reads this field, sees the new entries after notifyDataSetChanged.
            photos.clear();
            filePathSelectedList.clear();
            photos.addAll((List<Photo>) data.getSerializableExtra("photos"));
            for (Photo photo : photos) {
                if (photo.isSelect()) {
                    filePathSelectedList.add(photo.getUrl());
                }
            }

            if (0 == filePathSelectedList.size()) {
                titleBarView.setTitle("选择照片");
                uploadbtntext.setTextColor(Color.parseColor("#929292"));
            } else {
                titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
                uploadbtntext.setTextColor(Color.parseColor("#282828"));
            }
            imageGridAdapter.notifyDataSetChanged();
        }
    }

    //上传操作
    private void upload(String filePath) {

        File file = new File(filePath);
        File rf = new File(remotePath);
        // Set only by a picker result; before any picker visit it is whatever the launching intent
        // held under that key.
        String parentId = getIntent().getStringExtra("parentId");

        IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
        transferId = -1;
        if (remotePath.startsWith(getString(R.string.common_enterprisedisk)) || remotePath.startsWith(getString(R.string.common_groupdisk))) {
            // A group's own folder uploads straight into the group, using the group id both as the
            // parent and as the group, plus the group creator's usn.
            if (LocalePathUtil.isNowGroup(remotePath) || LocalePathUtil.isNowEnterPriseGroup(remotePath)) {//群组
                GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
                if (groupInfo != null) {
                    UploadParams params = FileTransferUtil.getUploadParams(null, groupInfo.getGroupId(), groupInfo.getGroupId(), file.getParent(),
                            remotePath, file.getName(), String.valueOf(groupInfo.getCreatebyusn()), groupInfo.getDiskType(), TransferFileType.normal.getValue());
                    transferId = fileTransferManager.upload(getApplication(), params);
                } else {
                    MessageBarUtil.showAppMsg("查找目录出错", TipType.warn.getValue(), GridImageViewActivity.this);
                }
            } else {
                //子目录
                RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(rf.getParent(), rf.getName());
                // A subfolder with no local record falls back to the enclosing group's info, with
                // the picker's file id as parent; if no group matches either, nothing is uploaded
                // for this file.
                if (remoteFile == null) {
                    GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
                    if (groupInfo == null) {
                        return;
                    }
                    if (remotePath.startsWith(getString(R.string.common_enterprisedisk))) {
                        UploadParams params = FileTransferUtil.getUploadParams(null, recivedFileId, groupInfo.getGroupId(), file.getParent(),
                                remotePath, file.getName(), groupInfo.getCreatebyusn(), groupInfo.getDiskType(), TransferFileType.normal.getValue());
                        transferId = fileTransferManager.upload(getApplication(), params);
                    } else if (remotePath.startsWith(getString(R.string.common_groupdisk))) {
                        UploadParams params = FileTransferUtil.getUploadParams(null, recivedFileId, groupInfo.getGroupId(), file.getParent(),
                                remotePath, file.getName(), groupInfo.getCreatebyusn(), groupInfo.getDiskType(), TransferFileType.normal.getValue());
                        transferId = fileTransferManager.upload(getApplication(), params);
                    }
                } else {
                    // A subfolder with a local record uploads into that folder's file id, taking
                    // the usn from the group found for the same path.
                    GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remotePath);
                    UploadParams params = FileTransferUtil.getUploadParams(null, remoteFile.getFileId(), remoteFile.getGroupId(), file.getParent(),
                            remotePath, file.getName(), String.valueOf(groupInfo.getCreatebyusn()), remoteFile.getDiskType(), TransferFileType.normal.getValue());
                    transferId = fileTransferManager.upload(getApplication(), params);
                }
            }
        } else if (remotePath.equals(getString(R.string.common_userdisk))) {
            // The user disk root uses the parentId stored on the intent and leaves the group id
            // and usn null.
            UploadParams params = FileTransferUtil.getUploadParams(null, parentId, null, file.getParent(),
                    remotePath, file.getName(), null, DiskType.userDisk.getValue(), TransferFileType.normal.getValue());
            transferId = fileTransferManager.upload(getApplication(), params);
        } else {
            IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
            RemoteFile remoteFile = remoteFileManager.findLocalFileByPathAndName(rf.getParent(), rf.getName());
            // Any other folder uses its local record when one exists, otherwise the picker's file
            // id, and the record-less case is sent as a user disk upload.
            if (remoteFile == null) {
                UploadParams params = FileTransferUtil.getUploadParams(null, recivedFileId, null, file.getParent(),
                        remotePath, file.getName(), null, DiskType.userDisk.getValue(), TransferFileType.normal.getValue());
                transferId = fileTransferManager.upload(getApplication(), params);
            } else {
                UploadParams params = FileTransferUtil.getUploadParams(null, remoteFile.getFileId(), remoteFile.getGroupId(), file.getParent(),
                        remotePath, file.getName(), remoteFile.getCreateByUsn(), remoteFile.getDiskType(), TransferFileType.normal.getValue());
                transferId = fileTransferManager.upload(getApplication(), params);
            }
        }


        // Only transfers that actually started are recorded, so the broadcast list holds no -1
        // entries.
        if (transferId != -1) {
            transferIdList.add(transferId);
        }
    }


    //进行上传之后的刷新操作
    private void checkToRefresh() {
        // Sends the sync broadcast with flag 1 and every transfer id gathered so far in this
        // screen, so receivers can follow those transfers.
        Intent intent = new Intent("com.thinkdrive.Synchronous");
        intent.putExtra("flag", 1);
        intent.putIntegerArrayListExtra("transferIdList", (ArrayList<Integer>) transferIdList);
        sendBroadcast(intent);
    }

    /**
     * Caches each cell's thumbnail, check mark and selection overlay so recycled cells skip the
     * lookups.
     */
    class ViewHolder {
        private ImageView imageView;
        private ImageView gou;
        private ImageView bg;
    }

    /**
     * Grid adapter that reads photos and the selection list of the activity directly; every change
     * to them is followed by notifyDataSetChanged.
     */
    class ImageGridAdapter extends BaseAdapter {

        public ImageGridAdapter() {
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every loading, empty and failed state shows the same placeholder icon, and decoded
         * images are kept in memory in RGB_565.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.appshareimage_icon)
                .showImageForEmptyUri(R.drawable.appshareimage_icon)
                .showImageOnFail(R.drawable.appshareimage_icon)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                // Inflates with the parent but without attaching, as a GridView needs, then stores
                // the holder in the view's tag for reuse.
                view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.image_grid_item, viewGroup, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) view.findViewById(R.id.imageview);
                holder.gou = (ImageView) view.findViewById(R.id.gou);
                holder.bg = (ImageView) view.findViewById(R.id.bg);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String imgUrl = photos.get(position).getUrl();
            imgUrl = "file:///" + imgUrl;
            // The image view's tag records which URI it last loaded, so a recycled cell that
            // already shows this photo is not loaded again on each refresh.
            if (holder.imageView.getTag() == null || (!holder.imageView.getTag().equals(imgUrl))) {
                ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, options);
                holder.imageView.setTag(imgUrl);
            }

            // A new listener is set on every bind, so it always refers to the position the cell
            // shows now.
            holder.gou.setOnClickListener(new OnClickAvoidForceListener() {
                @Override
                public void onClickAvoidForce(View v) {
                    // Toggles this photo's flag and keeps the path list, title count and label
                    // color in step; removing the last selection restores the plain title and grey
                    // label.
                    if (photos.get(position).isSelect()) {
                        photos.get(position).setSelect(false);
                        filePathSelectedList.remove(photos.get(position).getUrl());
                        if (0 == filePathSelectedList.size()) {
                            titleBarView.setTitle("选择照片");
                            uploadbtntext.setTextColor(Color.parseColor("#929292"));
                        } else {
                            titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
                            uploadbtntext.setTextColor(Color.parseColor("#282828"));
                        }
                    } else {
                        photos.get(position).setSelect(true);
                        filePathSelectedList.add(photos.get(position).getUrl());
                        titleBarView.setTitle("已选(" + filePathSelectedList.size() + ")");
                        uploadbtntext.setTextColor(Color.parseColor("#282828"));
                    }

                    // Keeps the title bar check state and isSelectAll matching whether every photo
                    // is now selected, so the right button acts correctly next time.
                    if (filePathSelectedList.size() == photos.size()) {
                        titleBarView.setChecked(true);
                        isSelectAll = true;
                    } else {
                        titleBarView.setChecked(false);
                        isSelectAll = false;
                    }
                    imageGridAdapter.notifyDataSetChanged();
                }
            });


            // The check mark and overlay are set from the flag on every bind, since a recycled
            // cell may still show another photo's state.
            boolean select = photos.get(position).isSelect();
            if (select) {
                holder.gou.setBackgroundResource(R.drawable.tip_select_press);
                holder.bg.setVisibility(View.VISIBLE);
            } else {
                holder.gou.setBackgroundResource(R.drawable.tip_select_normal);
                holder.bg.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }
}
