/*
 * Holds one bill entry with its time, its amount as text and its type, and orders entries by time.
 */
package com.zalrelio.watercardhelper.bean;

/**
 * 账单的一项: 用水(type 1)或充值(type 2), 按时间排序
 */
public class BillInfo implements Comparable<BillInfo> {
    private long time;
    private String money;
    private int type;

    public BillInfo(long time, String money, int type) {
        this.time = time;
        this.money = money;
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(BillInfo another) {
        // Ascending order: an entry at time 100 sorts before one at 200, so sorting puts the
        // oldest first. It compares instead of subtracting, so large long values cannot overflow.
        return time < another.time ? -1 : (time == another.time ? 0 : 1);
    }
}
