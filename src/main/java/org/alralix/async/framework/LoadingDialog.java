/*
 * A dialog that takes its theme and content layout from ModuleConfig. It cannot be dismissed by
 * touching outside it.
 */
package org.alralix.async.framework;

import android.app.Dialog;
import android.content.Context;

import org.alralix.config.IConfig;
import org.alralix.config.ModuleConfig;

/**
 * 加载框, 样式和布局来自 ModuleConfig
 */
public class LoadingDialog extends Dialog {

    private static final IConfig CONFIG = new ModuleConfig();

    public LoadingDialog(Context context) {
        super(context, CONFIG.getLoadingStyle());
        setContentView(CONFIG.getLoadingLayout());
        setCanceledOnTouchOutside(false);
    }
}
