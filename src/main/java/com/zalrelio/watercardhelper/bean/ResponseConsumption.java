/*
 * One page of water-use records parsed from the server, with hasMore for further pages;
 * getUserInfo gives the UserInfo whose getWaterBillBalance holds the balance.
 */
package com.zalrelio.watercardhelper.bean;

import java.util.List;

/**
 * 用水记录的一页, 附带用户的余额
 */
public class ResponseConsumption {
    private List<ConsumptionInfo> records;
    private boolean hasMore;
    private UserInfo userInfo;

    public List<ConsumptionInfo> getRecords() {
        return records;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
