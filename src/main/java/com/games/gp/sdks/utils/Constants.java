/*
 * Holds fixed key and file names for stored preferences and files, a few mutable static settings,
 * and builders for storage paths. The path methods are recomputed on every call from the current
 * activity's package name, so they follow whichever activity GlobalHelper reports at that moment.
 */
package com.games.gp.sdks.utils;

import android.app.Activity;

public class Constants
{

	public static final String SP_MAIL_KEY = "mail";
	
	public static final String SP_VARIABLE = "spv";
	
	public static final String SP_KEY_LAST_LOGIN_USERNAME = "spllu";
	
	public static final String LOGIN_APPID_KEY = "login_appid_key";
	
	public static final String LOGIN_VERSIONCODE_KEY = "login_versioncode_key";
	
	public static final String LOGIN_CHANNELID_KEY = "login_channelid_key";
	
	public static final String SP_DELETE_MAIL_ID_KEY = "delete_mail_id";
	

	public static final String FILE_INFOS = "file_infos";
	
	public static final String AD_PIC_FILE = "adpic";
	
	public static final String AD_PIC_RESOURCE = "ad_pic_resource";


	private static final String ICON = "icon/";

	private static final String PIC = "pic/";
	
	private static final String VIDEO = "video";


	public static final String INIT_AD_KEY = "init_ad";

	public static final String INIT_AD_FILE = "init_ad_file";


	public static final String SP_KEY_WEBPAGE = "web_page";

	public static final String SP_MAIL_FILE = "mail_file";
	
	public static final String SP_WEBPAGE_FILE = "webpage";
	
	/** SharedPreferences name for last login */
	public static final String SP_LOGIN_RECORD = "splr";
	
	/** SharedPreferences name for token record */
	public static final String SP_TOKEN_RECORD = "sptr";
	
	public static final String LOGIN_TYPE_FILE = "login_type_file";

	public static final String SHOW_AD = "show_ad";


	public static final String USER_SEX_FILE = "user_sex_file";
	
	public static final String USER_SEX_KEY = "user_sex";
	
	public static final String ACTIVITY_AD_KEY = "activity_ad";

	public static final String ACTIVITY_AD_FILE = "activity_ad_file";
	
	/**
	 * Plain mutable statics, not final: any code can change them at runtime, and every reader sees
	 * the change.
	 */
	public static int api=2;
	
	public static boolean isNeedFrame=true;



  
	public static String logInitJson = "";
	
	//是否发送日志
	public static boolean isSendLog = true;
	


	private static String getAppPath()
	{
		// App files go under the root's app/ folder and user data under users/. With package
		// com.example.game, getAppIconPath gives ".globalmobigame/com.example.game/app/icon/".
		return getPathRoot() + "/app/"; 
	}

	public static String getAppIconPath()
	{
		return getAppPath() + ICON;
	}




	public static String getAdPicPath()
	{
		return getAppPath() + PIC;
	}
	
	public static String getAppVideoPath()
	{
		// VIDEO has no trailing slash, so this path ends in "app/video", and a file name needs its
		// own separator.
		return getAppPath() + VIDEO;
	}
	
	public static String getDownloadingPath()
	{
		return getBasePath() + "download/";
	}

	public static String getConfigPath()
	{
		return getBasePath() + "configs/";
	}
	
	public static String getRecordPath()
	{
		return getBasePath() + "records/";
	}
	
	private static String getBasePath()
	{
		return getPathRoot() + "/users/";
	}

	
	public static int[] arrLogInit = null;

	private static String getPathRoot()
	{
		Activity activity = GlobalHelper.getmCurrentActivity();
		if(null == activity)
		{
			// With no current activity the root is empty, so every path starts at "/":
			// getConfigPath then gives "/users/configs/".
			return "";
		}
		
		// A relative path with no leading slash, so the code that opens it decides the base
		// directory.
		return ".globalmobigame/" + activity.getPackageName();
	}


}
