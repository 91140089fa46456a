package com.games.gp.sdks.obb;

/**
 * Encapsulates data about the available XAPK files.
 */
public class XAPKFile {

    /**
     * True if the APK is considered the main file in the expansion APK scheme.
     */
    final public boolean mIsMain;

    /**
     * The version of the APK that the file was uploaded against.
     */
    final public int mFileVersion;

    /**
     * The size of the file in bytes.
     */
    final public long mFileSize;

    /**
     * 构造.
     *
     * @param isMain      是否是开启main
     * @param fileVersion 文件的版本
     * @param fileSize    文件的大小
     */
    public XAPKFile(boolean isMain, int fileVersion, long fileSize) {
        // These fields are final and set only here; ObbHelper passes the app version code and the
        // expected byte count.
        mIsMain = isMain;
        mFileVersion = fileVersion;
        mFileSize = fileSize;
    }
}
