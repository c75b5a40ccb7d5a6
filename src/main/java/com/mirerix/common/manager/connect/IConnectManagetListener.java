/*
 * Callbacks raised around connecting, the login result with its session and error, and login
 * completion.
 */
package com.mirerix.common.manager.connect;

public interface IConnectManagetListener {
	public void onBeforeConnect();
	public void onAfterConnect();
	public void onResult(boolean login_ok , int session ,String errmsg);	// 結果
	public void onLoginComplete();
	public void onLoginError(String msg);
}
