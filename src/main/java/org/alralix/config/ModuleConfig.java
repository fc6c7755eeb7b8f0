/*
 * Supplies IConfig with the app's loading-dialog style, its loading layout and database version 1.
 */
package org.alralix.config;

import com.zalrelio.watercardhelper.R;

/**
 * 框架的配置: IConfig 的静态设置和资源
 */
public class ModuleConfig extends IConfig {

    @Override
    public int getLoadingStyle() {
        return R.style.alralix_loading_dialog;
    }

    @Override
    public int getDbversion() {
        return 1;
    }

    @Override
    public int getLoadingLayout() {
        return R.layout.alralix_loading;
    }
}
