/*
 * Password-change request holding the old and new password as String fields, null until set; it
 * passes itself as BaseRequest's type argument.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class PwdModifyReq extends BaseRequest<PwdModifyReq> {

	
	private String oldps;   //原密码

    private String password;    //新密码

	public String getOldps() {
		return oldps;
	}

	public void setOldps(String oldps) {
		this.oldps = oldps;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
