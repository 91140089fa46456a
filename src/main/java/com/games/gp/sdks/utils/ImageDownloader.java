/*
 * Keeps a local file cache of images and config files fetched by URL. Each method maps a URL to a
 * file name with FileUtil.getFileNameFromDownloadUrl. It joins that name to one of three
 * directories resolved through Sysgetter.getPath (the ad picture path, the config path or the app
 * icon path), creating the directory first. Missing files are fetched with SynFileDownloader, and
 * a cached image that BitmapFactory cannot decode is deleted. The path and has methods only check
 * whether the file exists and never download.
 */
package com.games.gp.sdks.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageDownloader {
	public ImageDownloader(Context context) {
	}

	/**
	 * Deletes the cached ad picture for url if present; the name comes from the URL as given, with
	 * no http-to-https rewrite.
	 */
	public void delPic(String url) {
		String localPicDir = Sysgetter.getPath(Constants.getAdPicPath());
		FileUtil.sureDirExists(localPicDir);
		String filename = FileUtil.getFileNameFromDownloadUrl(url);
		String destpath = localPicDir + filename;
		File picFile = new File(destpath);
		if (picFile.exists()) {
			picFile.delete();
		}
	}

	public void downloadFile(String url) {
		try {
			// Runs the download on a new thread so the caller returns at once; the other overload
			// downloads on the caller's thread.
			Thread thread = new Thread() {
				public void run() {
					String localDir = Sysgetter.getPath(Constants.getConfigPath());
					FileUtil.sureDirExists(localDir);
					String filename = FileUtil.getFileNameFromDownloadUrl(url);
					SynFileDownloader downloader = new SynFileDownloader(filename, url, localDir);
					downloader.download();
				}
			};
			thread.start();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public void downloadFile(String fileDir, String url) {
		try {
			FileUtil.sureDirExists(fileDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(url);
			SynFileDownloader downloader = new SynFileDownloader(filename, url, fileDir);
			downloader.download();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

	public Bitmap getAdPic(String urlParam) {
		try {
			String localPicDir = Constants.getAdPicPath();
			String url = urlParam;
			// replace rewrites every "http:" in the string, not only the scheme, and the cache
			// file name is then derived from the rewritten URL.
			if (url.startsWith("http:")) {
				url = url.replace("http:", "https:");
			}
			localPicDir = Sysgetter.getPath(localPicDir);
			FileUtil.sureDirExists(localPicDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(url);
			String destpath = localPicDir + filename;
			File picFile = new File(destpath);
			if (picFile.exists()) {
				// A null decode means the cached file is unreadable; deleting it lets the download
				// below write a fresh copy to the same destpath.
				Bitmap map = BitmapFactory.decodeFile(destpath);
				if (map == null) {
					picFile.delete();
				} else {
					return map;
				}
			}

			SynFileDownloader downloader = new SynFileDownloader(filename, url, localPicDir);
			downloader.download();
			return BitmapFactory.decodeFile(destpath);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Returns "" when the ad picture is not cached or an error is raised, so callers test for an
	 * empty string rather than null.
	 */
	public String getAdPicPath(String urlParam) {
		try {
			String localPicDir = Sysgetter.getPath(Constants.getAdPicPath());
			FileUtil.sureDirExists(localPicDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(urlParam);
			String destpath = localPicDir + filename;
			File picFile = new File(destpath);
			if (picFile.exists()) {
				return destpath;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}

	/**
	 * Unlike the URL getters, this method deletes a file that fails to decode, starts no new
	 * download and returns null.
	 */
	public Bitmap getLocalPic(String picPath) {
		try {
			File picFile = new File(picPath);
			if (picFile.exists()) {
				Bitmap map = BitmapFactory.decodeFile(picPath);
				if (map == null) {
					picFile.delete();
				} else {
					return map;
				}
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	public Bitmap getPic(String url) {
		try {
			// A URL with no '.' at all returns null before the cache directory is touched.
			if (!url.contains(".")) {
				return null;
			}
			if (url.startsWith("http:")) {
				url = url.replace("http:", "https:");
			}
			String localPicDir = Sysgetter.getPath(Constants.getAppIconPath());
			FileUtil.sureDirExists(localPicDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(url);
			String destpath = localPicDir + filename;
			File picFile = new File(destpath);

			// A cached file that decodes is returned at once; a corrupt one is deleted, fetched
			// again and decoded once more.
			if (picFile.exists()) {
				Bitmap map = BitmapFactory.decodeFile(destpath);
				if (map == null) {
					picFile.delete();
					SynFileDownloader downloader = new SynFileDownloader(filename, url, localPicDir);
					downloader.download();
					Logger.i("download1 " + url + " success");
					return BitmapFactory.decodeFile(destpath);
				}
				return map;
			}
			File path = new File(localPicDir);

			SynFileDownloader downloader = new SynFileDownloader(filename, url, localPicDir);
			downloader.download();
			Logger.i("download2 " + url + " success " + path.exists() + ", " + path.getAbsolutePath());
			return BitmapFactory.decodeFile(destpath);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	public String getPicPath(String url) {
		try {
			String localPicDir = Sysgetter.getPath(Constants.getAppIconPath());
			FileUtil.sureDirExists(localPicDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(url);
			String destpath = localPicDir + filename;
			File picFile = new File(destpath);
			if (picFile.exists()) {
				return destpath;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return "";
	}

	// 获取图片，本地不存在时不会触发下载，直接返回null；本地文件损坏时重新下载
	public Bitmap getPicWithoutDownload(String urlParam) {
		try {
			if (!urlParam.contains(".")) {
				return null;
			}
			String url = urlParam;
			if (url.startsWith("http:")) {
				url = url.replace("http:", "https:");
			}
			String localPicDir = Sysgetter.getPath(Constants.getAppIconPath());
			FileUtil.sureDirExists(localPicDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(url);
			String destpath = localPicDir + filename;
			File picFile = new File(destpath);
			if (picFile.exists()) {
				Bitmap map = BitmapFactory.decodeFile(destpath);
				if (map == null) {
					picFile.delete();
					SynFileDownloader downloader = new SynFileDownloader(filename, url, localPicDir);
					downloader.download();
					return BitmapFactory.decodeFile(destpath);
				}
				return map;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return null;
	}

	/**
	 * Tests only that the file exists in the app icon directory, so a corrupt file still counts as
	 * present.
	 */
	public boolean hasPic(String url) {
		try {
			String localPicDir = Sysgetter.getPath(Constants.getAppIconPath());
			FileUtil.sureDirExists(localPicDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(url);
			String destpath = localPicDir + filename;
			File picFile = new File(destpath);
			if (picFile.exists()) {
				return true;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return false;
	}

	/**
	 * Same test as hasPic but against the config directory, where downloadFile(url) stores its
	 * files.
	 */
	public boolean isHasFile(String url) {
		try {
			String localPicDir = Sysgetter.getPath(Constants.getConfigPath());
			FileUtil.sureDirExists(localPicDir);
			String filename = FileUtil.getFileNameFromDownloadUrl(url);
			String destpath = localPicDir + filename;
			File picFile = new File(destpath);
			if (picFile.exists()) {
				return true;
			}
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
		return false;
	}
}
