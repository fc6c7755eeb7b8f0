/*
 * Data holder for a feedback entry: description, type, photo, upload time, and the user's id and
 * number. Every field has a setter and none has a getter, so the values are read only by
 * reflection such as Gson.
 */
package com.zalrelio.watercardhelper.bean;

/**
 * 意见反馈
 */
public class SuggestInfo {
    private String des;
    private int type;
    private String photo;
    private long uploadTime;
    private int userId;
    private String userNo;

    public void setDes(String des) {
        this.des = des;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }
}
