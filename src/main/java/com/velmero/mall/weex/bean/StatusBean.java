/*
 * Holds a status code, a message and an untyped Data payload. Getters return the stored values
 * unchanged, and Data needs a type check before casting.
 */
package com.velmero.mall.weex.bean;

/**
 * desc   : APP状态/数据
 */
public class StatusBean {

    private int Status;
    private Object Data;
    private String Message;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
