/*
 * Resolves the app's files directory, preferring external storage, behind one static instance. It
 * creates subdirectories, deletes files or whole trees, and converts images to and from Base64.
 * init sets filePath, which getFilePath and decodeBase64ToImg depend on. generatePath recomputes
 * the root on every call instead of using filePath.
 */
package org.alralix.util;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用的文件目录. 使用前由 Application 调用一次 init(Context)
 */
public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private File filePath;

    public static PathUtil getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // Until this runs, filePath is null, and getFilePath throws NullPointerException.
        instance.filePath = root(context);
    }

    /**
     * 应用的外部文件目录, 没有外部存储时为内部文件目录
     */
    private static File root(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, which is the case
        // where the internal files directory is used.
        return dir != null ? dir : context.getFilesDir();
    }

    public String getFilePath() {
        return filePath.getPath();
    }

    /**
     * 文件目录下的子目录 sub, 不存在时创建
     */
    public String generatePath(Context context, String sub) {
        File dir = new File(root(context), sub);
        // mkdirs does nothing harmful when the directory already exists, and its result is not
        // checked.
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * 删除文件或整个目录
     */
    public void deleteFile(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, so only the file.delete()
        // call runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are deleted first, because File.delete fails on a directory that is not
                // empty.
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }

    /**
     * 把 base64 图片写到文件目录下的 name, 返回文件路径 (不带 "file://", 调用者加上)
     */
    public String decodeBase64ToImg(String base64, String name) {
        File file = new File(filePath, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // Base64.DEFAULT accepts input that contains line breaks.
            out.write(Base64.decode(base64, Base64.DEFAULT));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, so the file may be missing or partly
        // written.
        return file.getPath();
    }

    /**
     * 图片文件的 base64, 读取失败时为 null
     */
    public String encodeImgToBase64(String path) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                data.write(buffer, 0, count);
            }
        } catch (IOException e) {
            return null;
        }
        // NO_WRAP leaves out line breaks, so the result is one continuous string.
        return Base64.encodeToString(data.toByteArray(), Base64.NO_WRAP);
    }
}
