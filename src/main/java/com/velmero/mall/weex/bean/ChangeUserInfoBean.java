package com.velmero.mall.weex.bean;

/**
 * Reply of Account/ChangeUserInfo; only the status and message are read.
 */
public class ChangeUserInfoBean {
    private int Status;
    private String Message;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
}
