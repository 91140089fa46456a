/*
 * Static entry points that build a new UserBiz on every call and delegate to it.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.utils.GlobalHelper;

public class UserAPI {

	public static User getLastLoginRecord(Context context){
		UserBiz ub = new UserBiz(context);
		return ub.getLastLoginRecord();
	}
	
	/**
	 * Prefers Global.curAccount, then the stored last login. Returns an empty string when neither
	 * exists or the lookup throws.
	 */
	public static String getUid() {
		try {
			User acc = Global.curAccount==null? new UserBiz(GlobalHelper.getmCurrentActivity()).getLastLoginRecord() : Global.curAccount;
			if (acc != null) {
				return String.valueOf(acc.uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	//通过用户名登录
	public static Protocol<User> login(Context context, String username){
		UserBiz ub;
		ub = new UserBiz(context);
		return ub.login(username);
	}
	
	//快速注册
	public static Protocol<User> quickReg(Context context){
		UserBiz ub = new UserBiz(context);
		return ub.quickReg();
	}
	
}
