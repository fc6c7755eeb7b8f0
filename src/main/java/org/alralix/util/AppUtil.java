/*
 * Device and storage helpers behind one static instance. It builds a device info string and image
 * file paths under PathUtil's directories. It also measures the internal and external cache
 * directories and clears their contents.
 */
package org.alralix.util;

import android.content.Context;
import android.os.Build;

import org.alralix.config.IConfig;

import java.io.File;
import java.util.Locale;

/**
 * 设备信息与缓存
 */
public class AppUtil {

    private static final AppUtil instance = new AppUtil();

    public static AppUtil getInstance() {
        return instance;
    }

    /**
     * 设备信息, 例如 "brand=Xiaomi;model=MI 6;release=8.0.0;sdk=26"
     */
    public String collectBasicInfo() {
        return "brand=" + Build.BRAND + ";model=" + Build.MODEL + ";release=" + Build.VERSION.RELEASE
                + ";sdk=" + Build.VERSION.SDK_INT;
    }

    /**
     * 图片文件 name.jpg, 在文件目录的 image/ 下
     */
    public File getImgFilePath(Context context, String name) {
        // generatePath creates the image directory when it is missing, but not the file itself.
        return new File(PathUtil.getInstance().generatePath(context, IConfig.PATH_IMAGE), name + ".jpg");
    }

    /**
     * 缓存大小, 例如 "0.0KB", "1.2MB"
     */
    public String getTotalCacheSize(Context context) {
        // getExternalCacheDir can be null, and getSize counts a null directory as 0.
        long size = getSize(context.getCacheDir()) + getSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        // Sizes below 1024 KB show as KB. For example, 1536 bytes gives 1.5 KB, so "1.5KB".
        if (kb < 1024) {
            // Locale.US keeps a dot as the decimal separator on every device language.
            return String.format(Locale.US, "%.1fKB", kb);
        }
        double mb = kb / 1024;
        // For example, 3,145,728 bytes gives 3072 KB, which is 3.0 MB, so "3.0MB". 1024 MB and
        // above switch to GB.
        return mb < 1024 ? String.format(Locale.US, "%.1fMB", mb) : String.format(Locale.US, "%.1fGB", mb / 1024);
    }

    /**
     * 删除缓存目录中的所有内容
     */
    public void clearAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Walks the directory tree recursively and adds up the file lengths. A missing path counts as
     * 0.
     */
    private long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Deletes only the children, so the cache directory itself stays in place.
     */
    private void deleteChildren(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (File child : dir.listFiles()) {
                PathUtil.getInstance().deleteFile(child.getPath());
            }
        }
    }
}
