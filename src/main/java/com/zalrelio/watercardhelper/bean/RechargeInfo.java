/*
 * Plain data holder for one recharge record: who, which card, how much, when, and the payment
 * method and status codes. It is filled through setters or by Gson.
 */
package com.zalrelio.watercardhelper.bean;

/**
 * 充值记录
 */
public class RechargeInfo {
    /**
     * userNo, userId and type can be set but not read back through this class.
     */
    private String userNo;
    private String card;
    private int userId;
    /**
     * Amount kept as text, unchanged from what was set or parsed.
     */
    private String rechargeMoney;
    private long rechargeTime;
    private int type;
    /** 1 支付宝, 2 微信 */
    private int method;
    /** 0 失败 */
    private int status;

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(String rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public long getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(long rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
