package com.velmero.mall.weex.bean;

/**
 * Reply of POST token: the access token, whether a login password exists ("0" = none yet), status and message.
 */
public class LoginBean {
    private int Status;
    private String Message;
    private String access_token;
    private String IsExistLoginPwd;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public String getAccess_token() { return access_token; }
    public String getIsExistLoginPwd() { return IsExistLoginPwd; }
}
