/*
 * Holds the Gson-parsed coupon totals for the tabs: all, used and expired. Each count is an int
 * that stays 0 when its key is missing, and ExpriedNum must keep that spelling to match its JSON
 * key.
 */
package com.velmero.mall.weex.bean;

/**
 * Coupon counts per tab (Pay/GetCouponCount).
 */
public class CouponCountBean {
    private int Status;
    private String Message;
    private DataBean Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public DataBean getData() { return Data; }

    public static class DataBean {
        private int AllNum;
        private int UseNum;
        private int ExpriedNum;

        public int getAllNum() { return AllNum; }
        public int getUseNum() { return UseNum; }
        public int getExpriedNum() { return ExpriedNum; }
    }
}
