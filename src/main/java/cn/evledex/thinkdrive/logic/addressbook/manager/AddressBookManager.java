/*
 * Fetches the department and user address book by posting a fixed XML request to the address API,
 * then relays the parsed AddressBookInfo to an IGetAddressBookListener. The root request and the
 * full request both go through getAdressBookList. The last request started is kept in a field so
 * that closeAdressBookListRequest can cancel it. Each new request overwrites that field, so only
 * the latest one can be cancelled.
 */
package cn.evledex.thinkdrive.logic.addressbook.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.addressbook.interfaces.IAddressBookManager;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IGetAddressBookListener;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

public class AddressBookManager implements IAddressBookManager{
    
    private final String TAG = "AddressBookManager";
    /**
     * Holds only the most recent request; earlier requests keep running if getAdressBookList is
     * called again.
     */
    private AsyncHttpRequest getPhotoBackFileListRequest = null;

    @Override
    public void getRootAdressBookList(final Context context, final IGetAddressBookListener listener) {
        getAdressBookList(context, listener);
    }

    @Override
    public void getAdressBookList(final Context context, final IGetAddressBookListener listener) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        paramBuilder.append("<object>");
        paramBuilder.append("<string name=\"corpId\">1</string>");
        paramBuilder.append("<int name=\"deptId\">0</int>");
        paramBuilder.append("<int name=\"depth\">0</int>");
        paramBuilder.append("<int name=\"dataType\">2</int>");
        paramBuilder.append("<int name=\"diskType\">1</int>");
        paramBuilder.append("</object>");
        // GlobleInfo.userInfo must be set before this runs; while it is null this line throws
        // NullPointerException.
        String url = GlobleInfo.userInfo.getAddrApiUrl()+"?func=addr:listDeptUserInfo";
        
        getPhotoBackFileListRequest = AsyncHttpUtil.SimplePostRequest(
                ThinkDriveHttpApiUtil.getFullUrl(url), paramBuilder.toString(),
                AddressBookInfo.class, new ICustomJsonRequestListener<AddressBookInfo>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(AddressBookInfo responseInfo) {
                        if (listener != null) {
                            // On success the listener first gets the whole var object and then its
                            // result list, in that order. With a null listener the response is
                            // dropped.
                            listener.onSuccessCallbackRsp(responseInfo.var);
                            listener.onSuccessCallback(responseInfo.var.getResultList());
                        }
                    }

                    @Override
                    public void onFailed(int statusCode, String errorStr) {
                        if (listener != null) {
                            // The status code and error text from the HTTP layer are passed on
                            // unchanged.
                            listener.onFailCallback(statusCode, errorStr);
                        }
                    }
                    
                });
        
    }
    
    @Override
    public void closeAdressBookListRequest() {
        if (getPhotoBackFileListRequest != null) {
            getPhotoBackFileListRequest.cancel();
        }
    }

}
