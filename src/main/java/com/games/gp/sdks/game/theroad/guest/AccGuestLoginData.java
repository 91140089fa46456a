/*
 * Keeps the guest session and the login mode in one process-wide object. The guest guid, the login
 * mode and the per-account flags from setisBdSuc are stored in shared preferences. The server id,
 * nickname and mregtime live only in memory. The mode is cached in mLoginStatus once a known value
 * is read, and setGuestLogin updates both the cache and storage so the two stay in step.
 */
package com.games.gp.sdks.game.theroad.guest;

import com.games.gp.sdks.utils.GPSharePreSaver;
import com.games.gp.sdks.utils.GlobalHelper;

public class AccGuestLoginData {
	
	private static AccGuestLoginData instance = null;
	public static AccGuestLoginData Instance() {
		if(instance == null){
			instance = new AccGuestLoginData();
		}
		return instance;
	}
	
	private String mServerID = "";			//服务器id
	private String mGuid = "";              //用户id
	private String mnickname = "";			// 角色昵称
	private long mregtime = 0;				// 注册时间
	
	private boolean isBdSuc;
	
	private LoginStatus mLoginStatus = LoginStatus.NONE;
	
	private AccGuestLoginData(){
	}
	
	public String getServerID() {
		return mServerID;
	}
	public void setServerID(String mServerID) {
		this.mServerID = mServerID;
	}
	
	public String getGuid() {
		mGuid = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "guest_guid", "");
		return mGuid;
	}
	
	public void setGuid(String mGuid) {
		this.mGuid = mGuid;
		GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "guest_guid",mGuid);
	}
	public String getMnickname() {
		return mnickname;
	}
	public void setMnickname(String mnickname) {
		this.mnickname = mnickname;
	}
	public long getMregtime() {
		return mregtime;
	}
	public void setMregtime(long mregtime) {
		this.mregtime = mregtime;
	}
	
	public boolean getGuestLogin() {
		// NONE means nothing is cached yet, so storage is read again. A stored 0 gives GUEST and
		// true, and a stored 1 gives ACCOUNT and false. An absent or unknown value stays NONE,
		// returns false and is read again on the next call.
		if(mLoginStatus == LoginStatus.NONE){
			int stored = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), "login_status",LoginStatus.NONE.value);
			mLoginStatus = LoginStatus.parse(stored);
		}	
		return mLoginStatus == LoginStatus.GUEST;
	}

	public void setGuestLogin(boolean isGuestLogin) {
		// This setter cannot return the mode to NONE; passing false always records ACCOUNT.
		this.mLoginStatus =  isGuestLogin ? LoginStatus.GUEST : LoginStatus.ACCOUNT;		
		GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), "login_status", mLoginStatus.value);
	}
	
	private enum LoginStatus{
		NONE(-1), GUEST(0), ACCOUNT(1);
		int value; 
		LoginStatus(int i){
			value = i; 
		} 
		/**
		 * Searches the constants in order. An int that matches no value falls back to NONE; for
		 * example, parse(5) returns NONE.
		 */
		public static LoginStatus parse(int i) { 
			LoginStatus ret = NONE;
			for(LoginStatus s : LoginStatus.values()){  //遍历所有类型
				if(i == s.value) {  //根据参数int匹配返回相应的对象
					ret = s; 
					break; 
				} 
			} 
			return ret; 
		}
	}
	public boolean isBdSuc(String accountName) {
		// The key is the account name plus "_bdsuc", so each account has its own flag. Only a
		// stored 1 counts as true; any other number or a missing key gives false.
		int stored = GPSharePreSaver.get(GlobalHelper.getmCurrentActivity(), accountName+"_bdsuc", 0);
		if(stored == 1){
			return true;
		}else{
			return false;
		}
	}

	public void setisBdSuc(String accountName, boolean isBdSuc) {
		GPSharePreSaver.set(GlobalHelper.getmCurrentActivity(), accountName+"_bdsuc", isBdSuc?1:0);
	}
}
