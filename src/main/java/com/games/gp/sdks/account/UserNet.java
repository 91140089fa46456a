/*
 * Builds the account requests sent to the server and turns the replies into User objects. quickReg
 * and login each fill a JSON parameter object and pass it to postAccount, which posts it through
 * GPHttp, reads the protocol head and parses the account body only when the status is positive.
 * Collecting login parameters also updates per-app SharedPreferences counters for login times and
 * distinct login days, and parsing a reply writes registration time, server time and IP into
 * shared global state. Exceptions in these paths are logged and turned into null, or "" for
 * updateUser.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.games.gp.sdks.utils.DataCenter;
import com.games.gp.sdks.net.GPHttp;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UserNet extends BaseNet {
	
	private static final String PARAM_USERNAME = "username";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_UID = "uid";
	private static final String PARAM_ID = "id";
	private static final String REG_TIME = "regTime";
	
	private static final String PARAM_CHANNEL = "channel";
	private static final String LOGIN_TIME = "time";

	/**
	 * Counts calendar days from date1 to date2 using day-of-year values in the default time zone,
	 * adding 365 or 366 for each year from year1 up to year2 minus one. Example: Dec 31 2023 (day
	 * 365) to Jan 1 2024 (day 1) gives 365 + (1 - 365) = 1. When date2's year is earlier, the loop
	 * adds nothing and only the day-of-year difference is returned.
	 */
	public static int differentDays(Date date1,Date date2){
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		int day1= cal1.get(Calendar.DAY_OF_YEAR);
		int day2 = cal2.get(Calendar.DAY_OF_YEAR);
		int year1 = cal1.get(Calendar.YEAR);
		int year2 = cal2.get(Calendar.YEAR);
		if(year1 != year2) {
			int timeDistance = 0 ;
			for(int i = year1 ; i < year2 ; i ++) {
				if(i%4==0 && i%100!=0 || i%400==0) {
					timeDistance += 366;
				} else {
					timeDistance += 365;
				}
			}
			return timeDistance + (day2-day1) ;
		} else {
			return day2-day1;
		}
	}
	
	/**
	 * Returns the stored count, 0 if none and 1 if reading fails; login calls it before
	 * getLoginDays, so the value sent excludes the current login's increment.
	 */
	private int getLoginTimesToday(Context context) {
		try{
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			return prefs.getInt("loginTimes_sdk_", 0);
		}catch (Exception e){
			e.printStackTrace();
		}
		return 1;
	}
	
	private int getLoginDays(Context context) {
		int loginDays = 0;
		try {
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			loginDays = prefs.getInt("loginDays_sdk_", 0);
			int loginTimes = prefs.getInt("loginTimes_sdk_", 0)+1;
			Date date = new Date();
			// The deprecated getters give a year offset from 1900 and a zero-based month, but the
			// sign is only compared for equality, so only a change of calendar day matters.
			int year = date.getYear();
			int month = date.getMonth();
			int day = date.getDate();
			String daySign = year+"_"+month+"_"+day;
			String lastLoginSign = prefs.getString("last_login_day_", "");
			SharedPreferences.Editor editor = prefs.edit();
			// On the first call of a new day the count rises, e.g. 4 to 5, and the day is saved;
			// later calls that day leave it at 5.
			if(!daySign.equals(lastLoginSign)){
				loginDays++;
				editor.putString("last_login_day_", daySign);
				editor.putInt("loginDays_sdk_", loginDays);
			}
			// The times counter rises on every call and nothing here resets it per day.
			editor.putInt("loginTimes_sdk_",loginTimes);
			editor.apply();
		}catch (Exception e){
			e.printStackTrace();
		}
		return loginDays;
	}
	
	private JSONObject getRegExtraParams() {
		return new JSONObject();
	}
	
	/**
	 * id takes precedence over uid; a non-numeric value makes getInt throw, so the whole parse
	 * returns null. The registration time, server time and a non-empty IP are written to shared
	 * state as a side effect.
	 */
	private User parseAccountFromJson(JSONObject jsAccount) {
		try {
			User account = new User();
			
			// UID
			if (jsAccount.has(PARAM_ID)) {
				account.uid = jsAccount.getInt(PARAM_ID);
			} else if (jsAccount.has(PARAM_UID)) {
				account.uid = jsAccount.getInt(PARAM_UID);
			}

			// NAME
			if (jsAccount.has(PARAM_USERNAME))
				account.username = jsAccount.getString(PARAM_USERNAME);
			if(jsAccount.has(PARAM_NICKNAME)){
				account.nickname = jsAccount.getString(PARAM_NICKNAME);
			}
			
			// REG TIME
			if (jsAccount.has(REG_TIME)) {
				account.regTime = jsAccount.getLong(REG_TIME);
				Global.regTime = jsAccount.getLong(REG_TIME);
			}

			// TIME
			if (jsAccount.has(LOGIN_TIME))
				Global.curTime = jsAccount.getLong(LOGIN_TIME);

			// IP
			String ip = jsAccount.optString("ip","");
			if(!TextUtils.isEmpty(ip)){
				DataCenter.SetStringToSp("__ip__",ip);
			}
			return account;
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}
	
	/**
	 * Returns null on any network or parse exception, a protocol holding only the head when the
	 * head is missing or its status is zero or below, and otherwise a body that may be null if
	 * account parsing failed.
	 */
	private Protocol<User> postAccount(final String url, JSONObject paramsJson) {
		try {
			String jStr = GPHttp.postString(url,"", paramsJson);
			final JSONObject result = new JSONObject(jStr);
			Logger.d("login - result " + result.toString());
			
			Protocol<User> protocol = new Protocol<User>();
			protocol.head = parseProtocolHead(result);
			if (protocol.head == null || protocol.head.status <= 0)
				return protocol;
			protocol.body = parseAccountFromJson(result);
			
			return protocol;
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}
	
	public Protocol<User> quickReg(){
		try {
			JSONObject params = getRegExtraParams();
			// The true flag is passed here, while login passes false.
			Utils.fillInstallReferParams(params,true);
			return postAccount(URLConfig.getUrlQuickReg(), params);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}
	
	public Protocol<User> login(String loginName) {
		try {
			Activity activity = GlobalHelper.getmCurrentActivity();
			JSONObject params = new JSONObject();
			params.put(PARAM_USERNAME, loginName);
			params.put("times", "" + getLoginTimesToday(activity));
			params.put("loginDays", "" + getLoginDays(activity));
			params.put("fbId", getFbId(activity));
			Utils.fillInstallReferParams(params,false);
			try {
				// A failure reading this flag is ignored so the login request is still sent
				// without it.
				params.put("fcm", DataCenter.isFcm(activity) ? "1" : "0");
			}catch (Exception e){
			}
			params.put(PARAM_CHANNEL,String.valueOf(1));
			return postAccount(URLConfig.getUrlUserLogin(), params);
			
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return null;
		}
	}
	/**
	 * Reads the "aid" column from the first row of the attribution provider; it returns "" when
	 * there is no resolver, no cursor or no row, and returns "" after an exception unless a value
	 * was already read. The cursor is always closed in finally.
	 */
	public String getFbId(Context context) {
		String fbId = "";
		Cursor myCursor = null;
		try {
			ContentResolver contentResolver = context.getContentResolver();
			if (contentResolver == null) return "";
			Uri myURI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");
			String[] myColumns = {"aid"};
			myCursor = contentResolver.query(myURI, myColumns, null, null, null);
			if (myCursor == null) return "";
			if (myCursor.moveToFirst()) {
				fbId = myCursor.getString(myCursor.getColumnIndex("aid"));
				Logger.e("fbId=="+fbId );
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null) {
				myCursor.close();
			}
		}
		return fbId;
	}
	/**
	 * Returns the server's raw reply string, or "" when building or sending the request throws.
	 */
	public String updateUser(String nickname, String phone, String token){
		try {
			JSONObject params = new JSONObject();
			params.put(PARAM_NICKNAME,nickname);
			params.put("phone",phone);
			params.put("token",token);
			return GPHttp.postString(URLConfig.getUrlUpdateUser(),"", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
