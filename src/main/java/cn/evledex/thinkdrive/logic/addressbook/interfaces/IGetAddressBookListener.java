package cn.evledex.thinkdrive.logic.addressbook.interfaces;

import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo;

import java.util.List;

/**
 * For one successful response, AddressBookManager calls onSuccessCallbackRsp and then
 * onSuccessCallback. On error it calls only onFailCallback.
 */
public interface IGetAddressBookListener {
    /**
     * json结果回调信息
     * @param rsp 参数
     */
    public void onSuccessCallbackRsp(AddressBookInfo.Var rsp);
    
    /**
     * 获取通讯录列表时列表的回调信息
     * @param deptList 部门列表
     */
    public void onSuccessCallback(List<AddressBookInfo.DeptList> deptList);
    
    /**
     * 获取通讯录列表出错的回调
     * @param statusCode
     * @param errorStr
     */
    public void onFailCallback(int statusCode, String errorStr);
}
