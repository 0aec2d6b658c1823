/*
 * Keeps the app's settings in two JSON blobs that one lazily built singleton holds in memory: the
 * login and system settings go in SharedPreferences, and the per-user settings go in a file under
 * BaseConfig.USER_CONFIG_DIR. The constructor loads both and falls back to default objects when
 * nothing is stored, so the getters read only the cached objects. Each setter on ConfigUtil
 * changes one field of a cached object and then rewrites that whole blob through writeSystemConfig
 * or writeUserConfig, which share one lock. The password is stored encrypted under a key built
 * from BaseConfig.CURRENT_USER plus the week number of the last login time. clearUserConfigInfo
 * drops the singleton so that the next getInstance reloads from storage.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.service.utils.AESCoder;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.GsonUtils;

import com.google.gson.Gson;

import java.io.File;

/**
 * <p>
 * 标题: ConfigUtil.java
 * </p>
 * <p>
 * 描述: 配置信息读写操作
 * </p>
 */

public class ConfigUtil {

	//密码加密密钥的时间段长度：一周（毫秒）
	public static final long SETTION_TIME = 604800000L;

	/**
	 * A one-element array used only as the monitor that both writeSystemConfig and writeUserConfig
	 * lock on, so a system save and a user save never run at the same time.
	 */
	private byte[] synByte = new byte[1];

	/**
	 * Used both as the SharedPreferences file name in the constructor and as the key of the single
	 * JSON string stored in that file.
	 */
	private static final String SYS_CONFIG_FILE_NAME = "sys_config";
	/**
	 * File name inside BaseConfig.USER_CONFIG_DIR, read by readUserConfig and written by
	 * writeUserConfig.
	 */
	private static final String USER_CONFIG_FILE_NAME = "user_config";

    /**
     * Cached settings read by every getter; after the constructor it is non-null until
     * clearUserConfigInfo, because checkSystemConfig and checkUserConfig fill in defaults when
     * storage is empty.
     */
    private SystemConfigInfo systemConfigInfo = null;
	private UserConfigInfo userConfigInfo = null;

	private SharedPreferences mPreferences;

	/**
	 * Private, so instances come only from getInstance; it loads both configs eagerly, reading
	 * SharedPreferences and the file system on the calling thread.
	 */
	private ConfigUtil() {
		// Must run before checkSystemConfig, because readSystemConfig reads from mPreferences;
		// mode 0 is Context.MODE_PRIVATE.
		mPreferences = ThinkDriveApplication.CONTEXT.getSharedPreferences(SYS_CONFIG_FILE_NAME, 0);
		checkSystemConfig();
		checkUserConfig();
	}

	/**
	 * Volatile so that a thread seeing a non-null value also sees the fields the constructor set;
	 * clearUserConfigInfo resets it to null.
	 */
	private static volatile ConfigUtil sInstance = null;

	/**
	 * Double-checked locking: the unlocked read serves the common case, and the second read under
	 * the class lock stops two threads that both saw null from each building an instance. The
	 * local copy means the fast path reads the volatile field once.
	 */
	public static ConfigUtil getInstance() {
		ConfigUtil instance = sInstance;
		if (instance == null) {
			synchronized (ConfigUtil.class) {
				instance = sInstance;
				if (instance == null) {
					instance = new ConfigUtil();
					sInstance = instance;
				}
			}
		}
		return instance;
	}

	/**
	 * Loads the stored system config only if none is cached; when storage holds nothing it builds
	 * defaults with an empty LoginInfo and SystemInfo, so the getters can chain through them.
	 */
	private void checkSystemConfig() {
		if (systemConfigInfo == null) {
			readSystemConfig();
			if (systemConfigInfo == null) {
				systemConfigInfo = new SystemConfigInfo();
				systemConfigInfo.setLoginInfo(new LoginInfo());
				systemConfigInfo.setSystemInfo(new SystemInfo());
			}
		}
	}

	/**
	 * Works like checkSystemConfig for the user config: a missing file yields a default
	 * UserConfigInfo with its UserSetInfo already set, because every UserSetInfo getter below
	 * dereferences it.
	 */
	private void checkUserConfig() {
		if (userConfigInfo == null) {
			readUserConfig();
			if (userConfigInfo == null) {
				userConfigInfo = new UserConfigInfo();
				userConfigInfo.setUserSetInfo(new UserSetInfo());
			}
		}
	}

	/**
	 * An empty or missing value leaves systemConfigInfo null, and checkSystemConfig then replaces
	 * it with defaults.
	 */
	private void readSystemConfig() {
		String systemConfigJson = mPreferences.getString(SYS_CONFIG_FILE_NAME, "");
		if (TextUtils.isEmpty(systemConfigJson)) {
            systemConfigInfo = null;
		} else {
			systemConfigInfo = GsonUtils.getInstance().fromJson(systemConfigJson, SystemConfigInfo.class);
		}
	}

	/**
	 * Serializes inside the lock, and commit writes synchronously. Any failure is swallowed, so
	 * the in-memory value is changed but not saved.
	 */
	private void writeSystemConfig() {
		// synByte is shared with writeUserConfig, so the two save paths never overlap each other.
		synchronized (synByte) {
			try {
				String systemConfigJson = GsonUtils.getInstance().toJson(systemConfigInfo);
				mPreferences.edit().putString(SYS_CONFIG_FILE_NAME, systemConfigJson).commit();
			} catch (Exception e) {
			}
		}
	}

	private void writeUserConfig() {
		// Makes sure the config directory exists before FileUtil writes the file into it; the
		// result of mkdirs is not checked.
		File file = new File(BaseConfig.USER_CONFIG_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}

		synchronized (synByte) {
			try {
				// Serializes the whole user config, so each setter call rewrites every user field,
				// not only the one that changed.
				String userConfigJson = GsonUtils.getInstance().toJson(userConfigInfo);
				FileUtil.saveFileToSDCard(BaseConfig.USER_CONFIG_DIR, USER_CONFIG_FILE_NAME, userConfigJson);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * A missing file leaves userConfigInfo null for checkUserConfig to replace with defaults; an
	 * existing file is read whole and parsed with the shared Gson instance.
	 */
	private void readUserConfig() {
		File file = new File(BaseConfig.USER_CONFIG_DIR, USER_CONFIG_FILE_NAME);
		if (!file.exists()) {
			userConfigInfo = null;
		} else {
			String userConfigJson = FileUtil.readFileFromSDCard(BaseConfig.USER_CONFIG_DIR, USER_CONFIG_FILE_NAME);
			Gson gson = GsonUtils.getInstance().getGson();
			userConfigInfo = gson.fromJson(userConfigJson, UserConfigInfo.class);
		}
	}

	//总配置文件
	public class SystemConfigInfo {
        /**
         * Both halves are set by checkSystemConfig when nothing is stored, and the login and
         * system getters in ConfigUtil reach them through this object.
         */
        private LoginInfo loginInfo = null;
		private SystemInfo systemInfo = null;

        public LoginInfo getLoginInfo () {
            return loginInfo;
        }

        public void setLoginInfo (LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        public SystemInfo getSystemInfo() {
			return systemInfo;
		}

		public void setSystemInfo(SystemInfo systemInfo) {
			this.systemInfo = systemInfo;
		}
	}

	public class LoginInfo {
		//登录信息
		private String username = null;
		/**
		 * Holds the encrypted form produced by ConfigUtil.setPassword, or an empty string after
		 * clearLogininfo.
		 */
		private String password = null;

		/**
		 * Besides recording the time, this value picks the week number that ConfigUtil.getPassword
		 * uses as part of the password key.
		 */
		private String lastLoginTime = null;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getLastLoginTime() {
			return lastLoginTime;
		}

		public void setLastLoginTime(String lastLoginTime) {
			this.lastLoginTime = lastLoginTime;
		}
	}

	//系统信息
	public static class SystemInfo {
		//服务器地址
		private String serviceAddr = null;

		/**
		 * Defaults to true, so the guide flag reads true until setNeedGuide(false) is saved.
		 */
		private boolean isNeedShowGuide = true;

		public boolean isNeedShowGuide() {
			return isNeedShowGuide;
		}

		public void setNeedShowGuide(boolean needShowGuide) {
			isNeedShowGuide = needShowGuide;
		}

		public String getServiceAddr() {
			return serviceAddr;
		}

		public void setServiceAddr(String serviceAddr) {
			this.serviceAddr = serviceAddr;
		}
	}

    //用户配置信息
	public class UserConfigInfo{
	    //用户自定义信息
        private UserSetInfo userSetInfo = null;
		//最新数据库版本号
		private int latestDbVersion = -1;
		//最新群组的更新时间
		private String latestGroupDiskUpdateTime = null;
		//最新企业的更新时间
		private String latestEnterpriseDiskUpdateTime = null;
		//最新个人网盘的更新时间
		private String latestUserDiskUpdateTime = null;
		//最新的权限更新时间
		private String lasestEntPermissionUpdateTime = null;
		//自己网盘的根目录的编号
		private String userDiskRootFileId = null;

        public UserSetInfo getUserSetInfo() {
            return userSetInfo;
        }

        public void setUserSetInfo (UserSetInfo userSetInfo) {
            this.userSetInfo = userSetInfo;
        }

        public int getLatestDbVersion () {
            return latestDbVersion;
        }

        public void setLatestDbVersion (int latestDbVersion) {
            this.latestDbVersion = latestDbVersion;
        }

        public String getLatestGroupDiskUpdateTime () {
            return latestGroupDiskUpdateTime;
        }

        public void setLatestGroupDiskUpdateTime (String latestGroupDiskUpdateTime) {
            this.latestGroupDiskUpdateTime = latestGroupDiskUpdateTime;
        }

        public String getLatestEnterpriseDiskUpdateTime () {
            return latestEnterpriseDiskUpdateTime;
        }

        public void setLatestEnterpriseDiskUpdateTime (String latestEnterpriseDiskUpdateTime) {
            this.latestEnterpriseDiskUpdateTime = latestEnterpriseDiskUpdateTime;
        }

        public String getLasestEntPermissionUpdateTime () {
            return lasestEntPermissionUpdateTime;
        }

        public void setLasestEntPermissionUpdateTime (String lasestEntPermissionUpdateTime) {
            this.lasestEntPermissionUpdateTime = lasestEntPermissionUpdateTime;
        }

        public String getLatestUserDiskUpdateTime () {
            return latestUserDiskUpdateTime;
        }

        public void setLatestUserDiskUpdateTime (String latestUserDiskUpdateTime) {
            this.latestUserDiskUpdateTime = latestUserDiskUpdateTime;
        }

        public String getUserDiskRootFileId () {
            return userDiskRootFileId;
        }

        public void setUserDiskRootFileId (String userDiskRootFileId) {
            this.userDiskRootFileId = userDiskRootFileId;
        }
    }

    //用户自定义配置信息
    public class UserSetInfo {
        //最后一次同步的时间
        private String lastSyncTime = null;
        //最后一次备份的时间
        private String lastBackupTime = null;
        //最后一次备份的相片的所在路径
        private String lastBackupPhotoPath = null;

        //是否开启设置完整的图片
		private boolean integralImg = true;
		//上传是否在WIFI下
		private boolean uploadInWifi = true;
		//上传时是否自动覆盖
		private boolean uploadInAuTo = true;
		//上传相片是否在WIFI
		private boolean uploadPhotoInWifi = true;
		//是否开启相片备份
		private boolean isOpenBackup = false;

		/**
		 * Stored and returned as one string; this class neither splits nor checks it.
		 */
		private String photoFolderList = null;//文件夹列表

		//是否使用SSL传输
		private boolean isUseSSLTransfer = false;
		//文件列表排序标识
		private int diskOrderFlag = 0;

        public String getPhotoFolderList() {
            return photoFolderList;
        }

        public void setPhotoFolderList(String photoFolderList) {
            this.photoFolderList = photoFolderList;
        }

        public String getLastBackupTime() {
            return lastBackupTime;
        }

        public void setLastBackupTime(String lastBackupTime) {
            this.lastBackupTime = lastBackupTime;
        }

        public String getLastBackupPhotoPath() {
            return lastBackupPhotoPath;
        }

        public void setLastBackupPhotoPath(String lastBackupPhotoPath) {
            this.lastBackupPhotoPath = lastBackupPhotoPath;
        }

        public boolean isOpenBackup() {
            return isOpenBackup;
        }

        public void setOpenBackup(boolean openBackup) {
            isOpenBackup = openBackup;
        }

        public boolean isUploadPhotoInWifi() {
            return uploadPhotoInWifi;
        }

        public void setUploadPhotoInWifi(boolean uploadPhotoInWifi) {
            this.uploadPhotoInWifi = uploadPhotoInWifi;
        }


        public boolean isUploadInAuTo() {
            return uploadInAuTo;
        }

        public void setUploadInAuTo(boolean uploadInAuTo) {
            this.uploadInAuTo = uploadInAuTo;
        }

        public String getLastSyncTime() {
            return lastSyncTime;
        }

        public void setLastSyncTime(String lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
        }

        public boolean isIntegralImg() {
            return integralImg;
        }

        public void setIntegralImg(boolean integralImg) {
            this.integralImg = integralImg;
        }

        public boolean isUploadInWifi() {
            return uploadInWifi;
        }

        public void setUploadInWifi(boolean uploadInWifi) {
            this.uploadInWifi = uploadInWifi;
        }

        public boolean isUseSSLTransfer() {
            return isUseSSLTransfer;
        }

        public void setUseSSLTransfer (boolean isUseSSLTransfer) {
            this.isUseSSLTransfer = isUseSSLTransfer;
        }

        public int getDiskOrderFlag () {
            return diskOrderFlag;
        }

        public void setDiskOrderFlag (int diskOrderFlag) {
            this.diskOrderFlag = diskOrderFlag;
        }
    }

    /**
     * Blanks the three login fields with empty strings rather than null, then saves; getPassword
     * then sees an empty password and returns it without decrypting.
     */
    public void clearLogininfo() {
        LoginInfo loginInfo = systemConfigInfo.getLoginInfo();
        loginInfo.lastLoginTime = "";
        loginInfo.password = "";
        loginInfo.username = "";

        writeSystemConfig();
    }

	/**
	 * Drops both cached configs and the singleton without touching storage, so the next
	 * getInstance builds a new instance that reloads what was last saved.
	 */
	public void clearUserConfigInfo() {
		userConfigInfo = null;
		systemConfigInfo  = null;
		synchronized (ConfigUtil.class) {
			sInstance = null;
		}

	}

	/**
	 * Returns the live cached object: changes made through it stay in memory until some ConfigUtil
	 * setter rewrites the user config file.
	 */
	public UserConfigInfo getUserConfigInfo() {
		return userConfigInfo;
	}

	public String getUserName() {
        return systemConfigInfo.getLoginInfo().getUsername();
	}

	/**
	 * Changes only the user name; the password and the last login time stay as they are.
	 */
	public void setUserName(String username) {
        systemConfigInfo.getLoginInfo().setUsername(username);
        writeSystemConfig();
	}

	/**
	 * Reverses setPassword: the key is BaseConfig.CURRENT_USER followed by the week number of the
	 * stored last login time. For example, a last login 1,209,600,000 ms after the epoch gives
	 * 1,209,600,000 / 604,800,000 = 2, so the key ends in 2; an empty login time gives week 0.
	 * Changing the last login time or the current user therefore changes the key.
	 */
	public String getPassword() {
        String password = systemConfigInfo.getLoginInfo().getPassword();
        String lastLoginTime = systemConfigInfo.getLoginInfo().getLastLoginTime();
		if (!TextUtils.isEmpty(password)) {
            long lastTime = 0;
            if (lastLoginTime != null && lastLoginTime.length() > 0) {
                lastTime = DateUtil.getDefaultDateByParse(lastLoginTime).getTime();
            }
			try {
				// Counts whole weeks since the epoch; for any realistic millisecond time the
				// quotient stays far below Integer.MAX_VALUE, so the int cast keeps it exact.
				int timStamp = (int) (lastTime / SETTION_TIME);
				password = AESCoder.decrypt(BaseConfig.CURRENT_USER + timStamp, password);
			} catch (Exception e) {
				// If decryption throws, the stack trace is printed and the stored string is
				// returned as it was read.
				e.printStackTrace();
			}
		}
		return password;
	}

	/**
	 * Encrypts a non-empty password with BaseConfig.CURRENT_USER plus the current week number,
	 * then stamps the last login time with the current system time and saves both in one write. A
	 * null or empty password is stored as given.
	 */
	public void setPassword(String password) {
		if (password != null && password.length() > 0) {
			try {
				int timStamp = (int) (DateUtil.getDate().getTime() / SETTION_TIME);
				password = AESCoder.encrypt(BaseConfig.CURRENT_USER + timStamp, password);
			} catch (Exception e) {
			}
		}
        systemConfigInfo.getLoginInfo().setPassword(password);
        // Updated together with the password, because getPassword derives the week part of the key
        // from this value.
        systemConfigInfo.getLoginInfo().setLastLoginTime(DateUtil.getSystemDateTimeString());
        writeSystemConfig();
	}

	/**
	 * 获取最后次登陆时间
	 * 
	 * @return
	 */
	public String getLastLoginTime() {
        return systemConfigInfo.getLoginInfo().getLastLoginTime();
	}

	/**
	 * 设置最后次登陆时间
	 * 
	 * @param lastLoginTime
	 */
	public void setLastLoginTime(String lastLoginTime) {
        // Also shifts the week number that getPassword uses for the stored password, since the key
        // comes from this time.
        systemConfigInfo.getLoginInfo().setLastLoginTime(lastLoginTime);
        writeSystemConfig();
	}

    /**
     * 获取最新的数据的库的版本号
     *
     * @return
     */
    public int getLatestVersionNo() {
        // Returns -1 until a version has been saved, because that is the field's default.
        return userConfigInfo.getLatestDbVersion();
    }

    /**
     * 设置最新数据库的版本号
     *
     * @param latestVersionNo
     */
    public void setLatestVersionNo(int latestVersionNo) {
        // Like every user setter below, it rewrites the whole user config file after changing one
        // field.
        userConfigInfo.setLatestDbVersion(latestVersionNo);
        writeUserConfig();
    }

	/**
	 * 是否需要显示引导
	 * 
	 * @return true：是
	 */
	public boolean isNeedGuide() {
        // Reads true on a fresh config, because SystemInfo defaults the flag to true.
        return systemConfigInfo.getSystemInfo().isNeedShowGuide();
	}

	/**
	 * 设置是否需要显示引导
	 * 
	 * @param isNeedGuid
	 */
	public void setNeedGuide(boolean isNeedGuid) {
        systemConfigInfo.getSystemInfo().setNeedShowGuide(isNeedGuid);
        writeSystemConfig();
	}

    /**
     * Null until setServiceAddr stores a value, since SystemInfo starts with no address.
     */
    public String getServiceAddr() {
        return systemConfigInfo.getSystemInfo().getServiceAddr();
    }

    public void setServiceAddr(String serviceAddr) {
        systemConfigInfo.getSystemInfo().setServiceAddr(serviceAddr);
        writeSystemConfig();
    }

	/**
	 * 最新的群组更新时间
	 *
	 * @return
	 */
	public String getLatestGroupDiskUpdateTime() {
        return userConfigInfo.getLatestGroupDiskUpdateTime();
	}

	/**
	 * 设置最新的群组更新时间
	 *
	 * @param latestGroupDiskUpdateTime
	 */
	public void setLatestGroupDiskUpdateTime(String latestGroupDiskUpdateTime) {
        userConfigInfo.setLatestGroupDiskUpdateTime(latestGroupDiskUpdateTime);
        writeUserConfig();
	}

	/**
	 * 最新的企业更新时间
	 *
	 * @return
	 */
	public String getLatestEnterpriseDiskUpdateTime() {
        return userConfigInfo.getLatestEnterpriseDiskUpdateTime();
	}

	/**
	 * 设置最新的企业更新时间
	 */
	public void setLatestEnterpriseDiskUpdateTime(String latestEnterpriseDiskUpdateTime) {
        userConfigInfo.setLatestEnterpriseDiskUpdateTime(latestEnterpriseDiskUpdateTime);
        writeUserConfig();
	}

	/**
	 * 获取最新权限更新时间
	 *
	 * @return
	 */
	public String getLasestEntPermissionUpdateTime() {
        return userConfigInfo.getLasestEntPermissionUpdateTime();
	}

	/**
	 * 设置最新的权限更新时间
	 *
	 * @param lasestEntPermissionUpdateTime
	 */
	public void setLasestEntPermissionUpdateTime(String lasestEntPermissionUpdateTime) {
        userConfigInfo.setLasestEntPermissionUpdateTime(lasestEntPermissionUpdateTime);
        writeUserConfig();
	}

	/**
	 * 获取最新的个人网盘更新时间
	 *
	 * @return
	 */
	public String getLatestUserDiskUpdateTime() {
        return userConfigInfo.getLatestUserDiskUpdateTime();
	}

	/**
	 * 设置最新的个人网盘更新时间
	 *
	 * @param latestUserDiskUpdateTime
	 */
	public void setLatestUserDiskUpdateTime(String latestUserDiskUpdateTime) {
        userConfigInfo.setLatestUserDiskUpdateTime(latestUserDiskUpdateTime);
        writeUserConfig();
	}

	/**
	 * 获取个人网盘根目录的编号
	 */
	public String getUserDiskRootFileId() {
        // Null until set; the value is kept as a plain string.
        return userConfigInfo.getUserDiskRootFileId();
	}

	/**
	 * 设置个人网盘根目录的编号
	 */
	public void setUserDiskRootFileId(String userDiskRootFileId) {
		userConfigInfo.setUserDiskRootFileId(userDiskRootFileId);
		writeUserConfig();
	}

    /**
     * 获取最后同步时间
     *
     * @return
     */
    public String getLastSyncTime() {
        // Every UserSetInfo getter here goes through getUserSetInfo, which checkUserConfig sets on
        // a fresh config.
        return userConfigInfo.getUserSetInfo().getLastSyncTime();
    }

    /**
     * 设置最后同步时间
     *
     * @param value
     */
    public void setLastSyncTime(String value) {
        userConfigInfo.getUserSetInfo().setLastSyncTime(value);
        writeUserConfig();
    }

    /**
     * 图片是否完整展示
     *
     * @return
     */
    public boolean getIntegralImgFlag() {
        // Defaults to true in a fresh UserSetInfo.
        return userConfigInfo.getUserSetInfo().isIntegralImg();
    }

    /**
     * 设置是否完整全面展示
     *
     * @param value
     */
    public void setIntegralImgFlag(boolean value) {
        userConfigInfo.getUserSetInfo().setIntegralImg(value);
        writeUserConfig();
    }

    /**
     * 是否使用SSL传输
     *
     * @return
     */
    public boolean getUseSSLTransferFlag() {
        // Defaults to false in a fresh UserSetInfo.
        return userConfigInfo.getUserSetInfo().isUseSSLTransfer();
    }

    /**
     * 设置是否使用SSL传输
     *
     * @param value
     */
    public void setUseSSLTransferFlag(boolean value) {
        userConfigInfo.getUserSetInfo().setUseSSLTransfer(value);
        writeUserConfig();
    }

    /**
     * 文件排序标识
     *
     * @return
     */
    public int getDiskOrderFlag() {
        // Defaults to 0; this class gives no meaning to any value.
        return userConfigInfo.getUserSetInfo().getDiskOrderFlag();
    }

    /**
     * 设置排序标识
     *
     * @param diskOrderFlag
     */
    public void setDiskOrderFlag(int diskOrderFlag) {
        userConfigInfo.getUserSetInfo().setDiskOrderFlag(diskOrderFlag);
        writeUserConfig();
    }

    /**
     * 上传是否在WIFI条件下
     *
     * @return
     */
    public boolean getUploadInWifiFlag() {
        // Defaults to true in a fresh UserSetInfo.
        return userConfigInfo.getUserSetInfo().isUploadInWifi();
    }

    /**
     * 设置Wifi上传
     *
     * @param value
     */
    public void setUploadInWifiFlag(boolean value) {
        userConfigInfo.getUserSetInfo().setUploadInWifi(value);
        writeUserConfig();
    }

    /**
     * 相片上传是否在WIFI条件下
     *
     * @return
     */
    public boolean getUploadPhotoInWifi() {
        return userConfigInfo.getUserSetInfo().isUploadPhotoInWifi();
    }

    /**
     * 图片备份是否开启
     *
     * @return
     */
    public boolean getIsOpenPhotoBackup() {
        // Defaults to false, so this reads false until setIsOpenPhotoBackup(true) is saved.
        return userConfigInfo.getUserSetInfo().isOpenBackup();
    }

    /**
     * 上次备份时间
     *
     * @return
     */
    public String getLastBackupTime() {
        return userConfigInfo.getUserSetInfo().getLastBackupTime();
    }

    /**
     * 设置最后一次备份时间
     *
     * @param value
     */
    public void setLastBackupTime(String value) {
        userConfigInfo.getUserSetInfo().setLastBackupTime(value);
        writeUserConfig();
    }

    /**
     * 最后备份的照片路径
     *
     * @return
     */
    public String getLastBackupPhotoPath() {
        return userConfigInfo.getUserSetInfo().getLastBackupPhotoPath();
    }

    /**
     * 设置最后备份的照片路径
     *
     * @param value
     */
    public void setLastBackupPhotoPath(String value) {
        userConfigInfo.getUserSetInfo().setLastBackupPhotoPath(value);
        writeUserConfig();
    }

    /**
     * 设置相片备份是否开启
     *
     * @param value
     */
    public void setIsOpenPhotoBackup(boolean value) {
        userConfigInfo.getUserSetInfo().setOpenBackup(value);
        writeUserConfig();
    }

    /**
     * 设置图片上传是否在wifi条件下
     *
     * @param value
     */
    public void setUploadPhotoInWifi(boolean value) {
        userConfigInfo.getUserSetInfo().setUploadPhotoInWifi(value);
        writeUserConfig();
    }

	/**
	 * 自动备份是否开启
	 *
	 * @return
	 */
	public boolean getUploadInAuTo() {
        // Reads the uploadInAuTo field, which defaults to true.
        return userConfigInfo.getUserSetInfo().isUploadInAuTo();
	}

	/**
	 * 设置自动备份是否开启
	 *
	 * @param value
	 */
	public void setUploadInAuTo(boolean value) {
        userConfigInfo.getUserSetInfo().setUploadInAuTo(value);
        writeUserConfig();
	}

    /**
     * 获取照片备份的文件夹列表
     *
     * @return
     */
    public String getPhotoFolderList() {
        return userConfigInfo.getUserSetInfo().getPhotoFolderList();
    }

    /**
     * 设置照片备份的文件夹列表
     *
     * @param value
     */
    public void setPhotofolderList(String value) {
        // The setter name has a lower-case f, unlike getPhotoFolderList, but both address the same
        // photoFolderList field.
        userConfigInfo.getUserSetInfo().setPhotoFolderList(value);
        writeUserConfig();
    }

}
