/*
 * One page of recharge records parsed from the server; hasMore tells whether another page follows.
 */
package com.zalrelio.watercardhelper.bean;

import java.util.List;

/**
 * 充值记录的一页
 */
public class ResponseCharge {
    private List<RechargeInfo> records;
    private boolean hasMore;

    public List<RechargeInfo> getRecords() {
        return records;
    }

    public boolean isHasMore() {
        return hasMore;
    }
}
