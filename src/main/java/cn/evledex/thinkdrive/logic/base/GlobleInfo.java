package cn.evledex.thinkdrive.logic.base;

import cn.evledex.thinkdrive.logic.db.model.UserInfo;

/**
 * 全局信息
 */
public class GlobleInfo {

    /** 云空间用户信息 **/
    public static UserInfo userInfo = null;
    
    /** 是否关闭全局缓存 **/
    public static boolean isClosedGlobleCache = false;


}
