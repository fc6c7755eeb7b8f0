/*
 * Plain data holder for one water-use record, filled through setters or by Gson when a
 * ResponseConsumption page is parsed.
 */
package com.zalrelio.watercardhelper.bean;

/**
 * 用水记录
 */
public class ConsumptionInfo {
    /**
     * startTime, userNo, userId and type have setters but no getters, so nothing in this class
     * reads them back; Gson reads and writes the private fields directly.
     */
    private long startTime;
    private long endTime;
    /**
     * Amount kept as text and passed through unchanged.
     */
    private String money;
    /** 用水量(毫升) */
    private String number;
    private String userNo;
    private String card;
    private int userId;
    private int type;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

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

    public void setType(int type) {
        this.type = type;
    }
}
