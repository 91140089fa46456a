package com.unity3d.player;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.games.gp.sdks.SDKMainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Unity game (the engine is not part of this project). It starts the app as
 * Android does (Application, then the launcher activity) and then does what the game's C# scripts
 * do: it reads a calls file, one static call a line, such as
 * <pre>
 *   com.games.gp.sdks.account.PermissionAPI.reqPermission(1, "Obj", "OnPerm")
 *   GPSDK.initAPI($activity, true, null, "SDKObject")
 * </pre>
 * and invokes each by reflection as Unity's CallStatic does through JNI (package-private classes
 * too). After each call it lets the main looper and the SDK's threads run, answers the permission
 * requests Android would show, and prints the return value; UnityPlayer prints each
 * UnitySendMessage. A line "grant &lt;permission&gt;" grants that permission as a player would;
 * "tap &lt;text&gt;" taps the view showing that text on the dialog in front (or its nearest clickable
 * parent, as Android's touch handling does), and each dialog that appears is printed, as is each
 * notification; alarms fire when they fall due; "back" presses Back on the dialog on screen;
 * "wait &lt;seconds&gt;" lets the game run (main looper clock included) that long.
 * Arguments are JSON values, $activity is the running activity (or its Application), $proxy a
 * callback object the game hands over (as Unity's AndroidJavaProxy: it prints each call), a JSON
 * array is a String[] or JSONArray and a JSON object a JSONObject. {@code X.getInstance().m(...)}
 * calls m on what the static getter returns, as C# does with CallStatic then Call.
 * The game servers' stand-in runs beside it, seeded from -Dgameserver.seed=FILE.
 * Run: mvn -B -q test -Dtest=UnityHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	private static final String[] PACKAGES = {"", "com.games.gp.sdks.", "com.games.gp.sdks.account.",
			"com.games.gp.sdks.pay.", "com.games.gp.sdks.ads.", "com.games.gp.sdks.game.theroad.",
			"com.games.gp.sdks.login.api.", "com.games.gp.sdks.logoff.", "com.games.gp.sdks.user.rank.net.",
			"com.games.gp.sdks.analysis.", "com.games.gp.sdks.analysis.firebase.", "com.games.gp.sdks.google.",
			"com.games.gp.sdks.facebook.", "com.games.gp.sdks.aab.", "com.games.gp.sdks.logs.",
			"com.games.gp.sdks.applog.", "com.games.gp.sdks.net."};

	private Activity activity;
	private ShadowActivity.PermissionsRequest answered;
	private Dialog shown;
	private final java.util.Set<android.app.Notification> notified = new java.util.HashSet<android.app.Notification>();

	@Test
	public void run() throws Exception {
		String file = System.getProperty("calls");
		gameserver.GameServer.start();
		activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
		settle(300);
		if (file == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (line.startsWith("grant ")) {
				Shadows.shadowOf(activity.getApplication()).grantPermissions(line.substring(6).trim());
				continue;
			}
			if (line.equals("back")) {
				org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
				settle(Integer.getInteger("settleMillis", 1500));
				continue;
			}
			if (line.startsWith("tap ")) {
				tap(line.substring(4).trim());
				settle(Integer.getInteger("settleMillis", 1500));
				continue;
			}
			if (line.startsWith("wait ")) {
				for (long end = System.currentTimeMillis() + 1000 * Long.parseLong(line.substring(5).trim()); System.currentTimeMillis() < end; Thread.sleep(20)) {
					Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
					printNotifications();
				}
				continue;
			}
			try {
				Object ret = call(line);
				settle(Integer.getInteger("settleMillis", 1500));
				System.out.println("=> " + ret);
			} catch (Throwable e) {
				Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
				System.out.println("!! " + cause);
			}
		}
	}

	private Object call(String line) throws Exception {
		Object on = null;
		int chain = line.indexOf("().");
		if (chain > 0 && chain == line.indexOf('(')) {
			on = call(line.substring(0, chain + 2));
			line = on.getClass().getName() + line.substring(chain + 2);
		}
		int open = line.indexOf('(');
		String target = line.substring(0, open).trim();
		String args = line.substring(open + 1, line.lastIndexOf(')'));
		String className = target.substring(0, target.lastIndexOf('.'));
		String methodName = target.substring(target.lastIndexOf('.') + 1);
		Class<?> clazz = null;
		for (String p : PACKAGES) {
			try {
				clazz = Class.forName(p + className);
				break;
			} catch (ClassNotFoundException ignored) {
			}
		}
		if (clazz == null) {
			throw new ClassNotFoundException(className);
		}
		JSONArray values = new JSONArray("[" + args.replace("$activity", "\"\\u0000activity\"").replace("$proxy", "\"\\u0000proxy\"") + "]");
		for (Method m : clazz.getDeclaredMethods()) {
			if (!m.getName().equals(methodName) || m.getParameterCount() != values.length()) {
				continue;
			}
			Object[] converted = convert(m.getParameterTypes(), values);
			if (converted != null) {
				m.setAccessible(true);
				return m.invoke(on, converted);
			}
		}
		throw new NoSuchMethodException(line);
	}

	private Object[] convert(Class<?>[] types, JSONArray values) throws Exception {
		Object[] out = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object v = values.get(i);
			Class<?> t = types[i];
			if ("\u0000activity".equals(v) && t.isAssignableFrom(activity.getClass())) {
				out[i] = activity;
			} else if ("\u0000proxy".equals(v) && t.isInterface()) {
				out[i] = Proxy.newProxyInstance(t.getClassLoader(), new Class<?>[]{t}, (p, m, a) -> {
					if (m.getDeclaringClass() == Object.class) {
						return m.getName().equals("equals") ? (Object) (p == a[0])
								: m.getName().equals("hashCode") ? (Object) System.identityHashCode(p) : "proxy " + t.getName();
					}
					System.out.println("  (Unity proxy) " + t.getSimpleName() + "." + m.getName() + describe(a));
					return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
			} else if ("\u0000activity".equals(v) && t.isInstance(activity.getApplication())) {
				out[i] = activity.getApplication();
			} else if (v == org.json.JSONObject.NULL && !t.isPrimitive()) {
				out[i] = null;
			} else if (v instanceof String && t == String.class) {
				out[i] = v;
			} else if (v instanceof Boolean && (t == boolean.class || t == Boolean.class)) {
				out[i] = v;
			} else if (v instanceof Number && (t == int.class || t == Integer.class)) {
				out[i] = ((Number) v).intValue();
			} else if (v instanceof Number && (t == long.class || t == Long.class)) {
				out[i] = ((Number) v).longValue();
			} else if (v instanceof Number && (t == float.class || t == Float.class)) {
				out[i] = ((Number) v).floatValue();
			} else if (v instanceof Number && (t == double.class || t == Double.class)) {
				out[i] = ((Number) v).doubleValue();
			} else if (v instanceof org.json.JSONObject && t == org.json.JSONObject.class) {
				out[i] = v;
			} else if (v instanceof JSONArray && t == JSONArray.class) {
				out[i] = v;
			} else if (v instanceof JSONArray && t == String[].class) {
				JSONArray a = (JSONArray) v;
				String[] s = new String[a.length()];
				for (int j = 0; j < s.length; j++) {
					s[j] = a.getString(j);
				}
				out[i] = s;
			} else {
				return null;
			}
		}
		return out;
	}

	/** Runs the main looper until nothing new has happened for quietMillis. */
	private void settle(int quietMillis) throws InterruptedException {
		long quietSince = System.currentTimeMillis();
		int seen = UnityPlayer.messages.size();
		long end = System.currentTimeMillis() + 60000;
		long clock = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < quietMillis && System.currentTimeMillis() < end) {
			// the main looper's clock keeps pace with the real one, so delayed tasks come due
			long now = System.currentTimeMillis();
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
			clock = now;
			answerPermissionRequests();
			printDialog();
			printNotifications();
			runStartedActivities(activity);
			if (UnityPlayer.messages.size() != seen) {
				seen = UnityPlayer.messages.size();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Does Android's part for the activities the game started: one started for a result (a
	 * stand-in's sign-in or share screen) runs, and its result goes back to the game's
	 * onActivityResult; any other (a browser, the store) is printed.
	 */
	public static void runStartedActivities(Activity activity) {
		ShadowActivity game = Shadows.shadowOf(activity);
		java.util.List<android.content.Intent> seen = new java.util.ArrayList<android.content.Intent>();
		ShadowActivity.IntentForResult forResult;
		while ((forResult = game.getNextStartedActivityForResult()) != null) {
			android.content.Intent intent = forResult.intent;
			seen.add(intent);
			if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
				continue; // answered as a permission request
			}
			if (forResult.requestCode < 0 || intent.getComponent() == null) {
				System.out.println("  (Android starts " + intent + ")");
				continue;
			}
			System.out.println("  (Android starts " + intent + " for a result)");
			try {
				Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				Activity started = Robolectric.buildActivity(screen, intent).setup().get();
				ShadowActivity shadow = Shadows.shadowOf(started);
				game.receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
			} catch (Exception e) {
				System.out.println("  (no screen answers: " + e + ")");
			}
		}
		android.content.Intent started;
		while ((started = game.getNextStartedActivity()) != null) {
			boolean printed = false;
			for (android.content.Intent i : seen) {
				printed |= i.filterEquals(started);
			}
			if (!printed) {
				System.out.println("  (Android starts " + started + ")");
			}
		}
	}


	/** The arguments of a proxy call, an SDK object as its public fields. */
	private static String describe(Object[] args) {
		StringBuilder out = new StringBuilder("(");
		for (int i = 0; args != null && i < args.length; i++) {
			Object a = args[i];
			if (a != null && a.getClass().getName().startsWith("com.games.")) {
				StringBuilder fields = new StringBuilder();
				for (Field f : a.getClass().getFields()) {
					try {
						fields.append(fields.length() == 0 ? "" : ", ").append(f.getName()).append('=').append(f.get(a));
					} catch (IllegalAccessException ignored) {
					}
				}
				a = "{" + fields + "}";
			}
			out.append(i == 0 ? "" : ", ").append(a);
		}
		return out.append(")").toString();
	}

	/** Prints a dialog that has come up: its texts, in order. */
	private void printDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog != shown && dialog.isShowing() && dialog.getWindow() != null) {
			shown = dialog;
			List<String> texts = new ArrayList<String>();
			collect(dialog.getWindow().getDecorView(), texts);
			System.out.println("  (screen shows a dialog: " + String.join(" | ", texts) + ")");
		}
	}

	/** Fires the alarms that have fallen due, then prints each notification that has come up: its title and text. */
	private void printNotifications() {
		org.robolectric.shadows.ShadowAlarmManager alarms = Shadows.shadowOf((android.app.AlarmManager) activity
				.getSystemService(android.content.Context.ALARM_SERVICE));
		for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
				alarms.fireAlarm(alarm);
			}
		}
		for (android.app.Notification n : Shadows.shadowOf((android.app.NotificationManager) activity
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (notified.add(n)) {
				System.out.println("  (a notification comes up: " + n.extras.getString(android.app.Notification.EXTRA_TITLE)
						+ " | " + n.extras.getString(android.app.Notification.EXTRA_TEXT) + ")");
			}
		}
	}

	private static void collect(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof android.webkit.WebView && ((android.webkit.WebView) view).getUrl() != null) {
			texts.add("page " + ((android.webkit.WebView) view).getUrl());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	/** The player taps the view showing the text on the dialog in front. */
	private static void tap(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
		System.out.println(view == null ? "!! no \"" + text + "\" on screen" : "  (the player taps " + text + ")");
		for (View v = view; v != null && v.getParent() instanceof View; v = (View) v.getParent()) {
			if (v.getParent() instanceof android.widget.AdapterView) { // a row of a list
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		while (view != null && !view.isClickable() && view.getParent() instanceof View) { // the touch goes on to a clickable parent
			view = (View) view.getParent();
		}
		if (view != null) {
			view.performClick();
		}
	}

	/** The view whose text is the given one, or whose first line is. */
	private static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && (((TextView) view).getText() + "\n").startsWith(text + "\n")) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Answers each new permission request with the permission's state, as Android's dialog would. */
	private void answerPermissionRequests() {
		ShadowActivity.PermissionsRequest r = Shadows.shadowOf(activity).getLastRequestedPermission();
		if (r != null && r != answered) {
			answered = r;
			int[] results = new int[r.requestedPermissions.length];
			for (int i = 0; i < results.length; i++) {
				results[i] = activity.checkSelfPermission(r.requestedPermissions[i]);
			}
			System.out.println("  (Android answers " + Arrays.toString(r.requestedPermissions) + " with "
					+ Arrays.toString(results) + ")");
			android.content.Intent data = new android.content.Intent()
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", r.requestedPermissions)
					.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
			Shadows.shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
					r.requestCode, Activity.RESULT_OK, data);
		}
	}
}
