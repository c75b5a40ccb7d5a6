/*
 * Callback with a single notification hook that takes no arguments.
 */
package com.mirerix.common.account;

public interface IAccountListener {

	void onComplete();//通知成功更新
}
