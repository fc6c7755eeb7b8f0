/*
 * Holds a user's account data as exchanged with the server: number, id, phone, password, nickname,
 * card number, icon, registration time and water balance.
 */
package com.zalrelio.watercardhelper.bean;

/**
 * 用户信息
 */
public class UserInfo {
    private String userNo;
    /**
     * userId has a getter but no setter, so its value is set only by reflection such as Gson.
     */
    private int userId;
    private String userPhone;
    private String password;
    private String userNick;
    private String waterCardNo;
    private String userIcon;
    /**
     * registeTime can be set but not read through this class.
     */
    private long registeTime;
    /**
     * Has only a getter, so it is set only by reflection, for example when the UserInfo inside
     * ResponseConsumption is parsed; otherwise it stays 0.
     */
    private float waterBillBalance;

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getWaterCardNo() {
        return waterCardNo;
    }

    public void setWaterCardNo(String waterCardNo) {
        this.waterCardNo = waterCardNo;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setRegisteTime(long registeTime) {
        this.registeTime = registeTime;
    }

    public float getWaterBillBalance() {
        return waterBillBalance;
    }
}
