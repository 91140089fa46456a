package com.games.gp.sdks.user;

import android.app.Activity;

import com.games.gp.sdks.account.UserImpl;
import com.games.gp.sdks.inf.IModule;
import com.games.gp.sdks.utils.GlobalHelper;
import com.games.gp.sdks.utils.internal.DefGameUser;

/**
 * Installs the SDK account as the user (and, until the game sets its own, the game user).
 */
public class UserModule implements IModule {
	@Override
	public void InitModule(Activity activity) {
		UserImpl user = new UserImpl();
		GlobalHelper.setUserImpl(user);
		if (GlobalHelper.getGameUser() instanceof DefGameUser) {
			GlobalHelper.setGameUser(user);
		}
	}
}
