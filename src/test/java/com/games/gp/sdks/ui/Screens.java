package com.games.gp.sdks.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.games.gp.sdks.Wait;
import com.games.gp.sdks.inf.SDKCallbackInf;
import com.games.gp.sdks.utils.UnityHelper;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;

/** Test helpers: views of the shown dialogs, and the game's callbacks as initAPI sets them. */
public class Screens {
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public static <T extends View> T find(Dialog dialog, Class<T> type) {
		return find(dialog.getWindow().getDecorView(), type);
	}

	/** The dialog on top once the UI thread has run what was posted. */
	public static Dialog top() {
		Wait.until(() -> true);
		return ShadowDialog.getLatestDialog();
	}

	public static WebView shownPage(Dialog dialog) {
		return find(dialog, WebView.class);
	}

	/** Like GPSDK.initAPI(act, ..., null, object): each event goes to that Unity object; no game data. */
	public static SDKCallbackInf callbacksTo(final String object) {
		return (SDKCallbackInf) Proxy.newProxyInstance(SDKCallbackInf.class.getClassLoader(),
				new Class<?>[]{SDKCallbackInf.class}, (proxy, method, args) -> {
					if (method.getReturnType() == String.class) {
						return "";
					}
					if (method.getReturnType() == void.class) {
						UnityHelper.UnitySendMessage(object, method.getName(), String.valueOf(args[0]));
					}
					return null;
				});
	}
}
