/*
 * Models a response listing share users: a Var payload holds resultList, a list of UserNumInfo
 * records carrying ids, a department id, a permission string, a name, a security string and an int
 * usn. The toString calls nest, so ShareUserInfo prints its Var, which prints the list, which in
 * turn prints each record.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.util.List;

public class ShareUserInfo extends BaseResponse {
    private static final long serialVersionUID = 1L;
    
    /**
     * Static nested record for one user entry; corpId, cosId and usn are ints that read 0 when
     * unset, while the id and text fields read null.
     */
    public static class UserNumInfo {
        
        private int corpId = 0;
        private int cosId = 0;
        private String deptId = null;
        private String permission = null;
        private String rmUin = null;
        private String userId = null;
        private String userName = null;
        private String userSecurity = null;
        private int usn = 0;
        
        public int getCorpId() {
            return corpId;
        }
        public void setCorpId(int corpId) {
            this.corpId = corpId;
        }
        public int getCosId() {
            return cosId;
        }
        public void setCosId(int cosId) {
            this.cosId = cosId;
        }
        public String getDeptId() {
            return deptId;
        }
        public void setDeptId(String deptId) {
            this.deptId = deptId;
        }
        public String getPermission() {
            return permission;
        }
        public void setPermission(String permission) {
            this.permission = permission;
        }
        public String getRmUin() {
            return rmUin;
        }
        public void setRmUin(String rmUin) {
            this.rmUin = rmUin;
        }
        public String getUserId() {
            return userId;
        }
        public void setUserId(String userId) {
            this.userId = userId;
        }
        public String getUserName() {
            return userName;
        }
        public void setUserName(String userName) {
            this.userName = userName;
        }
        public String getUserSecurity() {
            return userSecurity;
        }
        public void setUserSecurity(String userSecurity) {
            this.userSecurity = userSecurity;
        }
        public int getUsn() {
            return usn;
        }
        public void setUsn(int usn) {
            this.usn = usn;
        }
        
        @Override
        public String toString() {
            // The label is spelled userNumInfo with a lower-case first letter, so an entry with
            // only userName set to x prints as userNumInfo [corpId=0, cosId=0, deptId=null,
            // permission=null, rmUin=null, userId=null, userName=x, userSecurity=null, usn=0].
            return "userNumInfo [corpId=" + corpId + ", cosId=" + cosId + ", deptId=" + deptId + ", permission="
                    + permission + ", rmUin=" + rmUin + ", userId=" + userId + ", userName=" + userName
                    + ", userSecurity=" + userSecurity + ", usn=" + usn + "]";
        }
    }
    
    public static class Var {
        
        /**
         * resultList is public as well as exposed through accessors, and it is null rather than an
         * empty list until set, so code iterating it has to check for null first.
         */
        public List<UserNumInfo> resultList = null;
        
        public List<UserNumInfo> getResultList() {
            return resultList;
        }
        
        public void setResultList(List<UserNumInfo> resultList) {
            this.resultList = resultList;
        }
        
        @Override
        public String toString() {
            return "Var [resultList=" + resultList + "]";
        }
    }
    
    /**
     * var is public and null by default; when unset, toString prints ShareUserInfo [var=null].
     */
    public Var var = null;
    
    public Var getVar() {
        return var;
    }
    
    public void setVar(Var var) {
        this.var = var;
    }
    
    @Override
    public String toString() {
        return "ShareUserInfo [var=" + var + "]";
    }
}
