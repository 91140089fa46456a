package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Play asset delivery (the Play Store can't be had here). Its store is the folder a
 * run names with -Dassetpacks.dir=DIR, pack P being DIR/P/. fetch downloads a pack into the app's
 * files (assetpacks/P/), reporting PENDING, DOWNLOADING (bytes so far, after each file),
 * TRANSFERRING and COMPLETED to the listeners, one step at a time on the main thread; a failed copy
 * reports FAILED (-100, internal error); a pack the store lacks fails the fetch (-2, pack
 * unavailable). cancel stops a download before it completes (CANCELED). Its downloads never wait
 * for Wi-Fi, so there is no cellular download to confirm.
 */
public class AssetPackManager {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<AssetPackStateUpdateListener> listeners = new CopyOnWriteArrayList<AssetPackStateUpdateListener>();
	private final Map<String, AssetPackState> states = Collections.synchronizedMap(new HashMap<String, AssetPackState>());
	private final Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());
	private final Set<String> canceled = Collections.synchronizedSet(new HashSet<String>());

	AssetPackManager(Context context) {
		this.context = context;
	}

	public void registerListener(AssetPackStateUpdateListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(AssetPackStateUpdateListener listener) {
		listeners.remove(listener);
	}

	public Task<AssetPackStates> fetch(List<String> packNames) {
		Map<String, AssetPackState> fetched = new HashMap<String, AssetPackState>();
		for (String pack : packNames) {
			String store = System.getProperty("assetpacks.dir");
			File source = new File(store == null ? "" : store, pack);
			if (store == null || !source.isDirectory()) {
				return Task.failed(new Exception("Asset Pack Download Error(-2): pack " + pack + " is not available"));
			}
			List<File> files = new ArrayList<File>();
			list(source, files);
			long total = 0;
			for (File f : files) {
				total += f.length();
			}
			fetched.put(pack, new AssetPackState(pack, AssetPackStatus.PENDING, 0, 0, total));
			if (downloading.add(pack)) {
				canceled.remove(pack);
				step(pack, source, files, -1, 0, total);
			}
		}
		return Task.completed(new AssetPackStates(fetched));
	}

	public AssetPackStates cancel(List<String> packNames) {
		Map<String, AssetPackState> result = new HashMap<String, AssetPackState>();
		for (String pack : packNames) {
			if (downloading.contains(pack)) {
				canceled.add(pack);
			}
			if (states.containsKey(pack)) {
				result.put(pack, states.get(pack));
			}
		}
		return new AssetPackStates(result);
	}

	public AssetLocation getAssetLocation(String packName, String assetPath) {
		File file = new File(packDir(packName), assetPath);
		return file.isFile() ? new AssetLocation(file.getAbsolutePath(), file.length()) : null;
	}

	public Task<Void> removePack(String packName) {
		delete(packDir(packName));
		states.remove(packName);
		return Task.completed(null);
	}

	public Task<Integer> showCellularDataConfirmation(Activity activity) {
		return Task.failed(new IllegalStateException("no download is waiting for Wi-Fi"));
	}

	/** Step k of a download: -1 pending, 0..n-1 copy file k, n transferring, n+1 completed. */
	private void step(final String pack, final File source, final List<File> files, final int k, final long done, final long total) {
		main.post(new Runnable() {
			@Override
			public void run() {
				File target = packDir(pack);
				if (canceled.remove(pack)) {
					delete(target);
					report(pack, AssetPackStatus.CANCELED, 0, done, total);
					return;
				}
				long bytes = done;
				int status = k < 0 ? AssetPackStatus.PENDING : k < files.size() ? AssetPackStatus.DOWNLOADING
						: k == files.size() ? AssetPackStatus.TRANSFERRING : AssetPackStatus.COMPLETED;
				if (status == AssetPackStatus.DOWNLOADING) {
					File from = files.get(k);
					File to = new File(target, source.toURI().relativize(from.toURI()).getPath());
					try {
						to.getParentFile().mkdirs();
						Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						report(pack, AssetPackStatus.FAILED, -100, bytes, total);
						return;
					}
					bytes += from.length();
				}
				report(pack, status, 0, bytes, total);
				if (status != AssetPackStatus.COMPLETED) {
					step(pack, source, files, k + 1, bytes, total);
				}
			}
		});
	}

	private void report(String pack, int status, int errorCode, long bytes, long total) {
		AssetPackState state = new AssetPackState(pack, status, errorCode, bytes, total);
		states.put(pack, state);
		if (status == AssetPackStatus.COMPLETED || status == AssetPackStatus.FAILED || status == AssetPackStatus.CANCELED) {
			downloading.remove(pack);
		}
		for (AssetPackStateUpdateListener listener : listeners) {
			listener.onStateUpdate(state);
		}
	}

	private File packDir(String pack) {
		return new File(context.getFilesDir(), "assetpacks/" + pack);
	}

	private static void list(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		for (File f : children) {
			if (f.isDirectory()) {
				list(f, out);
			} else {
				out.add(f);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
