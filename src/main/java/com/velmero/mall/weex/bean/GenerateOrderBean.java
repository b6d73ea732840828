package com.velmero.mall.weex.bean;

/**
 * Reply of Pay/GenerateOrder: the new order numbers and the sum to pay (text).
 */
public class GenerateOrderBean {
    private int Status;
    private String Message;
    private DataBean Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public DataBean getData() { return Data; }

    public static class DataBean {
        private String OrderNos;
        private String SumMoney;

        public String getOrderNos() { return OrderNos; }
        public String getSumMoney() { return SumMoney; }
    }
}
