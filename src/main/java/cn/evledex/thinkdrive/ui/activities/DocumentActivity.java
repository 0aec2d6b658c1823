/*
 * Lets the user browse folders on external storage, tick local files, and queue each ticked file
 * for upload into a remote folder. The remote target path comes from the launch intent; tapping
 * the path bar starts FileMoveActivity, and onActivityResult reads back a new path and file id.
 * The local folder being shown lives in mCardPath: opening a folder appends to it, back strips one
 * segment, and prepareView reloads fileList from it and rebinds the list. On upload, each selected
 * path goes through upload(), which builds upload parameters by the kind of remote path, collects
 * the returned transfer ids, broadcasts them and closes the screen.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.LocaleFile;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.logic.utils.LocalePathUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.DiskEmptyPageView;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocumentActivity extends SimpleFragmentActivity
{
  // 提示信息
  private final static int MSG_SHOW_EMPTY = 2;

  // 提示信息
  private final static int MSG_SHOW_TIP = 3;

  private LinearLayout linearLayout;

  private LinearLayout uploadBtn;

  private LinearLayout msgTipLayout;

  private TextView pathText;

  private TextView uploadBtnText;

  /**
   * Absolute path of the local folder on screen; starts at BaseConfig.SDCARD_DIR, gains "separator
   * + name" when a folder row is tapped and loses its last segment in goBack.
   */
  private String mCardPath;

  private ListView dataListView;

  /**
   * Display path of the upload target; compared against the user, group and enterprise disk root
   * strings to choose how upload parameters are built.
   */
  private String remotePath;

  /**
   * File id returned by FileMoveActivity; used as the parent id when no RemoteFile record matches
   * remotePath, and null until the picker has returned once.
   */
  private String recivedFileId;

  /**
   * Reset to -1 before each upload; stays -1 when no branch starts a transfer, so that file adds
   * nothing to transferIdList.
   */
  private int transferId = -1;

  /**
   * Rows the adapter shows: getFiles adds folders first, then appends every plain file from
   * fileTempList, so folders always come before files.
   */
  private List<LocaleFile> fileList = new ArrayList<LocaleFile>();

  private List<LocaleFile> fileTempList = new ArrayList<LocaleFile>();

  /**
   * Full local paths of ticked files; prepareView does not clear it, so picks from several folders
   * add up, and the contains check keeps each path once.
   */
  private List<String> filePathSelectedList = new ArrayList<String>();

  private ThinkDriveProgressDialog dialog;

  private TitleBarView titleBarView;

  private LinearLayout image;

  private IGroupDiskManager groupDiskManager;

  private IRemoteFileManager remoteFileManager;

  private int upLoadFileSize;

  /**
   * Ids of transfers actually started, sent in the refresh broadcast before the screen closes.
   */
  private List<Integer> transferIdList = new ArrayList<Integer>();

  /**
   * Runs on the main thread: what 1 appends the String in obj to the path bar, MSG_SHOW_EMPTY
   * shows the empty page, MSG_SHOW_TIP shows obj as a warning bar.
   */
  private Handler handler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      if (msg.what == 1)
      {
        DocumentActivity.this.pathText.setText((pathText.getText()
            .toString() + (String) msg.obj));
      }
      else if (msg.what == MSG_SHOW_EMPTY)
      {
        showEmptyLayout();
      }
      else if (msg.what == MSG_SHOW_TIP)
      {
        String str = (String) msg.obj;
        MessageBarUtil.showAppMsg(str, TipType.warn.getValue(),
                                     DocumentActivity.this);
      }
    }
  };

  /** 按钮快速点击监听器 */
  private OnClickAvoidForceListener btnOnClickAvoidForceListener = new OnClickAvoidForceListener()
  {
    public void onClickAvoidForce(View v)
    {
      if (v.getId() == R.id.uploadbutton)
      {
        // The wifi-only setting blocks uploads only when a network is up and it is not wifi; with
        // no network at all this check passes and later checks run.
        if ((ConfigUtil.getInstance().getUploadInWifiFlag())
            && (NetworkCheckUtil.isNetworkAvailable(DocumentActivity.this))
            && (!NetworkCheckUtil.checkWifiNetwork(DocumentActivity.this)))
        {
          // The literal 3 is MSG_SHOW_TIP, so this shows as a warning bar like the other tips.
          handler.obtainMessage(3, "您设置了仅wifi环境上传").sendToTarget();
        }
        else if (remotePath.equals(getString(R.string.common_groupdisk)))
        {
          handler.obtainMessage(MSG_SHOW_TIP, "请选择团队协作的一个团队")
              .sendToTarget();
        }
        else if (remotePath.equals(getString(R.string.common_enterprisedisk)))
        {
          handler.obtainMessage(MSG_SHOW_TIP, "请选择企业文库的一个文库")
              .sendToTarget();
        }
        else if (filePathSelectedList.size() == 0)
        {
          handler.obtainMessage(MSG_SHOW_TIP, "请至少选中一个文件").sendToTarget();
        }
        else
        {
          // Transfers are started one after another, then the broadcast goes out once the loop has
          // filled transferIdList with every started id, and only then does the screen close.
          upLoadFileSize = filePathSelectedList.size();
          for (String filePath : filePathSelectedList)
          {
            upload(filePath);
          }
          sendBroadcastToRefresh();
          finish();
        }
      }
      else if (v.getId() == R.id.pathlayout)
      {
        // The path bar opens the remote folder picker in upload mode, passing the current target's
        // disk type and id so the picker can start from it.
        Intent uploadFileIntent = new Intent();
        uploadFileIntent.setClass(getApplicationContext(),
                                     FileMoveActivity.class);
        uploadFileIntent.putExtra("MoveOrUpload", "upload");
        uploadFileIntent.putExtra("remotePath", remotePath);
        File rf = new File(remotePath);
        if (remotePath.startsWith(getString(R.string.common_enterprisedisk))
            || remotePath.startsWith(getString(R.string.common_groupdisk))
            || remotePath.startsWith("menu.group"))
        {
          // At a group or library root the ids come from its group record; deeper folders are
          // looked up as a RemoteFile by parent path and name, e.g. "a/b/c" as parent "a/b", name
          // "c".
          if ((LocalePathUtil.isNowGroup(remotePath))
              || (LocalePathUtil.isNowEnterPriseGroup(remotePath)))
          {
            GroupInfo groupInfo = groupDiskManager
                .findGroupInfoByLocalePath(remotePath);
            if (groupInfo != null)
            {
              uploadFileIntent.putExtra("diskType", groupInfo.getDiskType());
              uploadFileIntent.putExtra("groupId", groupInfo.getGroupId());
            }
          }
          else
          {
            RemoteFile remoteFile = remoteFileManager
                .findLocalFileByPathAndName(rf.getParent(), rf.getName());
            if (remoteFile != null)
            {
              uploadFileIntent.putExtra("diskType", remoteFile.getDiskType());
              uploadFileIntent.putExtra("groupId", remoteFile.getGroupId());
            }
          }
        }
        else if (remotePath.equals(getString(R.string.common_userdisk)))
        {
          // The user disk root has no RemoteFile record, so the root parent file id from the user
          // disk manager is sent instead.
          uploadFileIntent.putExtra("diskType", DiskType.userDisk.getValue());
          uploadFileIntent.putExtra("groupId", UserDiskFactory
              .getUserDiskManager()
              .getRootParentFileId());
        }
        else
        {
          // For a folder inside the user disk the "groupId" extra carries that folder's file id;
          // nothing is added when no record matches.
          RemoteFile remoteFile = remoteFileManager
              .findLocalFileByPathAndName(rf.getParent(), rf.getName());
          if (remoteFile != null)
          {
            uploadFileIntent.putExtra("diskType", remoteFile.getDiskType());
            uploadFileIntent.putExtra("groupId", remoteFile.getFileId());
          }
        }
        // Request code 1 is what onActivityResult checks for.
        startActivityForResult(uploadFileIntent, 1);
      }
    }
  };

  @Override
  protected int getContentViewLayoutResId()
  {
    return R.layout.folder_list_activity;
  }

  @Override
  protected void onCreateFindView(Bundle savedInstanceState)
  {
    titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
    dataListView = (ListView) findViewById(R.id.filelist);
    uploadBtn = (LinearLayout) findViewById(R.id.uploadbutton);
    msgTipLayout = (LinearLayout) findViewById(R.id.tip_none);
    pathText = (TextView) findViewById(R.id.pathtext);
    uploadBtnText = (TextView) findViewById(R.id.uploadbtntext);
    linearLayout = (LinearLayout) findViewById(R.id.pathlayout);
    image = (LinearLayout) findViewById(R.id.image);
  }

  @Override
  protected void onCreateAddListener(Bundle savedInstanceState)
  {
    linearLayout.setOnClickListener(btnOnClickAvoidForceListener);
    uploadBtn.setOnClickListener(btnOnClickAvoidForceListener);
  }

  @Override
  protected void onCreateInitData(Bundle savedInstanceState)
  {
    image.setVisibility(View.GONE);
    titleBarView.change2Model(1);
    titleBarView.setTitle("选择文件");
    titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
    Intent intent = getIntent();
    // The launch intent must carry a "path" extra; it becomes the first upload target.
    remotePath = intent.getExtras().getString("path");
    // The path bar always shows the target with a leading separator, e.g. "/" followed by
    // remotePath.
    pathText.setText(File.separatorChar + remotePath);
    mCardPath = BaseConfig.SDCARD_DIR;
    // Loads and binds the starting folder before the managers below are assigned; listing local
    // files does not use them.
    prepareView(mCardPath);
    groupDiskManager = GroupDiskFactory.getGroupDiskManager();
    remoteFileManager = RemoteFileFactory.getRemoteFileManager();
  }

  @Override
  protected void onCreateTaskLoadData()
  {
  }

  @Override
  protected void refreshUI(Object obj)
  {
  }

  @Override
  protected void onCreateTaskAddView()
  {
  }

  /**
   * Cuts mCardPath at its last separator, e.g. "/root/Docs/a" becomes "/root/Docs"; callers only
   * do this when not at the storage root, then reload.
   */
  private void goBack()
  {
    int index = mCardPath.lastIndexOf(File.separatorChar);
    mCardPath = mCardPath.substring(0, index);
    prepareView(mCardPath);
  }

  /**
   * Lists mCardPath, which callers set before calling, rather than the argument. It clears any
   * empty page, shows the loading dialog, fills fileList synchronously (getFiles dismisses the
   * dialog), and binds a fresh adapter.
   */
  private void prepareView(String path)
  {
    msgTipLayout.removeAllViews();
    msgTipLayout.setVisibility(View.GONE);
    showDialog("", getString(R.string.msg_loading));
    getFiles(mCardPath);
    ImageAdapter adapter = new ImageAdapter();
    dataListView.setAdapter(adapter);
  }

  protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
  {
    @Override
    public void onLeftClick(View v)
    {
    }

    @Override
    public void onBackBtnClick(View v)
    {
      // Back in the title bar climbs one folder until mCardPath equals the external storage root,
      // where it closes the screen.
      if (!mCardPath.equals(Environment.getExternalStorageDirectory()
          .getPath()))
      {
        goBack();
      }
      else
      {
        finish();
      }
    }

    @Override
    public void onRightClick(View v)
    {
    }
  };

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only result code 4 from the picker changes the target; any other result keeps the current
    // remotePath and recivedFileId.
    if ((requestCode == 1) && (resultCode == 4))
    {
      remotePath = data.getExtras().getString("remotePath");
      recivedFileId = data.getExtras().getString("fileId");
      pathText.setText(File.separatorChar + remotePath);
    }
  }

  /**
   * Rebuilds both lists from the folder at path. listFiles returns null when the path is not a
   * readable folder, and that, like an empty folder, posts MSG_SHOW_EMPTY. Every entry starts
   * unselected.
   */
  private void getFiles(String path)
  {
    fileTempList.clear();
    fileList.clear();

    File f = new File(path);
    File[] files = f.listFiles();

    if ((files != null) && (files.length > 0))
    {
      for (File ff : files)
      {
        LocaleFile lf = new LocaleFile();
        lf.setFileName(ff.getName());
        lf.setSelect(false);
        if (ff.isDirectory())
        {
          lf.setDirectory(true);
          fileList.add(lf);
        }
        else
        {
          // Modification time is formatted as year/month/day hour:minute in the device's default
          // time zone; folders get no time or size.
          long time = ff.lastModified();
          Date date = new Date(time);
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
          String lastModifyTime = sdf.format(date);
          lf.setLastModifyTime(lastModifyTime);

          try
          {
            // Size comes from the file's length once a stream opens on it. If opening fails, the
            // size is left unset and the file is still listed.
            FileInputStream fis = new FileInputStream(ff);
            long size = ff.length();
            fis.close();
            String fileSize = FileUtil.formatFileSize(size);
            lf.setFileSize(fileSize);
          }
          catch (FileNotFoundException e)
          {
            e.printStackTrace();
          }
          catch (IOException e)
          {
            e.printStackTrace();
          }

          // Plain files are parked in fileTempList so they can be appended after all folders.
          fileTempList.add(lf);
        }
      }
      for (LocaleFile templf : fileTempList)
      {
        fileList.add(templf);
      }
    }
    else
    {
      // Posted through the handler, so the empty page is added after this call returns to the main
      // loop.
      handler.obtainMessage(MSG_SHOW_EMPTY).sendToTarget();
    }
    // Runs on both the empty and non-empty path, closing the dialog prepareView opened.
    hiddenDialog();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean bl = false;
    // Away from the storage root, back moves up one folder; other keys and back at the root fall
    // through to default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && !mCardPath.equals(Environment.getExternalStorageDirectory().getPath()))
    {
      goBack();
    }
    else
    {
      // Default handling decides the return value for every key except an in-folder back press,
      // which reports false.
      bl = super.onKeyDown(keyCode, event);
    }
    return bl;
  }

  /**
   * Keeps one dialog instance: it is created on first use, then only its message is updated and it
   * is shown again.
   */
  private void showDialog(String title, String msg)
  {
    if (this.dialog == null)
    {
      this.dialog = new ThinkDriveProgressDialog(this);
    }
    this.dialog.setMessage(msg);

    this.dialog.show();
  }

  private void hiddenDialog()
  {
    if (dialog != null)
    {
      dialog.dismiss();
    }
  }

  /**
   * Starts one upload and records its id. A file name longer than the user's maximum starts
   * nothing and sets result 27 with a message, which reaches the caller when the screen finishes
   * after the upload loop.
   */
  private void upload(String filePath)
  {
    File file = new File(filePath);
    int fileLength = file.getName().length();
    int maxFileLength = GlobleInfo.userInfo.getMaxFileNameLen();
    if (fileLength > maxFileLength)
    {
      Intent intent = new Intent();
      intent.putExtra("msg", getString(R.string.common_maxfilelen));
      setResult(27, intent);
    }
    else
    {
      File rf = new File(remotePath);
      transferId = -1;
      IFileTransferManager fileTransferManager = FileTransferFactory
          .getFileTransferManager();
      if ((remotePath.startsWith(getString(R.string.common_enterprisedisk)))
          || (remotePath.startsWith(getString(R.string.common_groupdisk)))
          || (remotePath.startsWith("menu.group")))
      {
        // At a group or library root the group id serves as both parent id and group id, with the
        // creator usn sent as a string.
        if ((LocalePathUtil.isNowGroup(remotePath))
            || (LocalePathUtil.isNowEnterPriseGroup(remotePath)))
        {
          GroupInfo groupInfo = groupDiskManager
              .findGroupInfoByLocalePath(remotePath);
          if (groupInfo == null)
          {
            // No group record for the path: the user sees a warning and no transfer starts.
            MessageBarUtil.showAppMsg("查找目录出错", TipType.warn.getValue(), this);
          }
          else
          {
            UploadParams params = FileTransferUtil
                .getUploadParams(null, groupInfo.getGroupId(),
                                 groupInfo.getGroupId(), file.getParent(),
                                 remotePath, file.getName(),
                                 String.valueOf(groupInfo.getCreatebyusn()),
                                 groupInfo.getDiskType(),
                                 TransferFileType.normal.getValue());
            transferId = fileTransferManager.upload(getApplication(), params);
          }
        }
        else
        {
          // Below a group root, the remote folder is looked up as a RemoteFile by its parent path
          // and name.
          RemoteFile remoteFile = remoteFileManager
              .findLocalFileByPathAndName(rf.getParent(), rf.getName());
          // 没有查到父目录，按正常上传处理
          if (remoteFile == null)
          {
            // No record for the folder: its group comes from the path and the parent id falls back
            // to recivedFileId; with no group either, the method returns without adding an id.
            GroupInfo groupInfo = groupDiskManager
                .findGroupInfoByLocalePath(remotePath);
            if (groupInfo == null)
            {
              return;
            }
            if (remotePath.startsWith(getString(R.string.common_enterprisedisk)))
            {
              UploadParams params = FileTransferUtil
                  .getUploadParams(null, recivedFileId,
                                   groupInfo.getGroupId(), file.getParent(),
                                   remotePath, file.getName(),
                                   groupInfo.getCreatebyusn(),
                                   groupInfo.getDiskType(),
                                   TransferFileType.normal.getValue());
              transferId = fileTransferManager.upload(getApplication(), params);
            }
            else
            {
              // Group disk paths get the same parameters as enterprise paths; a path matching
              // neither prefix starts no transfer here.
              if (remotePath.startsWith(getString(R.string.common_groupdisk)))
              {
                UploadParams params = FileTransferUtil
                    .getUploadParams(null, recivedFileId,
                                     groupInfo.getGroupId(), file.getParent(),
                                     remotePath, file.getName(),
                                     groupInfo.getCreatebyusn(),
                                     groupInfo.getDiskType(),
                                     TransferFileType.normal.getValue());
                transferId = fileTransferManager.upload(getApplication(),
                                                           params);
              }
            }
          }
          else
          {
            // Record found: parent id, group id and disk type come from the RemoteFile, and the
            // creator usn from the group record, which must exist for remotePath here.
            GroupInfo groupInfo = groupDiskManager
                .findGroupInfoByLocalePath(remotePath);
            UploadParams params = FileTransferUtil
                .getUploadParams(null, remoteFile.getFileId(),
                                 remoteFile.getGroupId(), file.getParent(),
                                 remotePath, file.getName(),
                                 String.valueOf(groupInfo.getCreatebyusn()),
                                 remoteFile.getDiskType(),
                                 TransferFileType.normal.getValue());
            transferId = fileTransferManager.upload(getApplication(), params);
          }
        }
      }
      else
      {
        if (remotePath.equals(getString(R.string.common_userdisk)))
        {
          // The user disk root uploads with parent id "-1" and no group or creator.
          UploadParams params = FileTransferUtil
              .getUploadParams(null, "-1", null, file.getParent(), remotePath,
                               file.getName(), null,
                               DiskType.userDisk.getValue(),
                               TransferFileType.normal.getValue());
          transferId = fileTransferManager.upload(getApplication(), params);
        }
        else
        {
          RemoteFile remoteFile = remoteFileManager
              .findLocalFileByPathAndName(rf.getParent(), rf.getName());
          // Deeper user disk folders use the record's file id as parent when found, otherwise
          // recivedFileId.
          if (remoteFile == null)
          {
            UploadParams params = FileTransferUtil
                .getUploadParams(null, recivedFileId, null, file.getParent(),
                                 remotePath, file.getName(), null,
                                 DiskType.userDisk.getValue(),
                                 TransferFileType.normal.getValue());
            transferId = fileTransferManager.upload(getApplication(), params);
          }
          else
          {
            UploadParams params = FileTransferUtil
                .getUploadParams(null, remoteFile.getFileId(), null,
                                 file.getParent(), remotePath, file.getName(),
                                 null, DiskType.userDisk.getValue(),
                                 TransferFileType.normal.getValue());
            transferId = fileTransferManager.upload(getApplication(), params);
          }
        }
      }
      // Only started transfers are kept for the refresh broadcast.
      if (transferId != -1)
      {
        transferIdList.add(transferId);
      }
    }
  }

  /**
   * Binds fileList rows; holder is one shared field reassigned on every getView call.
   */
  class ImageAdapter extends BaseAdapter
  {
    ViewHolder holder = null;

    public int getCount()
    {
      return fileList.size();
    }

    @Override
    public Object getItem(int position)
    {
      return fileList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      return position;
    }

    class ViewHolder
    {
      private ImageView icon;

      private TextView fileSize;

      private TextView modifyTime;

      private TextView name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      // A new row is inflated and its views cached in a ViewHolder tag; recycled rows reuse the
      // tag.
      if (convertView == null)
      {
        convertView = LayoutInflater.from(getApplicationContext()).inflate(
            R.layout.localefile_list_item, null);
        holder = new ViewHolder();
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        holder.fileSize = (TextView) convertView.findViewById(R.id.fileSize);
        holder.modifyTime = (TextView) convertView
            .findViewById(R.id.modifyTime);
        holder.name = (TextView) convertView.findViewById(R.id.name);
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder) convertView.getTag();
      }

      // The checkbox view is looked up on each bind, not cached in the holder.
      final ImageView select = (ImageView) convertView
          .findViewById(R.id.select);

      holder.icon.setVisibility(ImageView.VISIBLE);
      boolean isDerectory = fileList.get(position).isDirectory();
      // Folder rows hide the checkbox and size/time line; tapping one appends its name to
      // mCardPath, e.g. "/root" plus "Docs" gives "/root/Docs", and reloads.
      if (isDerectory)
      {
        // 是文件夹
        holder.icon.setImageResource(R.drawable.icon_floder);
        select.setVisibility(ImageView.GONE);
        LinearLayout message = (LinearLayout) convertView
            .findViewById(R.id.message);
        message.setVisibility(LinearLayout.GONE);

        convertView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            mCardPath = mCardPath + File.separatorChar
                        + fileList.get(position).getFileName();
            prepareView(mCardPath);
          }
        });
      }
      else
      {
        int resourceId = FileOpenUtil.selectIconForFile(fileList.get(position)
            .getFileName());
        holder.icon.setImageResource(resourceId);
        select.setVisibility(ImageView.VISIBLE);
        // The checkbox mirrors the entry's flag; since getFiles recreates entries unselected, a
        // reloaded folder shows every row unchecked.
        boolean isSelect = fileList.get(position).isSelect();
        if (isSelect)
        {
          // 已经选择中
          select.setBackgroundResource(R.drawable.checkbox_down);
          fileList.get(position).setSelect(true);
        }
        else
        {
          // 未点中
          select.setBackgroundResource(R.drawable.checkbox_unchecked);
          fileList.get(position).setSelect(false);
        }
        convertView.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            // A tap flips the row: ticking adds the full local path to the selection and darkens
            // the upload text.
            if (!fileList.get(position).isSelect())
            {
              // 未点中状态时点击
              select.setBackgroundResource(R.drawable.checkbox_down);
              fileList.get(position).setSelect(true);
              String pickedPath = mCardPath + File.separatorChar
                                  + fileList.get(position).getFileName();
              if (!filePathSelectedList.contains(pickedPath))
              {
                filePathSelectedList.add(pickedPath);
              }
              uploadBtnText.setTextColor(Color.parseColor("#282828"));
            }
            else
            {
              // 点中时点击
              select.setBackgroundResource(R.drawable.checkbox_unchecked);
              fileList.get(position).setSelect(false);
              // Unticking removes the matching path string; the upload text turns grey only when
              // no path is left.
              filePathSelectedList.remove(mCardPath + File.separatorChar
                                          + fileList.get(position)
                                              .getFileName());
              if (filePathSelectedList.size() > 0)
              {
                uploadBtnText.setTextColor(Color.parseColor("#282828"));
              }
              else
              {
                uploadBtnText.setTextColor(Color.parseColor("#929292"));
              }
            }
          }
        });

        LinearLayout message = (LinearLayout) convertView
            .findViewById(R.id.message);
        message.setVisibility(LinearLayout.VISIBLE);
        // 显示文件大小和时间
        holder.fileSize.setText(fileList.get(position).getFileSize());
        holder.modifyTime.setText(fileList.get(position).getLastModifyTime());
      }
      // Both folder and file rows show their name.
      holder.name.setText(fileList.get(position).getFileName());
      return convertView;
    }
  }

  /**
   * 发广播，让网盘刷新页面
   * 
   */
  private void sendBroadcastToRefresh()
  {
    // Tells listeners on this action to refresh, with flag 1 and the started transfer ids; the
    // cast holds because transferIdList is created as an ArrayList.
    Intent intent = new Intent("com.thinkdrive.Synchronous");
    intent.putExtra("flag", 1);
    intent.putIntegerArrayListExtra("transferIdList",
                                    (ArrayList<Integer>) transferIdList);
    sendBroadcast(intent);
  }

  /**
   * Replaces whatever the tip area holds with a single "no file" page and makes it visible.
   */
  private void showEmptyLayout()
  {
    DiskEmptyPageView diskEmptyPageView = new DiskEmptyPageView(
        DocumentActivity.this, R.string.disk_no_file);
    msgTipLayout.removeAllViews();
    msgTipLayout.setVisibility(View.VISIBLE);
    msgTipLayout.addView(diskEmptyPageView);
  }

}
