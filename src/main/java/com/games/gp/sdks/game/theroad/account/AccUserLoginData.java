/*
 * Holds the logged-in account's platform and game identity as one process-wide object reached
 * through Instance(). Only the guid is persisted, in shared preferences under "account_guid".
 * Every other field lives in memory only and starts at its default on each launch. TheroadGameUser
 * and TheroadParam read this object whenever the guest login flag is false.
 */
package com.games.gp.sdks.game.theroad.account;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccUserLoginData {
	
	private static AccUserLoginData instance = null;
	/**
	 * Creates the object on the first call and returns that same object on each later call.
	 */
	public static AccUserLoginData Instance() {
		if (instance == null) {
			instance = new AccUserLoginData();
		}
		return instance;
	}
	
	// 平台相关数据
	private String mPlatType; 								// 渠道
	private String mPlatPass = ""; 							// 密码
	private String mPlatUserName = ""; 						// 用户名
	private String mPlatUserId = "";	 					// 平台用户id
	
	// 游戏内与账户相关
	private String mServerID = ""; 							//服务器id
	private String mGuid = ""; 								//账户id
	
	private String mnickname = "";					// 角色昵称
	private long mregtime = 0;						// 注册时间
	
	private int mLoginPlatType;						// 登录方式
	
	private AccUserLoginData(){		
	}
	
	public String getGuid() {
		// Replaces the cached field with the stored value on every call, with "" when nothing is
		// stored, so storage written through setGuid is the real source of the value.
		mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "account_guid","");
		return mGuid;
	}

	public int getLoginPlatType() {
		return mLoginPlatType;
	}

	public String getMnickname() {
		return mnickname;
	}

	public long getMregtime() {
		return mregtime;
	}

	public String getPlatPass() {
		return mPlatPass;
	}

	public String getPlatUserId() {
		return mPlatUserId;
	}

	public String getPlatUserName() {
		return mPlatUserName;
	}

	public String getServerID() {
		return mServerID;
	}

	public String getmPlatType() {
		return mPlatType;
	}

	public void setGuid(String mGuid) {
		this.mGuid = mGuid;
		GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "account_guid",mGuid);
	}

	public void setLoginPlatType(int mLoginPlatType) {
		this.mLoginPlatType = mLoginPlatType;
	}

	public void setMnickname(String mnickname) {
		this.mnickname = mnickname;
	}

	public void setMregtime(long mregtime) {
		this.mregtime = mregtime;
	}

	public void setPlatPass(String mPlatPass) {
		this.mPlatPass = mPlatPass;
	}

	public void setPlatUserId(String mPlatUserId) {
		this.mPlatUserId = mPlatUserId;
	}

	public void setPlatUserName(String mPlatUserName) {
		this.mPlatUserName = mPlatUserName;
	}

	public void setServerID(String mServerID) {
		this.mServerID = mServerID;
	}

	public void setmPlatType(String mPlatType) {
		this.mPlatType = mPlatType;
	}
	
	
}
