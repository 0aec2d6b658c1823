/*
 * Models a login response as a tree of beans: UserLoginRsp holds a Var, Var holds a Config, a User
 * and two strings, and User in turn holds a Power of integer flags. Reading a value means walking
 * getVar, then getUser or getConfig, then getPower, and each link starts null, so every step can
 * yield null until something has set it. All four nested classes are inner, not static, so an
 * enclosing UserLoginRsp has to exist before any of them is created. None defines toString, so
 * printing one shows only the default class name and hash.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

/**
 * The outer response adds just the private var field and its accessors to whatever BaseResponse
 * carries; the nested types give var its shape.
 */
public class UserLoginRsp extends BaseResponse {
    private static final long serialVersionUID = 1L;
    
    /**
     * Config groups settings, every one of them a String; being inner and Serializable, each
     * instance keeps an implicit reference to its enclosing UserLoginRsp, and Java serialization
     * includes that reference along with the fields.
     */
    public class Config implements Serializable {
        private static final long serialVersionUID = 1L;
        
        /**
         * The URL and path fields are stored verbatim; nothing here checks that they are well
         * formed or joins them with a domain.
         */
        private String addrApiUrl = null;
        private String messageBoxUrl = null;
        private String addrUrl = null;
        private String adminUrl = null;
        private String calUrl = null;
        private String corpDiskName = null;
        private String defaultEmailDomain = null;
        private String diskResPath = null;
        private String driveDomain = null;
        private String groupDiskName = null;
        /**
         * isAddrDebug, isOpenPreview and isSingleServer are strings rather than booleans, so a
         * reader has to compare the text itself; null and any text both pass through untouched.
         */
        private String isAddrDebug = null;
        private String isOpenPreview = null;
        private String isSingleServer = null;
        private String mailUrl = null;
        /**
         * maxBaseFileSize, maxFastFileSize, maxFileNameLength and maxFolderLevel are numbers held
         * as strings, so a caller comparing a limit must parse first: Long.parseLong on a stored
         * 1024 gives 1024, while parsing null or non-digit text throws NumberFormatException.
         */
        private String maxBaseFileSize = null;
        private String maxFastFileSize = null;
        private String maxFileNameLength = null;
        private String maxFolderLevel = null;
        private String personDiskName = null;
        private String previewUrl = null;
        private String regFileName = null;
        private String skinResPath = null;
        
        /**
         * Each accessor pair reads or replaces one field with no copying or validation, so the
         * latest setter call wins.
         */
        public String getAddrApiUrl() {
            return addrApiUrl;
        }
        public void setAddrApiUrl(String addrApiUrl) {
            this.addrApiUrl = addrApiUrl;
        }
        public String getMessageBoxUrl() {
            return messageBoxUrl;
        }
        public void setMessageBoxUrl(String messageBoxUrl) {
            this.messageBoxUrl = messageBoxUrl;
        }
        public String getAddrUrl() {
            return addrUrl;
        }
        public void setAddrUrl(String addrUrl) {
            this.addrUrl = addrUrl;
        }
        public String getAdminUrl() {
            return adminUrl;
        }
        public void setAdminUrl(String adminUrl) {
            this.adminUrl = adminUrl;
        }
        public String getCalUrl() {
            return calUrl;
        }
        public void setCalUrl(String calUrl) {
            this.calUrl = calUrl;
        }
        public String getCorpDiskName() {
            return corpDiskName;
        }
        public void setCorpDiskName(String corpDiskName) {
            this.corpDiskName = corpDiskName;
        }
        public String getDefaultEmailDomain() {
            return defaultEmailDomain;
        }
        public void setDefaultEmailDomain(String defaultEmailDomain) {
            this.defaultEmailDomain = defaultEmailDomain;
        }
        public String getDiskResPath() {
            return diskResPath;
        }
        public void setDiskResPath(String diskResPath) {
            this.diskResPath = diskResPath;
        }
        public String getDriveDomain() {
            return driveDomain;
        }
        public void setDriveDomain(String driveDomain) {
            this.driveDomain = driveDomain;
        }
        public String getGroupDiskName() {
            return groupDiskName;
        }
        public void setGroupDiskName(String groupDiskName) {
            this.groupDiskName = groupDiskName;
        }
        public String getIsAddrDebug() {
            return isAddrDebug;
        }
        public void setIsAddrDebug(String isAddrDebug) {
            this.isAddrDebug = isAddrDebug;
        }
        public String getIsOpenPreview() {
            return isOpenPreview;
        }
        public void setIsOpenPreview(String isOpenPreview) {
            this.isOpenPreview = isOpenPreview;
        }
        public String getIsSingleServer() {
            return isSingleServer;
        }
        public void setIsSingleServer(String isSingleServer) {
            this.isSingleServer = isSingleServer;
        }
        public String getMailUrl() {
            return mailUrl;
        }
        public void setMailUrl(String mailUrl) {
            this.mailUrl = mailUrl;
        }
        /**
         * getMaxBaseFileSize hands back exactly the text that was set, so any parsing or
         * defaulting happens in the caller.
         */
        public String getMaxBaseFileSize() {
            return maxBaseFileSize;
        }
        /**
         * Non-numeric text is accepted here without complaint; the failure only shows up later,
         * when a caller parses the value.
         */
        public void setMaxBaseFileSize(String maxBaseFileSize) {
            this.maxBaseFileSize = maxBaseFileSize;
        }
        public String getMaxFastFileSize() {
            return maxFastFileSize;
        }
        public void setMaxFastFileSize(String maxFastFileSize) {
            this.maxFastFileSize = maxFastFileSize;
        }
        public String getMaxFileNameLength() {
            return maxFileNameLength;
        }
        public void setMaxFileNameLength(String maxFileNameLength) {
            this.maxFileNameLength = maxFileNameLength;
        }
        public String getMaxFolderLevel() {
            return maxFolderLevel;
        }
        public void setMaxFolderLevel(String maxFolderLevel) {
            this.maxFolderLevel = maxFolderLevel;
        }
        public String getPersonDiskName() {
            return personDiskName;
        }
        public void setPersonDiskName(String personDiskName) {
            this.personDiskName = personDiskName;
        }
        public String getPreviewUrl() {
            return previewUrl;
        }
        public void setPreviewUrl(String previewUrl) {
            this.previewUrl = previewUrl;
        }
        public String getRegFileName() {
            return regFileName;
        }
        public void setRegFileName(String regFileName) {
            this.regFileName = regFileName;
        }
        public String getSkinResPath() {
            return skinResPath;
        }
        public void setSkinResPath(String skinResPath) {
            this.skinResPath = skinResPath;
        }
        
    }
    
    /**
     * Power holds one int per feature flag, named in upper case as they stand; like the other
     * nested types it is an inner Serializable class tied to an enclosing UserLoginRsp.
     */
    public class Power implements Serializable {
        private static final long serialVersionUID = 1L;
        
        /**
         * All nineteen flags start at 0, so a Power that is created but never filled reports 0 for
         * every one of them.
         */
        private int DISK = 0;
        private int DISK_PER = 0;
        private int DISK_ENT = 0;
        private int DISK_GROUP = 0;
        private int DISK_CORP_LIB = 0;
        private int DISK_SHARE = 0;
        private int DISK_DELETE = 0;
        private int DISK_PREVIEW = 0;
        private int DISK_HIS_VER = 0;
        private int DISK_DISCUSS = 0;
        private int DISK_FILE_ATTENTION = 0;
        private int DISK_FILE_ATTR = 0;
        private int DISK_FILE_EDIT = 0;
        private int DISK_FILE_LOCK = 0;
        private int DISK_GROUP_PLACE = 0;
        private int DISK_OFFLINE = 0;
        private int DISK_PHOTOS = 0;
        private int DISK_PHOTOS_BACKUP = 0;
        private int DISK_CLIENT_SETUP = 0;
        
        /**
         * Getter names keep the field's upper-case spelling after get, such as getDISK_PER; under
         * JavaBeans naming, a name whose first two letters are capitals keeps its case, so the
         * derived property is DISK_PER, matching the field.
         */
        public int getDISK() {
            return DISK;
        }
        /**
         * The parameter differs from the field only in the case of its first letter, and Java
         * names are case sensitive, so DISK = dISK assigns the field without needing this.
         */
        public void setDISK(int dISK) {
            DISK = dISK;
        }
        public int getDISK_PER() {
            return DISK_PER;
        }
        public void setDISK_PER(int dISK_PER) {
            DISK_PER = dISK_PER;
        }
        public int getDISK_ENT() {
            return DISK_ENT;
        }
        public void setDISK_ENT(int dISK_ENT) {
            DISK_ENT = dISK_ENT;
        }
        public int getDISK_GROUP() {
            return DISK_GROUP;
        }
        public void setDISK_GROUP(int dISK_GROUP) {
            DISK_GROUP = dISK_GROUP;
        }
        public int getDISK_CORP_LIB() {
            return DISK_CORP_LIB;
        }
        public void setDISK_CORP_LIB(int dISK_CORP_LIB) {
            DISK_CORP_LIB = dISK_CORP_LIB;
        }
        public int getDISK_SHARE() {
            return DISK_SHARE;
        }
        public void setDISK_SHARE(int dISK_SHARE) {
            DISK_SHARE = dISK_SHARE;
        }
        public int getDISK_DELETE() {
            return DISK_DELETE;
        }
        public void setDISK_DELETE(int dISK_DELETE) {
            DISK_DELETE = dISK_DELETE;
        }
        public int getDISK_PREVIEW() {
            return DISK_PREVIEW;
        }
        public void setDISK_PREVIEW(int dISK_PREVIEW) {
            DISK_PREVIEW = dISK_PREVIEW;
        }
        public int getDISK_HIS_VER() {
            return DISK_HIS_VER;
        }
        public void setDISK_HIS_VER(int dISK_HIS_VER) {
            DISK_HIS_VER = dISK_HIS_VER;
        }
        public int getDISK_DISCUSS() {
            return DISK_DISCUSS;
        }
        public void setDISK_DISCUSS(int dISK_DISCUSS) {
            DISK_DISCUSS = dISK_DISCUSS;
        }
        public int getDISK_FILE_ATTENTION() {
            return DISK_FILE_ATTENTION;
        }
        public void setDISK_FILE_ATTENTION(int dISK_FILE_ATTENTION) {
            DISK_FILE_ATTENTION = dISK_FILE_ATTENTION;
        }
        public int getDISK_FILE_ATTR() {
            return DISK_FILE_ATTR;
        }
        public void setDISK_FILE_ATTR(int dISK_FILE_ATTR) {
            DISK_FILE_ATTR = dISK_FILE_ATTR;
        }
        public int getDISK_FILE_EDIT() {
            return DISK_FILE_EDIT;
        }
        public void setDISK_FILE_EDIT(int dISK_FILE_EDIT) {
            DISK_FILE_EDIT = dISK_FILE_EDIT;
        }
        public int getDISK_FILE_LOCK() {
            return DISK_FILE_LOCK;
        }
        public void setDISK_FILE_LOCK(int dISK_FILE_LOCK) {
            DISK_FILE_LOCK = dISK_FILE_LOCK;
        }
        public int getDISK_GROUP_PLACE() {
            return DISK_GROUP_PLACE;
        }
        public void setDISK_GROUP_PLACE(int dISK_GROUP_PLACE) {
            DISK_GROUP_PLACE = dISK_GROUP_PLACE;
        }
        public int getDISK_OFFLINE() {
            return DISK_OFFLINE;
        }
        public void setDISK_OFFLINE(int dISK_OFFLINE) {
            DISK_OFFLINE = dISK_OFFLINE;
        }
        public int getDISK_PHOTOS() {
            return DISK_PHOTOS;
        }
        public void setDISK_PHOTOS(int dISK_PHOTOS) {
            DISK_PHOTOS = dISK_PHOTOS;
        }
        public int getDISK_PHOTOS_BACKUP() {
            return DISK_PHOTOS_BACKUP;
        }
        public void setDISK_PHOTOS_BACKUP(int dISK_PHOTOS_BACKUP) {
            DISK_PHOTOS_BACKUP = dISK_PHOTOS_BACKUP;
        }
        public int getDISK_CLIENT_SETUP() {
            return DISK_CLIENT_SETUP;
        }
        public void setDISK_CLIENT_SETUP(int dISK_CLIENT_SETUP) {
            DISK_CLIENT_SETUP = dISK_CLIENT_SETUP;
        }
    }
    
    
    /**
     * User carries the account fields; apart from passSecurityFlag and the nested power, every
     * field is a String, including ids, quotas and usage figures.
     */
    public class User implements Serializable {
        private static final long serialVersionUID = 1L;
        
        private String adminType = null;
        private String comeFrom = null;
        /**
         * corpId and cosId are strings here but ints in ShareUserInfo.UserNumInfo, so comparing
         * values across the two models needs a conversion such as Integer.parseInt.
         */
        private String corpId = null;
        private String cosId = null;
        private String diskStatus = null;
        private String domain = null;
        private String emailDomain = null;
        private String email = null;
        /**
         * The quota and used-storage fields are strings, so computing remaining space means
         * parsing both: a quota of 100 and a usage of 40 give 60 only after Long.parseLong on
         * each.
         */
        private String groupStorageQuota = null;
        private String lang = null;
        private String loginType = null;
        private String logoImg = null;
        /**
         * power is the only object-valued field in User and is null until setPower runs, so a
         * check such as getPower().getDISK() needs a null test first.
         */
        private Power power = null;
        private String privateStorageQuota = null;
        private String rmKey = null;
        private String rmUin = null;
        private String roleId = null;
        private String sid = null;
        private String trueName = null;
        private String usedGroupStorage = null;
        private String usedPrivateStorage = null;
        private String userId = null;
        private String userType = null;
        /**
         * usn is a String here, while UserNumInfo stores its usn as an int.
         */
        private String usn = null;
        /**
         * passSecurityFlag is the only int in User, so it reads 0 rather than null when never set.
         */
        private int passSecurityFlag = 0;
        
        public String getAdminType() {
            return adminType;
        }
        public void setAdminType(String adminType) {
            this.adminType = adminType;
        }
        public String getComeFrom() {
            return comeFrom;
        }
        public void setComeFrom(String comeFrom) {
            this.comeFrom = comeFrom;
        }
        public String getCorpId() {
            return corpId;
        }
        public void setCorpId(String corpId) {
            this.corpId = corpId;
        }
        public String getCosId() {
            return cosId;
        }
        public void setCosId(String cosId) {
            this.cosId = cosId;
        }
        public String getDiskStatus() {
            return diskStatus;
        }
        public void setDiskStatus(String diskStatus) {
            this.diskStatus = diskStatus;
        }
        public String getDomain() {
            return domain;
        }
        public void setDomain(String domain) {
            this.domain = domain;
        }
        public String getEmailDomain() {
            return emailDomain;
        }
        public void setEmailDomain(String emailDomain) {
            this.emailDomain = emailDomain;
        }
        public String getEmail() {
            return email;
        }
        public void setEmail(String email) {
            this.email = email;
        }
        public String getGroupStorageQuota() {
            return groupStorageQuota;
        }
        public void setGroupStorageQuota(String groupStorageQuota) {
            this.groupStorageQuota = groupStorageQuota;
        }
        public String getLang() {
            return lang;
        }
        public void setLang(String lang) {
            this.lang = lang;
        }
        public String getLoginType() {
            return loginType;
        }
        public void setLoginType(String loginType) {
            this.loginType = loginType;
        }
        public String getLogoImg() {
            return logoImg;
        }
        public void setLogoImg(String logoImg) {
            this.logoImg = logoImg;
        }
        
        /**
         * Returns the same Power object that was stored, so changes made through it are seen by
         * every holder of this User.
         */
        public Power getPower() {
            return power;
        }
        public void setPower(Power power) {
            this.power = power;
        }
        public String getPrivateStorageQuota() {
            return privateStorageQuota;
        }
        public void setPrivateStorageQuota(String privateStorageQuota) {
            this.privateStorageQuota = privateStorageQuota;
        }
        public String getRmKey() {
            return rmKey;
        }
        public void setRmKey(String rmKey) {
            this.rmKey = rmKey;
        }
        public String getRmUin() {
            return rmUin;
        }
        public void setRmUin(String rmUin) {
            this.rmUin = rmUin;
        }
        
        public String getRoleId() {
            return roleId;
        }
        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }
        public String getSid() {
            return sid;
        }
        public void setSid(String sid) {
            this.sid = sid;
        }
        public String getTrueName() {
            return trueName;
        }
        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }
        public String getUsedGroupStorage() {
            return usedGroupStorage;
        }
        public void setUsedGroupStorage(String usedGroupStorage) {
            this.usedGroupStorage = usedGroupStorage;
        }
        public String getUsedPrivateStorage() {
            return usedPrivateStorage;
        }
        public void setUsedPrivateStorage(String usedPrivateStorage) {
            this.usedPrivateStorage = usedPrivateStorage;
        }
        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getUserType() {
            return userType;
        }
        public void setUserType(String userType) {
            this.userType = userType;
        }
        public String getUsn() {
            return usn;
        }
        public void setUsn(String usn) {
            this.usn = usn;
        }
        public int getPassSecurityFlag() {
            return passSecurityFlag;
        }
        public void setPassSecurityFlag(int passSecurityFlag) {
            this.passSecurityFlag = passSecurityFlag;
        }
        
        
        
    }
    
    /**
     * Var is the payload reached from UserLoginRsp.getVar; it ties the config and user trees
     * together with the messageBoxTicket and rules strings.
     */
    public class Var implements Serializable {
        private static final long serialVersionUID = 1L;
        
        /**
         * config and user start null, so in a Var with only the strings filled, both branches stay
         * unreachable.
         */
        private Config config = null;
        private User user = null;
        /**
         * messageBoxTicket and rules are kept as raw strings; any structure inside rules is not
         * parsed here.
         */
        private String messageBoxTicket = null;
        private String rules = null;
        
        /**
         * getConfig and getUser return the stored objects themselves, so a caller editing them
         * changes what this Var holds.
         */
        public Config getConfig() {
            return config;
        }
        public void setConfig(Config config) {
            this.config = config;
        }
        public User getUser() {
            return user;
        }
        public void setUser(User user) {
            this.user = user;
        }
        public String getMessageBoxTicket() {
            return messageBoxTicket;
        }
        public void setMessageBoxTicket(String messageBoxTicket) {
            this.messageBoxTicket = messageBoxTicket;
        }
        public String getRules() {
            return rules;
        }
        public void setRules(String rules) {
            this.rules = rules;
        }
    }
    
    /**
     * var is private, so code must go through getVar and setVar; it stays null until setVar is
     * called.
     */
    private Var var = null;
    
    /**
     * getVar returns null on a response whose var was never set, so a chain such as
     * getVar().getUser().getPower() has to check each step.
     */
    public Var getVar() {
        return var;
    }
    
    public void setVar(Var var) {
        this.var = var;
    }
    
}
