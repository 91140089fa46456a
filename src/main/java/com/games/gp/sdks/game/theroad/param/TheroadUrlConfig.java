/*
 * Builds full endpoint URLs for the account, archive, mail and PVP calls. Each getter joins the
 * host from getHost with one of the path constants. Both parts are read at call time and nothing
 * is cached, so a change in the server node or in a public path field shows up in the next URL
 * built.
 */
package com.games.gp.sdks.game.theroad.param;

import com.games.gp.sdks.net.HostHelper;

/**
 * 主要用于TheRoad接口地址URL的管理
 */

public class TheroadUrlConfig {
		
	/**
	 * These paths are public and not final, so any code can reassign them. Each is appended after
	 * the host's trailing slash, so a path must not start with one.
	 */
	public static String URL_ACCOUNT_LOGIN1 					= "user/login1";
	public static String URL_ACCOUNT_LOGIN2 					= "user/login2";
	public static String URL_ACCOUNT_HEART 						= "user/heart";
	public static String URL_ACCOUNT_UPDATANICKNAME				= "user/updateNickname";
	/**
	 * The only path with an api/ prefix; it is joined to the same host as the others.
	 */
	public static String URL_ACCOUNT_CHANGENICKNAME				= "api/user/changeNickname";
	
	public static String URL_ARCHIVE_UPLOAD						= "arc/set";
	public static String URL_ARCHIVE_GETMY						= "arc/getMy";
	/**
	 * Backs getUrl_getRivalArchive, which ArchiveNet.getRivalArchive posts to.
	 */
	public static String URL_ARCHIVE_GETRINAL					= "arc/getRival";
	
	public static String URL_MAIL_GET 							= "mail/get";
	public static String URL_MAIL_DEL 							= "mail/rm";
	
	public static String URL_PVP_GETRANK						= "pvp/getRank";
	public static String URL_PVP_FINDRIVAL						= "pvp/findRival";
	public static String URL_PVP_SETRANK						= "pvp/setRank";
	public static String URL_PVP_FIGHTDATAFIND					= "pvp/fightDataFind";
	public static String URL_PVP_MYRANKINFO						= "pvp/fetchMyRankInfo";
	
	private static String getHost() {
		return "https://" + HostHelper.getServerNode() + "gameserver.example/";
	}
//----------------------------------------------------------------------------------------------------
//----------------------------账户系统---------------------------------------------------------------
//----------------------------------------------------------------------------------------------------

	/**
	 * 第一次登录
	 */
	public static String getUrl_Login1() {
		return getHost() + URL_ACCOUNT_LOGIN1;
	}
	
	
	/**
	 * 第二次登录
	 */
	public static String getUrl_Login2() {
		return getHost() + URL_ACCOUNT_LOGIN2;
	}
	
	
	/**
	 * 心跳
	 */
	public static String getUrl_Heart() {
		return getHost() + URL_ACCOUNT_HEART;
	}
	
	
	/**
	 * 更新昵称
	 */
	public static String getUrl_UpdataNickName() {
		return getHost() + URL_ACCOUNT_UPDATANICKNAME;
	}
	/**
	 * 更新昵称
	 *api/user/changeNickname
	 */
	public static String getUrl_ChangeNickName() {
		// Used by AccountNet.updateNickName, which TheroadGameUser calls to rename the user.
		return getHost() + URL_ACCOUNT_CHANGENICKNAME;
	}
	
//----------------------------------------------------------------------------------------------------
//----------------------------存档系统---------------------------------------------------------------
//----------------------------------------------------------------------------------------------------
	
	/**
	 * 上传存档
	 */
	public static String getUrl_UploadArchive() {
		return getHost() + URL_ARCHIVE_UPLOAD;
	}
	
	/**
	 * 获取存档
	 */
	public static String getUrl_getMyArchive() {
		return getHost() + URL_ARCHIVE_GETMY;
	}
	
	/**
	 * 获取对手存档
	 */
	public static String getUrl_getRivalArchive() {
		return getHost() + URL_ARCHIVE_GETRINAL;
	}
	
//----------------------------------------------------------------------------------------------------
//----------------------------邮件系统---------------------------------------------------------------
//----------------------------------------------------------------------------------------------------
	
	/**
	 * 获取邮件
	 */
	public static String getUrl_MailGet() {
		return getHost() + URL_MAIL_GET;
	}
	
	/**
	 * 删除邮件
	 */
	public static String getUrl_MailDel() {
		// MailNet.receiveMails posts to this URL.
		return getHost() + URL_MAIL_DEL;
	}
	
//----------------------------------------------------------------------------------------------------
//----------------------------PVP---------------------------------------------------------------
//----------------------------------------------------------------------------------------------------
	
	/**
	 * 获取PVP排名
	 */
	public static String getUrl_PVPGet() {
		// Each PVP getter builds its host afresh and adds one pvp/ path.
		return getHost() + URL_PVP_GETRANK;
	}
	
	/**
	 * 发现敌人
	 */
	public static String getUrl_PVPFINDRIVAL() {
		return getHost() + URL_PVP_FINDRIVAL;
	}
	
	/**
	 * 提交战绩
	 */
	public static String getUrl_PVPSETRANK() {
		return getHost() + URL_PVP_SETRANK;
	}
	
	/**
	 * 查询决斗数据
	 */
	public static String getUrl_PVPFIGHTDATAFIND() {
		return getHost() + URL_PVP_FIGHTDATAFIND;
	}
	
	/**
	 * 获取个人排名信息
	 *URL_PVP_MYRANKINFO
	 */
	public static String getUrl_PVPMYRANKINFO() {
		// Resolves to the host followed by pvp/fetchMyRankInfo.
		return getHost() + URL_PVP_MYRANKINFO;
	}
    
}
