package com.games.gp.sdks.utils;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	public static String read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}

	/**
	 * The encoding of the packed config asset is not part of this source, so nothing is decoded:
	 * the config reads fall back to their defaults.
	 */
	public static String readEncrypt(String data, int key) throws IOException {
		throw new IOException("encoded config is not readable in this build");
	}

	public static void sureDirExists(String dir) {
		new File(dir).mkdirs();
	}

	/**
	 * The last path segment, so the http: and https: forms of a url give the same name.
	 */
	public static String getFileNameFromDownloadUrl(String url) {
		String name = Uri.parse(url).getLastPathSegment();
		return name == null ? String.valueOf(url.hashCode()) : name;
	}

	public static String readFile(File file) throws IOException {
		return read(new FileInputStream(file));
	}

	public static void writeFile(File file, String content) throws IOException {
		File dir = file.getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes("UTF-8"));
		out.close();
	}

	public static JSONArray readJSONArray(File file) throws Exception {
		return new JSONArray(readFile(file));
	}

	public static JSONObject readJSONObject(File file) {
		try {
			return new JSONObject(readFile(file));
		} catch (Exception e) {
			return null;
		}
	}

	public static void writeJSONArray(String path, JSONArray array) throws IOException {
		writeFile(new File(path), array.toString());
	}

	public static void writeJSONObject(String path, JSONObject object) throws IOException {
		writeFile(new File(path), object.toString());
	}
}
