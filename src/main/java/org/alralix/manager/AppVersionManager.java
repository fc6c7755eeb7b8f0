/*
 * Reads the installed version from PackageManager and downloads an APK update. updateApk shows a
 * progress dialog on the current activity and then streams the file on a new thread. The download
 * thread and the UI thread share the paused flag and the dialog, and every UI change is posted to
 * the main-looper handler. configApkPath must be called before updateApk, because the target file
 * is built from apkDir and apkName.
 */
package org.alralix.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 版本信息与安装包更新
 */
public class AppVersionManager {

    private static final AppVersionManager instance = new AppVersionManager();

    private String apkDir;
    private String apkName;

    public static AppVersionManager getInstance() {
        return instance;
    }

    public String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public int getAppVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the app's own package name should always succeed, so a failure is raised
            // as an unchecked error.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 安装包的保存目录和文件名
     */
    public void configApkPath(String dir, String fileName) {
        apkDir = dir;
        apkName = fileName;
    }

    /**
     * 在当前界面显示下载进度, 后台线程下载到 configApkPath 的位置, 成功后打开安装界面.
     * "暂停"停止下载, "后台下载"只关闭进度框.
     */
    public void updateApk(final String apkUrl, final OnUpdateListener listener) {
        // The dialog is attached to the most recently added activity. That value is null when no
        // activity is tracked.
        final Activity activity = AppActivityManager.getInstance().currentActivity();
        // The handler is bound to the main looper so progress, dismiss and install run on the UI
        // thread, even though the download runs elsewhere.
        final Handler handler = new Handler(Looper.getMainLooper());
        final File file = new File(apkDir, apkName);
        // The flag is set on the UI thread by the pause button and read by the download loop,
        // hence an AtomicBoolean.
        final AtomicBoolean paused = new AtomicBoolean();
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle("正在下载新版本");
        dialog.setCancelable(false);
        // Pausing ends the read loop at its next check and skips install. The partly written file
        // stays on disk.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "暂停", (d, which) -> {
            paused.set(true);
            listener.onPause();
        });
        // Like any AlertDialog button, this one only dismisses the dialog. The download keeps
        // running, and install still happens when it finishes.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "后台下载", (d, which) -> listener.onClickBackground());
        dialog.show();
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                // When the server sends no length this is -1, and progress then stays at 0.
                final int total = conn.getContentLength();
                file.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                int done = 0;
                // paused is checked before each read, so at most one more buffer is written after
                // pausing.
                while (!paused.get() && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    done += count;
                    // Multiplying by 100L avoids int overflow on large files. For example,
                    // 5,000,000 of 10,000,000 bytes gives 50.
                    final int progress = total > 0 ? (int) (done * 100L / total) : 0;
                    handler.post(() -> dialog.setProgress(progress));
                }
                out.close();
                in.close();
                // Install runs only when the loop ended at end of stream rather than on pause.
                if (!paused.get()) {
                    handler.post(() -> {
                        dialog.dismiss();
                        install(activity, file);
                    });
                }
            } catch (IOException e) {
                // Any I/O failure closes the dialog and reports it through the listener on the UI
                // thread.
                handler.post(() -> {
                    dialog.dismiss();
                    listener.onDownLoadFailed();
                });
            }
        }).start();
    }

    private void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK lets the installer start even from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface OnUpdateListener {
        void onPause();

        void onDownLoadFailed();

        void onClickBackground();
    }
}
