/*
 * Downloads one url on the calling thread into a ".tmp" file beside the target, then renames it
 * into place only once the whole body has arrived, so a half-written file never sits under the
 * final name. A non-200 answer, an exception or a failed rename gives false.
 */
package com.games.gp.sdks.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one url into dirPath + fileName on the calling thread.
 */
public class SynFileDownloader {
	private final String fileName;
	private final String url;
	private final String dirPath;

	public SynFileDownloader(String fileName, String url, String dirPath) {
		this.fileName = fileName;
		this.url = url;
		this.dirPath = dirPath;
	}

	public boolean download() {
		File target = new File(dirPath, fileName);
		File tmp = new File(dirPath, fileName + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			conn.disconnect();
			return tmp.renameTo(target);
		} catch (Exception e) {
			Logger.e("download failed " + url + ": " + e);
			// Removes whatever part of the download reached the tmp file, so the next attempt
			// starts from an empty file.
			tmp.delete();
			return false;
		}
	}
}
