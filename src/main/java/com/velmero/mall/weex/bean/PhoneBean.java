package com.velmero.mall.weex.bean;

/**
 * Reply of API/getusername: Data is the member's phone number.
 */
public class PhoneBean {
    private int Status;
    private String Message;
    private String Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public String getData() { return Data; }
}
