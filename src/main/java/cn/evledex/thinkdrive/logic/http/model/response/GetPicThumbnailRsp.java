/*
 * Wraps one download URL in a Var under a BaseResponse subclass; both the Var and its URL stay
 * null until their setters run.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;

public class GetPicThumbnailRsp extends BaseResponse {

    private static final long serialVersionUID = 1L;

    // 返回的具体数据结构
    private Var var = null;

    public Var getVar() {
        return var;
    }

    public void setVar(Var var) {
        this.var = var;
    }

    /**
     * 返回结果数据内容
     *
     */
    public class Var implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Stored as given with no format check, so an empty or relative string passes through
         * unchanged.
         */
        private  String downloadUrl  =null;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }
        
        
    }

}
