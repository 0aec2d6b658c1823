/*
 * Carries one user's login profile, storage usage and quotas, upload limits, service endpoint
 * addresses and session values as a mutable bean whose private fields are reached only through
 * getter and setter pairs. It extends BaseEntity with its own type as the type argument. Most
 * fields carry a DbFields annotation naming their column, id is flagged autoIncrement, three
 * session fields are flagged ignore, and permission and usn carry none. No method validates or
 * links fields to each other; every setter stores its argument as given, and toString prints them
 * all.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * UserInfo
 * 用户信息类 
 * 主要用于存用户登录后的相关信息
 */
public class UserInfo extends BaseEntity<UserInfo>
{

    /**
     * Serialization version marker; if instances are written with Java serialization, changing it
     * makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row key flagged autoIncrement and given no columnName, unlike the other mapped fields; it
     * stays 0 on a new instance until setId is called.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;

    /** 用户ID */
    @DbFields(columnName = "user_id")
    private String userId = null;

    /** 用户真实姓名 */
    @DbFields(columnName = "true_name")
    private String trueName = null;

    /** 管理员类型      */
    @DbFields(columnName = "admin_type")
    private int adminType = 0;

    /** 邮箱域名 */
    @DbFields(columnName = "email_domain")
    private String emailDomain = null;

    /**
     * Full address mapped to the email column; nothing in this class keeps it consistent with
     * emailDomain.
     */
    @DbFields(columnName = "email")
    private String email = null;

    /**
     * Account name mapped to login_account; stored as given, with null as the starting value.
     */
    @DbFields(columnName = "login_account")
    private String loginAccount = null;

    /** 用户类型      1：普通用户， 0：企业管理员 */
    @DbFields(columnName = "user_type")
    private int userType = 1;
    /** 权限 */
    private String permission = null;
    /** 用户唯一编号 */
    private String usn = null;
    /** 头像图像路径 */
    @DbFields(columnName = "head_pic_url")
    private String headPicUrl = null;

    /** 区分永久用户和新用户，永久用户为空值；新用户corpId对应新用户上次登录的corpId*/
    @DbFields(columnName = "corp_id")
    private String corpId = null;

    /** 评估网用户的cos_id,评估网显示空间容量的参数之一，用来区分评估网用户 */
    @DbFields(columnName = "cos_id")
    private String cosId = null;
    
    /** 已使用个人空间，字节单位 */
    @DbFields(columnName = "used_private_storage")
    private long usedPrivateStorage = 0;
    /** 个人空间容量，字节单位 */
    @DbFields(columnName = "private_storage")
    private long privateStorageQuota = 0;
    
    /** 已使用共享空间，字节单位 */
    @DbFields(columnName = "used_group_storage")
    private long usedGroupStorage = 0;
    /** 共享空间容量，字节单位 */
    @DbFields(columnName = "group_storage")
    private long groupStorageQuota = 0;
    
    /** 网盘域名 */
    @DbFields(columnName = "drive_domain")
    private String driveDomain = null;
    
    /** richdrive的查询通讯录接口地址     */
    @DbFields(columnName = "addr_api_url")
    private String addrApiUrl = null; 
    
    /** richdrive的短消息通讯录接口地址   */
    @DbFields(columnName = "messagebox_url")
    private String messageBoxUrl = null;
    
    /** richdrive的帐号通讯录接口地址     */
    @DbFields(columnName = "addr_url")
    private String addrUrl = null;
    
    /** richdrive的邮箱接口地址           */
    @DbFields(columnName = "mail_url")
    private String mailUrl = null;
    
    /** 普通上传的最大文件大小 */
    @DbFields(columnName = "max_base_file_size")
    private long maxBaseFileSize = 0;
    /** 快速上传的最大文件大小 */
    @DbFields(columnName = "max_fast_file_size")
    private long maxFastFileSize = 0;
    /** 文件名称最大长度 */
    @DbFields(columnName = "max_filename_len")
    private int maxFileNameLen = 0;
    
    /** 最大目录层数 */
    @DbFields(columnName = "max_folder_level")
    private int maxFolderLevel = 5;
    
    /**
     * Mapped to the reg_filename column and reachable only through getRegFileName and
     * setRegFileName.
     */
    @DbFields(columnName = "reg_filename")
    private String regFileName = null;   
    /** 文件预览地址 */
    @DbFields(columnName = "preview_url")
    private String previewUrl = null;	
    
    /**
     * Flagged ignore rather than given a column, like rmKey and messageBoxTicket below; within
     * this class it is set only through setSid.
     */
    @DbFields(ignore = "true")
    private String sid = null;
    /**
     * Null until setRmKey is called; toString prints it next to sid and messageBoxTicket.
     */
    @DbFields(ignore = "true")
    private String rmKey = null;
    //短信箱票据
    @DbFields(ignore = "true")
    private String messageBoxTicket = null;
    
    /** 通过了安全验证的用户，这个标记会被置为1 **/
    @DbFields(columnName = "pass_security_flag")
    private String passSecurityFlag = "0";
    
    /**是否弹窗同意的规则，0：没同意，1：弹窗确认而同意，2：注册无弹窗**/
    @DbFields(columnName = "rules")
    private String rules = null;
    
    /**
     * Returns 0 for an instance whose key has not been set.
     */
    public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Plain field access like every accessor below: no trimming, null checks or copying, so a null
	 * passed in comes back unchanged.
	 */
	public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getTrueName()
    {
        return trueName;
    }

    public void setTrueName(String trueName)
    {
        this.trueName = trueName;
    }

    public int getAdminType()
    {
        return adminType;
    }

    public void setAdminType(int adminType)
    {
        this.adminType = adminType;
    }

    public String getEmailDomain()
    {
        return emailDomain;
    }

    public void setEmailDomain(String emailDomain)
    {
        this.emailDomain = emailDomain;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getLoginAccount()
    {
        return loginAccount;
    }

    public void setLoginAccount(String loginAccount)
    {
        this.loginAccount = loginAccount;
    }

    /**
     * Returns 1 on a fresh instance because of the field default; setUserType accepts any int,
     * including values other than the 0 and 1 the field comment lists.
     */
    public int getUserType()
    {
        return userType;
    }

    public void setUserType(int userType)
    {
        this.userType = userType;
    }

    /**
     * permission has no DbFields annotation, unlike its mapped neighbours, so within this class
     * its value comes only from setPermission.
     */
    public String getPermission()
    {
        return permission;
    }

    public void setPermission(String permission)
    {
        this.permission = permission;
    }

    /**
     * usn likewise lacks a DbFields annotation and is null until setUsn is called.
     */
    public String getUsn()
    {
        return usn;
    }

    public void setUsn(String usn)
    {
        this.usn = usn;
    }

    public String getHeadPicUrl()
    {
        return headPicUrl;
    }

    public void setHeadPicUrl(String headPicUrl)
    {
        this.headPicUrl = headPicUrl;
    }

    public String getCorpId()
    {
        return corpId;
    }

    public void setCorpId(String corpId)
    {
        this.corpId = corpId;
    }

    public String getCosId()
    {
        return cosId;
    }

    public void setCosId(String cosId)
    {
        this.cosId = cosId;
    }

    /**
     * Storage sizes are longs in bytes and are stored independently; no method compares used to
     * quota or derives free space, e.g. a 1073741824 quota with 536870912 used leaves 536870912
     * bytes that a caller has to compute itself.
     */
    public long getUsedPrivateStorage()
    {
        return usedPrivateStorage;
    }

    public void setUsedPrivateStorage(long usedPrivateStorage)
    {
        this.usedPrivateStorage = usedPrivateStorage;
    }

    public long getPrivateStorageQuota()
    {
        return privateStorageQuota;
    }

    public void setPrivateStorageQuota(long privateStorageQuota)
    {
        this.privateStorageQuota = privateStorageQuota;
    }

    public long getUsedGroupStorage()
    {
        return usedGroupStorage;
    }

    public void setUsedGroupStorage(long usedGroupStorage)
    {
        this.usedGroupStorage = usedGroupStorage;
    }

    public long getGroupStorageQuota()
    {
        return groupStorageQuota;
    }

    public void setGroupStorageQuota(long groupStorageQuota)
    {
        this.groupStorageQuota = groupStorageQuota;
    }

    public String getDriveDomain()
    {
        return driveDomain;
    }

    public void setDriveDomain(String driveDomain)
    {
        this.driveDomain = driveDomain;
    }

    public String getAddrApiUrl()
    {
        return addrApiUrl;
    }

    public void setAddrApiUrl(String addrApiUrl)
    {
        this.addrApiUrl = addrApiUrl;
    }

    public String getMessageBoxUrl()
    {
        return messageBoxUrl;
    }

    public void setMessageBoxUrl(String messageBoxUrl)
    {
        this.messageBoxUrl = messageBoxUrl;
    }

    public String getAddrUrl()
    {
        return addrUrl;
    }

    public void setAddrUrl(String addrUrl)
    {
        this.addrUrl = addrUrl;
    }

    public String getMailUrl()
    {
        return mailUrl;
    }

    public void setMailUrl(String mailUrl)
    {
        this.mailUrl = mailUrl;
    }

    /**
     * Upload size limits default to 0 and are returned as they are until set.
     */
    public long getMaxBaseFileSize()
    {
        return maxBaseFileSize;
    }

    public void setMaxBaseFileSize(long maxBaseFileSize)
    {
        this.maxBaseFileSize = maxBaseFileSize;
    }

    public long getMaxFastFileSize()
    {
        return maxFastFileSize;
    }

    public void setMaxFastFileSize(long maxFastFileSize)
    {
        this.maxFastFileSize = maxFastFileSize;
    }

    /**
     * Defaults to 0, like the upload size limits.
     */
    public int getMaxFileNameLen()
    {
        return maxFileNameLen;
    }

    public void setMaxFileNameLen(int maxFileNameLen)
    {
        this.maxFileNameLen = maxFileNameLen;
    }

    public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	/**
	 * Returns 5 until setMaxFolderLevel is called; it is the only limit here with a non-zero
	 * default.
	 */
	public int getMaxFolderLevel() {
		return maxFolderLevel;
	}

	public void setMaxFolderLevel(int maxFolderLevel) {
		this.maxFolderLevel = maxFolderLevel;
	}

	public String getRegFileName() {
		return regFileName;
	}

	public void setRegFileName(String regFileName) {
		this.regFileName = regFileName;
	}

	public String getSid()
    {
        return sid;
    }

    public void setSid(String sid)
    {
        this.sid = sid;
    }

    public String getRmKey()
    {
        return rmKey;
    }

    public void setRmKey(String rmKey)
    {
        this.rmKey = rmKey;
    }
    
    /**
     * Ticket value flagged ignore; null until setMessageBoxTicket is called.
     */
    public String getMessageBoxTicket() {
        return messageBoxTicket;
    }

    public void setMessageBoxTicket(String messageBoxTicket) {
        this.messageBoxTicket = messageBoxTicket;
    }

    /**
     * The flag is text, so compare it as the string "1" rather than as a number; a fresh instance
     * returns "0".
     */
    public String getPassSecurityFlag()
    {
        return passSecurityFlag;
    }

    public void setPassSecurityFlag(String passSecurityFlag)
    {
        this.passSecurityFlag = passSecurityFlag;
    }

    /**
     * Null until set, which is none of the 0, 1 or 2 values the field comment lists.
     */
    public String getRules() {
        return rules;
    }
    
    public void setRules(String rules) {
        this.rules = rules;
    }
    
    /**
     * Concatenates every field in declaration order, session values included; null strings appear
     * as the text null, e.g. a new instance starts "UserInfo [id=0, userId=null, trueName=null,
     * adminType=0".
     */
    @Override
    public String toString()
    {
        return "UserInfo [id=" + id + ", userId=" + userId + ", trueName=" + trueName + ", adminType=" + adminType + ", emailDomain=" + emailDomain + ", email=" + email + ", loginAccount=" + loginAccount
            + ", userType=" + userType + ", permission=" + permission + ", usn=" + usn + ", headPicUrl=" + headPicUrl + ", corpId=" + corpId + ", cosId=" + cosId + ", usedPrivateStorage=" + usedPrivateStorage
            + ", privateStorageQuota=" + privateStorageQuota + ", usedGroupStorage=" + usedGroupStorage + ", groupStorageQuota=" + groupStorageQuota + ", driveDomain=" + driveDomain + ", addrApiUrl="
            + addrApiUrl + ", messageBoxUrl=" + messageBoxUrl + ", addrUrl=" + addrUrl + ", mailUrl=" + mailUrl + ", maxBaseFileSize=" + maxBaseFileSize + ", maxFastFileSize=" + maxFastFileSize
            + ", maxFileNameLen=" + maxFileNameLen + ", maxFolderLevel=" + maxFolderLevel + ", regFileName=" + regFileName + ", previewUrl=" + previewUrl+ ", sid=" + sid + ", rmKey=" + rmKey 
            + ", messageBoxTicket=" + messageBoxTicket + ", passSecurityFlag=" + passSecurityFlag+ ", rules=" + rules +"]";
    }

}
