/*
 * Keeps account records on the device and runs login and quick registration through UserNet.
 * Records live in a preference file named splr_ plus URLConfig.getFlag(), keyed by username with a
 * JSON value. The last-used username sits under spllu in the matching spv_ file. login and
 * quickReg save a successful result and set Global.curAccount, and fastLogin chooses between them
 * from the stored records and reports the outcome through GlobalHelper.getConnectImpl().
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserBiz {

	private static final String PARAM_UID = "uid";
	private static final String PARAM_NICKNAME = "nickname";
	private static final String PARAM_USERNAME = "username";
	private static final String REG_TIME = "regTime";

	/**
	 * Cached only by getInstance. The public constructor makes independent instances that share
	 * the same preference files.
	 */
	private static UserBiz instance = null;

	private UserNet accountNet;
	private Context mContext;

	public UserBiz(Context context) {
		mContext = context;
		accountNet = new UserNet();
	}

	/**
	 * 更新用户记录
	 * 
	 * @param oldUsername
	 *            老用户名
	 * @param newRecord
	 *            新的用户信息
	 */
	private void changeLoginRecord(String oldUsername, User newRecord) {
		// Net effect: the old username key is gone, and the new record is stored under its own
		// username and becomes the last login.
		if (newRecord == null) {
			return;
		}
		// 先删除老账户，注意：删除最近登录用户名要在删除登录记录之前
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);
		// 更新最近一次登录用户名
		saveLastLoginUsername(newRecord.username);
		// 更新登录记录
		saveLoginRecord(newRecord);
	}

	private void changeLoginRecord(String oldUsername, String newUsername) {
		// Precondition: when newUsername is non-null, a stored record must exist for oldUsername,
		// because the lookup result is changed directly. A null newUsername rewrites the record
		// under its old name.
		User newUser = getLoginRecord(oldUsername);
		if (newUsername == null) {
			newUsername = oldUsername;
		} else {
			newUser.username = newUsername;
		}
		// 先删除老账户，注意：删除最近登录用户名要在删除登录记录之前
		deleteLastLoginUsername();
		deleteLoginRecord(oldUsername);
		// 更新最近一次登录用户名
		saveLastLoginUsername(newUsername);
		// 更新登录记录
		saveLoginRecord(newUser);
	}

	/**
	 * 将Json字符串转换为Account类，注意Json只携带Account数据，不带result等字段
	 * 
	 * @param jsonStr
	 *            Json字符串
	 * @return 返回转换后的Account类
	 */
	private User convertToAccount(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);
			User user = new User();
			// Absent keys leave the User field at its default. A non-integer uid throws, and the
			// method then returns null.
			if (json.has(PARAM_UID)) {
				user.uid = json.getInt(PARAM_UID);
			}
			if (json.has(PARAM_NICKNAME)) {
				user.nickname = json.getString(PARAM_NICKNAME);
			}
			if (json.has(PARAM_USERNAME)) {
				user.username = json.getString(PARAM_USERNAME);
			}
			if (json.has(REG_TIME)) {
				user.regTime = json.optLong(REG_TIME, 0);
			}
			return user;
		} catch (Exception e) {
			Logger.d("将Json字符串转换为Account类异常");
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 将Account类转换成Json字符串，注意为了本地保存，只转换uid、nickname、username、regTime字段
	 * 
	 * @param user
	 *            将要转换的Account类
	 * @return 返回转换后的Json字符串
	 */
	private String convertToAccountJsonStr(User user) {
		try {
			JSONObject json = new JSONObject();
			json.put(PARAM_UID, user.uid);
			if (user.nickname != null && !"".equals(user.nickname)) {
				json.put(PARAM_NICKNAME, user.nickname);
			}
			// org.json's put removes the key when the value is null, so a null username is simply
			// not stored.
			json.put(PARAM_USERNAME, user.username);
			json.put(REG_TIME, user.regTime);
			return json.toString();
		} catch (Exception e) {
			Logger.d("将Account类转换为Json字符串异常");
			Logger.printStackTrace(e);
		}
		return null;
	}

	public static UserBiz getInstance(Context context) {
		if (instance == null || instance.mContext == null) {
			instance = new UserBiz(context);
		}
		return instance;
	}

	/**
	 * 保存最近一次登录账号
	 * 
	 * @param username
	 *            用户名
	 */
	private void saveLastLoginUsername(String username) {
		// 保存最后一次登录账号
		String spvFileName = "spv_" + URLConfig.getFlag();
		RecordUtil.writeRecord(mContext, spvFileName, "spllu", username);
	}

	/**
	 * 删除最近一次登陆的账号，并将最近一次登陆账号项更新为登陆记录中的最后一条 删除后调用 saveLastLoginUsername 新增字段 使用前请先删除登录记录
	 */
	public void deleteLastLoginUsername() {
		String spvFileName = "spv_" + URLConfig.getFlag();
		// 删除保存的账号
		RecordUtil.removeRecord(mContext, spvFileName, "spllu");
		// 更新最后一次登陆账号
		ArrayList<User> allRecords = getLoginRecords();
		// 更新最近登录账号，如果没有登录记录则不用更新最近登录账号
		if (allRecords != null && allRecords.size() > 0) {
			User account = allRecords.get(allRecords.size() - 1);
			if (account != null) {
				saveLastLoginUsername(account.username);
			}
		}
		Logger.d("deleteLastLoginUsername and replace lastLoginRecord");
	}

	/**
	 * 删除自动登陆记录
	 * 
	 * @param username
	 */
	public void deleteLoginRecord(String username) {
		String splrFileName = "splr_" + URLConfig.getFlag();
		RecordUtil.removeRecord(mContext, splrFileName, username);
		String lastLoginUsername = getLastLoginUsername();
		// A replacement is chosen only when the removed user was the last login.
		// deleteLastLoginUsername does not call back into this method, so there is no loop.
		if (lastLoginUsername != null && lastLoginUsername.equals(username)) {
			deleteLastLoginUsername();// 删除最新的登陆账号
		}
	}

	/**
	 * 自动登录：没有本地登录记录时快速注册，否则用本地用户名登录，结果通过 GlobalHelper.getConnectImpl() 回调
	 * 
	 * @return 自动注册/登录后返回的解析
	 */
	public Protocol<User> fastLogin() {
		Protocol<User> result = new Protocol<User>();
		result.body = UserAPI.getLastLoginRecord(mContext);
		if (result.body == null) {
			Logger.d("fastLogin : reg");
			result = UserAPI.quickReg(mContext);
			if (result != null && result.body != null) {
				GlobalHelper.getConnectImpl().onRegResult(true);
			} else {
				GlobalHelper.getConnectImpl().onRegResult(false);
			}
		} else {
			// Set before calling login(), because login copies Global.regTime into the returned
			// user.
			Global.regTime = result.body.regTime;

			Logger.d("fastLogin : login use local uname : " + result.body.username);
			// login and quickReg return a Protocol even on failure, so failure shows as a null
			// body. Exactly one of the two callbacks fires per call.
			result = UserAPI.login(mContext, result.body.username);
			if (result != null && result.body != null) {
				GlobalHelper.getConnectImpl().onLoginResult(true);
			} else {
				GlobalHelper.getConnectImpl().onLoginResult(false);
			}
		}
		return result;
	}

	/**
	 * 获取本地最近一个登陆账号，用户可能首次进入，没有本地最近一个登陆账号
	 * 
	 * @return 返回最近登录账号信息
	 */
	public User getLastLoginRecord() {
		// Null on first run, when no last username is stored or its record is missing.
		return getLoginRecord(getLastLoginUsername());
	}

	/**
	 * 获取最近一个登陆账号
	 * 
	 * @return 返回找到的最后一个登陆记录，没有则为null
	 */
	public String getLastLoginUsername() {
		String spvFileName = "spv_" + URLConfig.getFlag();
		return RecordUtil.readRecord(mContext, spvFileName, "spllu");
	}

	/**
	 * 获取登录记录
	 * 
	 * @param username
	 *            用户名
	 * @return 返回指定的用户信息
	 */
	public User getLoginRecord(String username) {
		if (username == null || "".equals(username)) {
			return null;
		}
		ArrayList<User> allRecords = getLoginRecords();
		if (allRecords == null || allRecords.size() <= 0) {
			return null;
		}

		for (User account : allRecords) {
			if (account.username.equals(username)) {
				return account;
			}
		}
		return null;
	}

	/**
	 * 读取登陆记录
	 * 
	 * @return 返回所有的登陆记录(包括最近的一条登陆)
	 */
	public ArrayList<User> getLoginRecords() {
		ArrayList<User> records = new ArrayList<User>();

		String splrFileName = "splr_" + URLConfig.getFlag();
		HashMap<String, String> allRecord = RecordUtil.readAllRecord(mContext, splrFileName);
		// Returns null rather than an empty list when the file holds nothing. Entries that fail to
		// parse are skipped, so a non-null empty list is also possible.
		if (allRecord != null && allRecord.size() > 0) {
			for (Map.Entry<String, String> entry : allRecord.entrySet()) {
				User record = convertToAccount(entry.getValue());
				if (record != null) {
					records.add(record);
				}
			}
			Collections.sort(records);
			return records;
		}
		return null;
	}

	public Protocol<User> login(String username) {
		Protocol<User> result;
		try {
			result = accountNet.login(username);
			if (result == null) {
				result = new Protocol<User>();
			} else {
				if (result.head != null) {
					// Server status -1 removes the local record for this username.
					if (result.head.status == -1) {// 账户异常，删除此账号
						deleteLoginRecord(username);
					}
				}
			}
			// 登陆结果解析
			if (result.body != null) {

				// The stored regTime comes from Global.regTime, and username is set to the one
				// requested, whatever the server sent.
				result.body.regTime = Global.regTime;
				result.body.username = username;

				saveLastLoginUsername(result.body.username);
				saveLoginRecord(result.body);// 保存最近一次登录的账号信息

				Global.curAccount = result.body;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			result = new Protocol<>();
		}
		return result;
	}

	/**
	 * 快速注册
	 * 
	 * @return 返回注册结果
	 */
	public Protocol<User> quickReg() {
		Protocol<User> result;
		try {
			result = accountNet.quickReg();
			if (result == null) {
				result = new Protocol<User>();
			}
			// 注册结果解析
			if (result != null && result.body != null) {
				saveLastLoginUsername(result.body.username);
				saveLoginRecord(result.body);
				// On success the caller receives the login result, not the registration result.
				result = login(result.body.username);
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
			result = new Protocol<User>();
		}
		return result;
	}

	/**
	 * 保存用户登录记录
	 * 
	 * @param account
	 *            用户信息
	 */
	public void saveLoginRecord(User account) {
		if (account == null) {
			return;
		}
		String splrFileName = "splr_" + URLConfig.getFlag();// 存储登录数据
		// Keyed by username, so saving an existing name replaces its record. The saved user also
		// becomes the last login.
		RecordUtil.writeRecord(mContext, splrFileName, account.username, convertToAccountJsonStr(account));
		saveLastLoginUsername(account.username);
	}

	/**
	 * 更新昵称
	 * 
	 * @param nickname
	 *            新昵称
	 * @param username
	 *            用户名
	 */
	public void updateNickname(String nickname, String username) {
		// 获取老记录
		User user = getLoginRecord(username);
		// Preconditions: a stored record exists for username, and Global.curAccount is non-null.
		user.nickname = nickname;
		// 更新本地缓存
		changeLoginRecord(username, user);
		// 更新Global.curAccount
		Global.curAccount.nickname = nickname;
	}

	/**
	 * 更新用户信息
	 * 
	 * @param nickname
	 *            新昵称
	 * @param phone
	 *            手机号
	 * @param token
	 *            token
	 * @return
	 */
	public String updateUser(String nickname, String phone, String token) {
		// Only calls the server. Local records and Global.curAccount stay unchanged.
		return accountNet.updateUser(nickname, phone, token);
	}

	/**
	 * 更新用户名
	 * 
	 * @param newUsername
	 *            新用户名
	 * @param oldUsername
	 *            用户名
	 */
	public void updateUsername(String newUsername, String oldUsername) {
		// Changes only local records and Global.curAccount, with no server call here. It has the
		// same preconditions as updateNickname.
		changeLoginRecord(oldUsername, newUsername);
		// 更新Global.curAccount
		Global.curAccount.username = newUsername;
	}
}
