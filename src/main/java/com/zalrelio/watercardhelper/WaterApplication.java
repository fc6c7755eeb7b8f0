/*
 * Runs once per process to set up app-wide singletons: saved settings, the path helper, the API
 * base, a Volley request queue and the image loader. It also records the screen size and
 * status-bar height in ModuleConfig's static fields. Other code reads these statics later, so they
 * only hold values after onCreate has run.
 */
package com.zalrelio.watercardhelper;

import android.app.Application;
import android.content.res.Resources;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalrelio.watercardhelper.http.BaseApi;

import org.alralix.config.ModuleConfig;
import org.alralix.config.PresenceManager;
import org.alralix.util.PathUtil;

/**
 * 应用: 初始化保存的设置, 网络请求, 屏幕尺寸和图片加载
 */
public class WaterApplication extends Application {
    /**
     * Static so any class can reach it through getRequestQueue; it is null until onCreate builds
     * it.
     */
    private static RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        PresenceManager.init(this);
        PathUtil.init(this);
        BaseApi.init(this);
        Resources resources = getResources();
        ModuleConfig.SCREEN_WIDTH = resources.getDisplayMetrics().widthPixels;
        ModuleConfig.SCREEN_HEIGHT = resources.getDisplayMetrics().heightPixels;
        // getIdentifier returns 0 when the platform has no such dimen, and then STATUS_BAR_HEIGHT
        // is left unchanged.
        int statusBar = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (statusBar > 0) {
            ModuleConfig.STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(statusBar);
        }
        mRequestQueue = Volley.newRequestQueue(this);
        // ImageLoader must be initialised with a configuration before it displays anything; the
        // default configuration is used here.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 加载中, 无图和失败时都显示 resId; 不缓存在内存, 因为头像换了文件名不变
     */
    public static DisplayImageOptions getImageLoadOption(int resId) {
        return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
                .showImageOnFail(resId).build();
    }
}
