/*
 * Shows a swipeable full-screen gallery of drive images and lets the user delete, favorite,
 * unfavorite or share the image on screen. The images come from one of three sources: a favorites
 * entry when comefrom is 1, a list of file ids resolved against local records, or a serialized
 * list of RemoteFile objects. onCreateInitData turns the intent extras into imageItems, and
 * onCreateTaskAddView binds that list to SamplePagerAdapter and keeps currentItem on the selected
 * page; the button handlers and both Handlers index into it. Each page either shows its cached
 * file through ImageLoader or downloads it through FileOpenUtil, and loading progress comes back
 * as mHandler messages carrying a MODE_ value and a file id. Server replies for delete and
 * favorite arrive on commonHandler, and the caller learns of changes through setResult codes or a
 * local CATEGORY_LIST_UPDATE_ACTION broadcast, depending on whether remoteFiles was supplied.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.FavoriteStatus;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileFavFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileCommonManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileDeleteManager;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileCommonManager;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.filefavorite.FileFavoriteFactory;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IAddFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.ICancelFileFavoriteListener;
import cn.evledex.thinkdrive.logic.filefavorite.interfaces.IFileFavoriteManager;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.http.model.request.FolderDeleteReq;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.ContextType;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ShareDialogUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.FavoriteItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.NetPhotoView;
import cn.evledex.thinkdrive.ui.widgets.photoview.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills in the SimpleFragmentActivity hooks: view lookup, listener setup, data setup from the
 * intent, and view creation. The empty hooks below are left empty because this screen loads no
 * extra data and has no refreshUI work.
 */
public class NetImageViewPagerActivity extends SimpleFragmentActivity {

    private LinearLayout backButton;
    private RelativeLayout titleLayout;
    private LinearLayout bottomLayout;
    private TextView textView;
    private HackyViewPager mViewPager;
    /**
     * Non-null only when the intent carried a "remoteFiles" extra. Its nullness picks the
     * image-loading path in instantiateItem, whether share uses the item's RemoteFile or a lookup
     * by id, and whether results are reported by broadcast or by setResult.
     */
    private List<RemoteFile> remoteFiles;
    private IRemoteFileManager remoteFileManager = null;
    private IFileFavoriteManager favoriteManager = null;
    private IFileCommonManager fileCommonManager;
    private SamplePagerAdapter adapter;
    private LinearLayout deleteButton;
    private LinearLayout favoriteButton;
    private LinearLayout cancelFavoriteButton;
    private LinearLayout shareButton;
    private ImageView favoriteIcon;
    private ProgressBar progressBar;
    private TextView failTextView;

    /**
     * One entry per pager page, in page order. The adapter holds this same list object, so
     * removing an entry here also changes what the adapter sees.
     */
    private ArrayList<ImageItem> imageItems = null;
    /**
     * diskTypes and favoriteIds are filled only for the favorites source (comefrom == 1) and are
     * read by page position, next to imageItems; for other sources they stay empty.
     */
    private ArrayList<Integer> diskTypes = new ArrayList<Integer>();
    private ArrayList<Integer> favoriteIds = new ArrayList<Integer>();
    /**
     * The favorites entry's image files, set only when comefrom is 1.
     */
    private ArrayList<DiskFile> mDiskFile = null;
    /**
     * Index of the page on screen. It starts from the "currentItem" extra, is updated in
     * onPageSelected, and is stepped back after deleting the last page.
     */
    private int currentItem = -1;
    /**
     * Read from the "comefrom" extra. The value 1 selects the favorites source and the
     * cancel-favorite button layout; any other value uses the file id and remoteFiles lists.
     */
    private int comefrom = -1;
    private boolean isRootFoleder = true;

    /**
     * Per-image load states. They are stored on each ImageItem and also used as the Message.what
     * sent to mHandler. mHandler has no branch for MODE_USE_CACHE, so receiving it only records
     * the mode and leaves the overlay as it is.
     */
    public static final int MODE_NORMAL = 100;
    public static final int MODE_LOADING = 101;
    public static final int MODE_LOAD_FAIL = 102;
    public static final int MODE_USE_CACHE = 103;

    /**
     * Receives load-state updates whose obj is a file id. It writes the new mode onto every item
     * with that id, and it changes the progress or failure overlay only when that item is the page
     * now on screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast assumes every sender puts a String file id in obj, as the obtainMessage
            // calls in the adapter do.
            String fileId = (String)msg.obj;
            for (ImageItem ii : imageItems) {
                if (ii.getFileId().equals(fileId)) {
                    imageItems.get(imageItems.indexOf(ii)).setMode(msg.what);
                    // For a page not on screen only its stored mode changes; onPageSelected
                    // applies the overlay from that stored mode once the user swipes to it.
                    if (imageItems.indexOf(ii) == currentItem) {
                        if (msg.what == MODE_NORMAL) {
                            setNormalMode();
                        } else if (msg.what == MODE_LOADING) {
                            setLoadingMode();
                        } else if (msg.what == MODE_LOAD_FAIL) {
                            setLoadFailMode();
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives replies from the favorite and delete managers. Depending on msg.what it refreshes
     * the title, shows a network warning, shows an error text, or removes the deleted image and
     * rebuilds the pager.
     */
    private Handler commonHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Refreshes the title bar text for the current page.
                case 8:
                    resetBarMessage(true);
                    break;

                // Shows the network-invalid warning; nothing else changes.
                case 2147483645:
                    MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid), TipType.warn.getValue(),
                            NetImageViewPagerActivity.this);
                    break;

                case 10:
                case 12:
                    // The error payload may be a String or an Integer, and each type goes to the
                    // matching showAppMsg overload. Any other payload shows nothing.
                    if (msg.obj instanceof String) {
                        MessageBarUtil.showAppMsg((String) msg.obj, TipType.error.getValue(),
                                NetImageViewPagerActivity.this);
                    } else if (msg.obj instanceof Integer) {
                        MessageBarUtil.showAppMsg((Integer) msg.obj, TipType.error.getValue(),
                                NetImageViewPagerActivity.this);
                    }
                    break;

                // Removes the current image after a delete reply. Worked example with three pages:
                // deleting page 0 or 1 leaves size 2, which is greater than currentItem, so the
                // same index now shows the next image. Deleting page 2 leaves size 2, which is not
                // greater than 2, so currentItem drops to 1. Deleting the only page leaves size 0
                // and the activity finishes.
                case 11:
                    ImageItem currentItemTemp = imageItems.get(currentItem);
                    // Reads the removed item first; the local copy is not used afterwards.
                    imageItems.remove(currentItem);
                    // Setting a fresh adapter makes the ViewPager drop its existing page views and
                    // build new ones from the shortened list, so later pages shift down by one
                    // index.
                    adapter = new SamplePagerAdapter(NetImageViewPagerActivity.this, imageItems);
                    mViewPager.setAdapter(adapter);
                    if (imageItems.size() > currentItem) {
                        mViewPager.setCurrentItem(currentItem);
                        resetBarMessage(false);
                        handleDeleteResult(currentItem);
                    } else {
                        if (imageItems.size() > 0) {
                            currentItem -= 1;
                            mViewPager.setCurrentItem(currentItem);
                            resetBarMessage(false);
                            handleDeleteResult(currentItem);
                        } else {
                            handleDeleteResult(currentItem);
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Tells the opener that an image was deleted. When remoteFiles was supplied, this sends a
     * local broadcast carrying the index; otherwise it sets result code 7 for the activity that
     * started this one.
     */
    public void handleDeleteResult(int currentItem) {
        if (remoteFiles != null) {
            Intent intent = new Intent("cn.evledex.thinkdrive.CATEGORY_LIST_UPDATE_ACTION");
            intent.putExtra("currentItem",currentItem);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            setResult(7);
        }
    }

    /**
     * The favorite-change counterpart of handleDeleteResult. It sets result 38 when there is no
     * remoteFiles list; otherwise it sends the list-update broadcast with no extras.
     */
    public void handleFavResult() {
        if (remoteFiles == null) {
            setResult(38);
        } else {
            Intent intent = new Intent("cn.evledex.thinkdrive.CATEGORY_LIST_UPDATE_ACTION");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * The three overlay states are: both hidden, spinner only, or failure text only. Using
     * INVISIBLE instead of GONE keeps their layout space, so the page does not jump when the state
     * changes.
     */
    private void setNormalMode() {
        progressBar.setVisibility(View.INVISIBLE);
        failTextView.setVisibility(View.INVISIBLE);
    }

    private void setLoadFailMode() {
        progressBar.setVisibility(View.INVISIBLE);
        failTextView.setVisibility(View.VISIBLE);
    }

    private void setLoadingMode() {
        progressBar.setVisibility(View.VISIBLE);
        failTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts the current item's file name in the title. When the stored name is empty, the name is
     * taken from the item's path after CommonUtil.convertHtmlChar. currentItem must be a valid
     * index into imageItems.
     */
    private void resetBarMessage(boolean hotMessage) {
        String fileName = imageItems.get(currentItem).getFileName();
        if (TextUtils.isEmpty(fileName)) {
            fileName = FileUtil.getFileNameByFilePath(CommonUtil.convertHtmlChar(imageItems.get(currentItem)
                    .getFilePath()));
        }
        textView.setText(fileName);
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.viewpager_netimage;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        // Caches every view that the listeners, Handlers and adapter use later. Any of these
        // fields left null would fail when first touched.
        mViewPager = (HackyViewPager)findViewById(R.id.viewpager);
        textView = (TextView)findViewById(R.id.textview);
        titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
        bottomLayout = (LinearLayout)findViewById(R.id.bottomLayout);
        backButton = (LinearLayout)findViewById(R.id.backButton);
        deleteButton = (LinearLayout)findViewById(R.id.btn_delete);
        cancelFavoriteButton = (LinearLayout)findViewById(R.id.btn_cancel_favorite);
        favoriteButton = (LinearLayout)findViewById(R.id.btn_favorite);
        favoriteIcon = (ImageView)findViewById(R.id.icon_favorite);
        shareButton = (LinearLayout)findViewById(R.id.btn_share);
        progressBar = (ProgressBar)findViewById(R.id.progress);
        failTextView = (TextView)findViewById(R.id.hint_fail);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        backButton.setOnClickListener(onClickAvoidForceListener);
        deleteButton.setOnClickListener(onClickAvoidForceListener);
        favoriteButton.setOnClickListener(onClickAvoidForceListener);
        shareButton.setOnClickListener(onClickAvoidForceListener);
        // Listens for favorite-status changes of the image on screen. The matching unregister is
        // in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateFavReceiver, new IntentFilter(UPDATE_FAV_SATUS));
        cancelFavoriteButton.setOnClickListener(onClickAvoidForceListener);
    }

    /**
     * One listener serves every title and bottom button and dispatches on view id. Each action
     * targets imageItems.get(currentItem) at the moment of the click.
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
                case R.id.backButton:
                    finish();
                    break;
                case R.id.btn_share:
                    // Items built from remoteFiles already carry their RemoteFile. Otherwise the
                    // id is resolved through a local lookup inside shareFile(String).
                    if (remoteFiles != null) {
                        shareFile(imageItems.get(currentItem).getRemoteFile());
                    } else {
                        shareFile(imageItems.get(currentItem).getFileId());
                    }
                    break;
                case R.id.btn_cancel_favorite:
                    cancelFavorite();
                    break;
                case R.id.btn_favorite:
                    // This local variable hides the favoriteManager field, so favoriting goes
                    // through FileFavoriteFactory's manager, while cancelFavorite uses the
                    // FileFavFactory one.
                    IFileFavoriteManager favoriteManager = FileFavoriteFactory.getFileSyncManager();
                    RemoteFile remoteFile = imageItems.get(currentItem).getRemoteFile();
                    List<String> tmp = new ArrayList<String>();
                    tmp.add(imageItems.get(currentItem).getFileId());
                    // The id list always has a single entry. The group id is an empty string when
                    // the file's disk type is 1, and otherwise the file's own group id.
                    favoriteManager.createFavorite(NetImageViewPagerActivity.this, tmp, remoteFile.getDiskType(),
                            remoteFile.getCreateByUsn(), remoteFile.getDiskType() == 1 ? "" : remoteFile.getGroupId(),
                            null, new IAddFileFavoriteListener() {
                                @Override
                                public void onSuccessCallback() {
                                    // Each callback posts its message through runOnUiThread, so
                                    // the message bar is created on the UI thread whichever thread
                                    // reports the result.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MessageBarUtil.showAppMsg(
                                                    getString(R.string.favorite_success),
                                                    TipType.info.getValue(), NetImageViewPagerActivity.this);
                                        }
                                    });

                                }

                                @Override
                                public void onFailCallback(int errorCode, String errorMsg) {
                                    // Failures are checked in a fixed order: two server error keys
                                    // found inside errorMsg, then the file-not-existed error code,
                                    // then a generic failure message. The first match decides
                                    // which message is shown.
                                    if (errorMsg.contains("errors.fileHasAddFavorite")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageBarUtil.showAppMsg(getString(R.string.favorite_fileexist),
                                                        TipType.error.getValue(), NetImageViewPagerActivity.this);
                                            }
                                        });
                                    } else if (errorMsg.contains("errors.overFavoriteMaxNum")) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageBarUtil.showAppMsg(getString(R.string.favorite_filemax),
                                                        TipType.error.getValue(), NetImageViewPagerActivity.this);
                                            }
                                        });
                                    } else if (errorCode == ThinkDriveExceptionCode.findFileNotExisted
                                            .getErrorCode()) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageBarUtil.showAppMsg(
                                                        getString(R.string.favorite_filenotexisted),
                                                        TipType.error.getValue(), NetImageViewPagerActivity.this);
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessageBarUtil.showAppMsg(getString(R.string.favorite_fail),
                                                        TipType.error.getValue(), NetImageViewPagerActivity.this);
                                            }
                                        });
                                    }
                                }
                            });
                    break;
                // Only opens a confirmation dialog; the delete request is sent from its positive
                // button.
                case R.id.btn_delete:
                    delete();

            }
        }
    };

    /**
     * Each of these helpers leaves at most one of the four action buttons visible.
     */
    private void changeToShare() {
        deleteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.VISIBLE);
        cancelFavoriteButton.setVisibility(View.GONE);
    }

    private void changeToNone() {
        deleteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        cancelFavoriteButton.setVisibility(View.GONE);
    }

    private void changeToClFav() {
        deleteButton.setVisibility(View.GONE);
        favoriteButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        cancelFavoriteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds imageItems from the intent extras. getExtras() must be non-null, and getInt returns 0
     * for a missing "currentItem" or "comefrom", which opens the first page from the non-favorites
     * source.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        favoriteManager = FileFavFactory.getFileFavManager();
        fileCommonManager = new FileCommonManager();
        remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        currentItem = this.getIntent().getExtras().getInt("currentItem");
        comefrom = this.getIntent().getExtras().getInt("comefrom");
        ArrayList<String> fileIds = new ArrayList<String>();
        // The favorites source takes a serialized FavoriteItem. For each image it records the file
        // id, disk type and favorite id in matching positions, so the lists can later be read by
        // page index.
        if (comefrom == 1) {
            Intent intent = this.getIntent();
            Bundle bundle = intent.getExtras();
            FavoriteItem favoriteItem = (FavoriteItem)this.getIntent().getExtras().getSerializable("favoriteItem");
            mDiskFile = favoriteItem.getImgDiskFiles();
            isRootFoleder = favoriteItem.isRootFolder();
            for (DiskFile tmpDiskFile : mDiskFile) {
                fileIds.add(tmpDiskFile.getFileId());
                diskTypes.add(tmpDiskFile.getDiskType());
                favoriteIds.add(tmpDiskFile.getFavoriteId());
            }

        } else {
            // The other source passes a string list of file ids, which may be missing and
            // therefore null; null is checked below.
            fileIds = this.getIntent().getStringArrayListExtra("fileIds");
        }
        imageItems = new ArrayList<ImageItem>();
        if (comefrom == 1) {
            if (mDiskFile != null) {
                for (DiskFile tmpDiskFile : mDiskFile) {
                    if (tmpDiskFile != null) {
                        ImageItem item = new ImageItem();
                        // Backslashes in the stored path become forward slashes before the path is
                        // joined under CACHE_DIR. For example, path "a\b" and name "c.jpg" give
                        // CACHE_DIR + "a/b" + separator + "c.jpg".
                        File file = new File(BaseConfig.CACHE_DIR + tmpDiskFile.getFilePath().replaceAll("\\\\", "/")
                                + File.separatorChar + tmpDiskFile.getFileName());
                        item.setFileId(tmpDiskFile.getFileId());
                        // File.getName returns only the last path segment, so a name containing
                        // separators is cut down to its final part.
                        item.setFileName(file.getName());
                        item.setFilePath(file.getPath());
                        item.setDiskType(tmpDiskFile.getDiskType());
                        item.setFileSize(tmpDiskFile.getFileSize());
                        imageItems.add(item);
                    }

                }
            }

        } else {
            // Ids with no local record are skipped, so the number of pages can be smaller than the
            // number of ids passed in.
            if (fileIds != null) {
                for (String fileId : fileIds) {
                    RemoteFile tempFile = remoteFileManager.findLocalFileByFileId(fileId);
                    if (tempFile != null) {
                        ImageItem item = new ImageItem();
                        File file = new File(BaseConfig.CACHE_DIR + tempFile.getFilePath() + File.separatorChar
                                + tempFile.getFileName());
                        item.setFileId(tempFile.getFileId());
                        item.setFileName(file.getName());
                        item.setFilePath(file.getPath());
                        item.setDiskType(tempFile.getDiskType());
                        item.setFileSort(tempFile.getFileSort());
                        item.setRemoteFile(tempFile);
                        item.setFileSize(tempFile.getFileSize());
                        imageItems.add(item);
                    }
                }
            }
            // Items from a serialized remoteFiles list are appended after any id-based items, so
            // both extras can feed the same gallery.
            remoteFiles = (List<RemoteFile>)this.getIntent().getSerializableExtra("remoteFiles");
            if (remoteFiles != null) {
                for (RemoteFile remoteFile : remoteFiles) {
                    ImageItem item = new ImageItem();
                    File file = new File(BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separatorChar
                            + remoteFile.getFileName());
                    item.setFileId(remoteFile.getFileId());
                    item.setFileName(file.getName());
                    item.setFilePath(file.getPath());
                    item.setRemoteFile(remoteFile);
                    item.setDiskType(remoteFile.getDiskType());
                    item.setFileSort(remoteFile.getFileSort());
                    item.setRemoteFile(remoteFile);
                    item.setFileSize(remoteFile.getFileSize());
                    imageItems.add(item);
                }
            }
        }
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    /**
     * Builds the pager once the data is ready. The title and buttons are set for the starting page
     * here because the page listener is attached only after setCurrentItem, so the starting page
     * never reaches onPageSelected.
     */
    @Override
    protected void onCreateTaskAddView() {
        resetBarMessage(false);
        adapter = new SamplePagerAdapter(NetImageViewPagerActivity.this, imageItems);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentItem);
        changeButtonStatus(currentItem);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // currentItem must be updated first, because resetBarMessage and every button
                // handler read it.
                currentItem = position;
                resetBarMessage(false);
                // Restores the overlay from the mode the page recorded, so a swipe shows the right
                // spinner or failure text without reloading the image.
                if (imageItems.get(position).getMode() == MODE_NORMAL) {
                    setNormalMode();
                } else if (imageItems.get(position).getMode() == MODE_LOADING) {
                    setLoadingMode();
                } else if (imageItems.get(position).getMode() == MODE_LOAD_FAIL) {
                    setLoadFailMode();
                }
                // The share button is shown only for items whose fileSort is 2 and diskType is 1.
                // changeButtonStatus below may hide it again for the favorites source.
                shareButton.setVisibility((imageItems.get(position).getFileSort() == 2
                        && imageItems.get(position).getDiskType() == 1) ? View.VISIBLE
                        : View.GONE);
                changeButtonStatus(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    protected void refreshUI(Object o) {
    }

    /**
     * Acts only for the favorites source and a valid position. User-disk entries get the
     * cancel-favorite button alone; other disk types get no buttons. For other sources the buttons
     * keep whatever visibility they already have.
     */
    private void changeButtonStatus(int position) {
        if (position >= 0 && comefrom == 1) {
            if (diskTypes.get(position) == DiskType.userDisk.getValue()) {
                changeToClFav();
            } else {
                changeToNone();
            }

        }
    }

    /**
     * Asks for confirmation before deleting. Touches outside the dialog do not dismiss it, so only
     * the two buttons close it.
     */
    private void delete() {
        ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(NetImageViewPagerActivity.this);
        builder.setMessage(getString(R.string.tips_isdelete));
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle(R.string.common_tip);
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The page index is read when the user confirms, so the delete targets the image
                // shown at that moment. The analytics event is recorded right after the request is
                // sent.
                delete(imageItems.get(currentItem).getFileId(), imageItems.get(currentItem).getRemoteFile());
                MobclickAgent.onEvent(NetImageViewPagerActivity.this, "EVENT_FileDelete");
            }
        });

        // 取消（关闭对话框）
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.create().show();
    }

    private void cancelFavorite() {
        // favoriteIds is filled only for the favorites source, so for the other sources this check
        // always returns early and nothing is sent.
        if (currentItem < 0 || currentItem >= favoriteIds.size()) {
            return;
        }
        List<Integer> favoriteIdList = new ArrayList<Integer>();
        favoriteIdList.add(favoriteIds.get(currentItem));
        // Sends a one-element list holding the favorite id of the page on screen.
        favoriteManager.cancelFavorite(this, favoriteIdList, new ICancelFileFavoriteListener() {

            @Override
            public void onSuccessCallback() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBarUtil.showAppMsg("取消收藏成功", TipType.info.getValue(), NetImageViewPagerActivity.this);
                        // Result -11 tells the opener that a favorite was removed; the image stays
                        // in this gallery.
                        setResult(-11);

                    }
                });

            }

            @Override
            public void onFailCallback() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBarUtil.showAppMsg("取消收藏失败", TipType.error.getValue(), NetImageViewPagerActivity.this);
                    }
                });
            }
        });
    }

    /**
     * With isFav true, this marks the file's local record as favorite-status normal, with 0 as the
     * third argument, and refreshes the title; nothing happens if the record is missing. Otherwise
     * it sends a favorite request whose reply goes to commonHandler. Result 38 is set in both
     * cases.
     */
    private void favorite(String fileId, boolean isFav) {
        if (isFav) {
            RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
            if (remoteFile != null) {
                remoteFileManager.updateFavStatus(fileId, FavoriteStatus.normal.getValue(), 0l);
                resetBarMessage(true);
            }
        } else {
            IFileFavManager fileFavManager = new FileFavManager(this);
            List<String> fileIds = new ArrayList<String>();
            fileIds.add(fileId);
            fileFavManager.favFile(fileIds, commonHandler);
        }
        setResult(38);
    }

    /**
     * Works like the String version, but the request reply goes to mHandler, and the caller is
     * informed through handleFavResult instead of a fixed result code.
     */
    private void favorite(RemoteFile remoteFile, boolean isFav) {
        if (isFav) {
            if (remoteFile != null) {
                remoteFileManager.updateFavStatus(remoteFile.getFileId(), FavoriteStatus.normal.getValue(), 0l);
                resetBarMessage(true);
            }
        } else {
            IFileFavManager fileFavManager = new FileFavManager(this);
            fileFavManager.favFile(remoteFile, mHandler);
        }
        handleFavResult();
    }

    /**
     * Takes a fresh manager from the factory and resolves the id locally. An empty id does
     * nothing, and a failed lookup passes null, which the RemoteFile overload ignores.
     */
    private void shareFile(String fildId) {
        if (!TextUtils.isEmpty(fildId)) {
            IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
            RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fildId);
            shareFile(remoteFile);
        }
    }

    /**
     * 共享文件
     *
     * @param remoteFile
     */
    private void shareFile(RemoteFile remoteFile) {
        if (remoteFile != null) {
            // Only user-disk files open the share dialog; any other disk type gets a no-permission
            // warning.
            if (remoteFile.getDiskType() == DiskType.userDisk.getValue()) {
                ShareDialogUtil shareDialog = new ShareDialogUtil(this);
                shareDialog.creatShareDialog(remoteFile.getFileId(), remoteFile.getDiskType(),
                        ContextType.activity.getValue());
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageBarUtil.showAppMsg(getString(R.string.not_permission), TipType.warn.getValue(),
                                NetImageViewPagerActivity.this);
                    }
                });
            }

        }
    }

    private void delete(String fildId, RemoteFile rf) {
        // Both an id and a RemoteFile are required, and calls that lack either one do nothing.
        if (!TextUtils.isEmpty(fildId) && rf != null) {
            IFileDeleteManager fileDeleteManager = FileDeleteFactory.getFileDeleteManager();
            IRemoteFileManager remoteFileManager = RemoteFileFactory.getRemoteFileManager();
            IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
            FolderDeleteReq req = new FolderDeleteReq();
            RemoteFile remoteFile = rf;
            if (rf == null) {
                remoteFile = remoteFileManager.findLocalFileByFileId(fildId);
                int diskType = remoteFile.getDiskType();
                if (diskType == DiskType.userDisk.getValue() || diskType == DiskType.cropLibDisk.getValue()) {
                    req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
                } else if (diskType == DiskType.groupDisk.getValue() || diskType == DiskType.enterpriseDisk.getValue()) {
                    GroupInfo groupInfo = groupDiskManager.findGroupInfoByLocalePath(remoteFile.getFilePath()
                            + File.separatorChar + remoteFile.getFileName());
                    req.setCreatorUsn(Long.parseLong(groupInfo.getCreatebyusn()));
                }
                req.setDiskType(String.valueOf(diskType));
            } else {
                int diskType = remoteFile.getDiskType();
                // createByUsn must parse as a long; a non-numeric value throws
                // NumberFormatException before any request is built.
                req.setCreatorUsn(Long.parseLong(remoteFile.getCreateByUsn()));
                req.setDiskType(String.valueOf(diskType));
            }

            // The request removes exactly one file, identified by the given id and the file
            // version truncated to int.
            List<FolderDeleteReq.FileIdObject> fileIdList = new ArrayList<FolderDeleteReq.FileIdObject>();
            FolderDeleteReq.FileIdObject foFileIdObject = new FolderDeleteReq.FileIdObject();
            foFileIdObject.setAppFileId(fildId);
            foFileIdObject.setFileVersion((int)remoteFile.getFileVersion());
            fileIdList.add(foFileIdObject);
            req.setFileIdList(fileIdList);
            req.setIsComplete(0);
            req.setGroupId(remoteFile.getGroupId());

            // The reply is posted to commonHandler, where the delete case removes the page and
            // rebuilds the pager.
            fileDeleteManager.deleteFile(this, null, req, commonHandler);
        }
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 is handled: result 9 shows a share-failure message and result 6 a
        // share-success message. Any other result, or any other request code, goes straight to the
        // superclass.
        switch (requestCode) {


            case 3:
                if (resultCode == 9) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageBarUtil.showAppMsg(getString(R.string.share_fail), TipType.warn.getValue(),
                                    NetImageViewPagerActivity.this);
                        }
                    });

                } else if (resultCode == 6) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageBarUtil.showAppMsg(getString(R.string.share_succeed), TipType.info.getValue(),
                                    NetImageViewPagerActivity.this);
                        }
                    });
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Refreshes the title when a favorite-status broadcast names the image on screen. Broadcasts
     * with no "remoteFileId" extra, or naming another image, are ignored.
     */
    BroadcastReceiver updateFavReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (UPDATE_FAV_SATUS.equals(intent.getAction())) {
                String remoteFileId = intent.getStringExtra("remoteFileId");
                if (remoteFileId == null
                        || !imageItems.get(currentItem).getFileId().equals(remoteFileId)) {
                    return;
                }
                resetBarMessage(true);
            }
        }
    };
    /**
     * Action string that this receiver filters on; senders must use the same value.
     */
    public static final String UPDATE_FAV_SATUS = "cn.evledex.thinkdrive.UPDATE_FAV_SATUS";
    @Override
    protected void onDestroy() {
        // Paired with the registration in onCreateAddListener. Without it, LocalBroadcastManager
        // would keep a reference to the receiver, and through it to this activity, after the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateFavReceiver);
        super.onDestroy();
    }

    /**
     * Creates one NetPhotoView per page and loads its image from the cache or by download. It
     * shares the activity's imageItems list object.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private Activity context;
        private ArrayList<ImageItem> imageItems;
        private DisplayImageOptions options;

        public SamplePagerAdapter(Activity context, ArrayList<ImageItem> imageItems) {
            this.context = context;
            this.imageItems = imageItems;
            // Images are cached in memory, downsampled by a power-of-two factor to fit the view,
            // rotated from EXIF data, and decoded as RGB_565, which uses 2 bytes per pixel instead
            // of ARGB_8888's 4.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Every tap on a photo toggles the title and bottom bars together, sliding them out of
            // or into view.
            final NetPhotoView photoView = new NetPhotoView(context, NetImageViewPagerActivity.this);
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (titleLayout.isShown()) {
                        titleLayout.setVisibility(View.INVISIBLE);
                        titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
                        bottomLayout.setVisibility(View.INVISIBLE);
                        bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
                    } else {

                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
                    }
                }
            });
            // The page view must be added to the container before it is returned, as PagerAdapter
            // requires.
            container.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Sets the share button for the starting page, which never reaches onPageSelected.
            // Other pages get their share state when they are selected.
            if (position == currentItem) {
                shareButton.setVisibility((imageItems.get(position).getFileSort() == 2
                        && imageItems.get(position).getDiskType() == 1) ? View.VISIBLE
                        : View.GONE);
            }
            if (remoteFiles != null) {
                RemoteFile remoteFile = imageItems.get(position).getRemoteFile();
                String imgUrl = BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separatorChar
                        + remoteFile.getFileName();
                // The cached copy is used only if it exists and its byte length equals the remote
                // size. For example, a remote size of 204800 against a local length of 102400
                // triggers a download.
                File localImageFile = new File(imgUrl);
                // Download when the cached copy is missing or its size does not match the remote file
                if (!localImageFile.exists() || localImageFile.length() != remoteFile.getFileSize()) {
                    downloadPhoto(position, photoView);
                } else {
                    imgUrl = "file://" + imgUrl;
                    ImageLoader.getInstance().displayImage(imgUrl, photoView, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            EvtLog.e("BaseFragmentActivity", "onLoadingFailed....");
                            downloadPhoto(position, photoView);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Success is reported through mHandler with the file id, so the
                            // overlay clears only if this page is the one on screen.
                            mHandler.obtainMessage(NetImageViewPagerActivity.MODE_NORMAL,imageItems.get(position).getFileId()).sendToTarget();
                        }
                    });
                }

            } else {
                // Without remoteFiles, FileOpenUtil decides whether the local copy is current; if
                // it is not, the image is downloaded.
                boolean isLatest = FileOpenUtil.isLatestFile(imageItems.get(position).getFileId());
                if (isLatest) {
                    String imgUrl = imageItems.get(position).getFilePath();
                    File file = new File(imgUrl);
                    // A missing file only shows an error message. The code then still asks
                    // ImageLoader to display it and still posts MODE_NORMAL.
                    if (!file.exists()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageBarUtil.showAppMsg("图片加载失败", TipType.error.getValue(),
                                        NetImageViewPagerActivity.this);
                            }
                        });

                    }
                    imgUrl = "file://" + imgUrl;
                    ImageLoader.getInstance().displayImage(imgUrl, photoView, options);
                    // MODE_NORMAL is posted right after the display call, without waiting for
                    // ImageLoader to finish decoding.
                    mHandler.obtainMessage(MODE_NORMAL, imageItems.get(position).getFileId()).sendToTarget();
                } else {
                    downloadPhoto(position, photoView);
                }

            }
            return photoView;
        }

        /**
         * Clears the view, marks the item as loading, and starts the download, handing over
         * mHandler and the shared display options.
         */
        private void downloadPhoto(ImageItem imageItem, NetPhotoView photoView) {
            photoView.setImageResource(R.color.transparent);
            mHandler.obtainMessage(NetImageViewPagerActivity.MODE_LOADING,imageItem.getFileId()).sendToTarget();
            FileOpenUtil.downloadFile(context, imageItem, photoView, options, mHandler);
        }

        /**
         * The same steps as the ImageItem overload, with the item looked up by page position.
         */
        private void downloadPhoto(int position, NetPhotoView photoView) {
            photoView.setImageResource(R.color.transparent);
            mHandler.obtainMessage(NetImageViewPagerActivity.MODE_LOADING,imageItems.get(position).getFileId()).sendToTarget();
            FileOpenUtil.downloadFile(context, imageItems.get(position), photoView, options, mHandler);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Every page object is the NetPhotoView itself, so the cast matches what
            // instantiateItem returned.
            NetPhotoView photoView = (NetPhotoView)object;
            photoView.recycle();
            container.removeView(photoView);
            // Asks the runtime for a collection after the photo is recycled and removed; the JVM
            // may ignore the request.
            System.gc();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself, so a page matches its object only when they
            // are the same instance.
            return view == object;
        }
    }
}
