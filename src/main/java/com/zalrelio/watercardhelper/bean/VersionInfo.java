/*
 * Carries a version check both ways: the client sets its type and code, and the reply fills in the
 * latest major code, the forced-upgrade flag, the package path and the update notes.
 */
package com.zalrelio.watercardhelper.bean;

/**
 * 版本检查: 发送客户端类型与版本号, 返回最新版本
 */
public class VersionInfo {
    /**
     * clientType and clientCode have setters only, while majorCode, apkPath and updateText have
     * getters only, matching which side fills each field.
     */
    private int clientType;
    private int clientCode;
    private int majorCode;
    private boolean forceUpgrade;
    private String apkPath;
    /** 更新说明, 以 '&' 分行 */
    private String updateText;

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    public void setClientCode(int clientCode) {
        this.clientCode = clientCode;
    }

    public int getMajorCode() {
        return majorCode;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getUpdateText() {
        return updateText;
    }
}
