package cn.evledex.thinkdrive.logic.addressbook.interfaces;

import android.content.Context;

/**
 * Both loads are asynchronous. Results and errors come back only through IGetAddressBookListener,
 * never as return values.
 */
public interface IAddressBookManager {
    
    /**
     * 获取根部门通讯录
     * @param context 上下文
     * @param listener 回调监听
     */
    public void getRootAdressBookList(final Context context, final IGetAddressBookListener listener);
    
    /**
     * 获取通讯录列表
     * @param context 上下文
     * @param listener 回调监听
     */
    public void getAdressBookList(final Context context, final IGetAddressBookListener listener);
    
    /**
     * 取消通讯录列表请求
     */
    public void closeAdressBookListRequest();
    
}
