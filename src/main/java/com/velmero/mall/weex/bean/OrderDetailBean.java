/*
 * Models the Gson-parsed detail of one order that DataManager.ManagerGetOrderDetail returns:
 * receiver, shop, money amounts, times and state, plus the product lines in OrderSubData. The int
 * State tells which stage the order has reached, while all money values stay as text.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * One order with its item lines (Order/GetOrderDetail).
 */
public class OrderDetailBean {
    private int Status;
    private String Message;
    private DataBean Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public DataBean getData() { return Data; }

    /**
     * State: 1 awaiting payment, 2 awaiting delivery, 3 shipped, 4 received.
     */
    public static class DataBean {
        /**
         * A missing key leaves State at 0, which is outside the 1 to 4 range, so code that
         * branches on State needs a default case.
         */
        private int State;
        private String PayTime;
        private String DeliveryTime;
        private String ReceiveName;
        private String ReceivePhone;
        private String ReceiveAddress;
        private String ShopName;
        private String HeadImg;
        /**
         * CardMoney and OrderMoney are amounts kept as text; any arithmetic on them needs parsing,
         * and BigDecimal keeps the value exact.
         */
        private String CardMoney;
        private String OrderMoney;
        private String OrderNo;
        private String CreateTime;
        /**
         * One element per product line of the order; a null or empty list leaves nothing to show.
         */
        private List<OrderSubDataBean> OrderSubData;

        public int getState() { return State; }
        public String getPayTime() { return PayTime; }
        public String getDeliveryTime() { return DeliveryTime; }
        public String getReceiveName() { return ReceiveName; }
        public String getReceivePhone() { return ReceivePhone; }
        public String getReceiveAddress() { return ReceiveAddress; }
        public String getShopName() { return ShopName; }
        public String getHeadImg() { return HeadImg; }
        public String getCardMoney() { return CardMoney; }
        public String getOrderMoney() { return OrderMoney; }
        public String getOrderNo() { return OrderNo; }
        public String getCreateTime() { return CreateTime; }
        public List<OrderSubDataBean> getOrderSubData() { return OrderSubData; }

        public static class OrderSubDataBean {
            private String Pic;
            private String ProductName;
            private String SpecialPrice;
            private String Price;
            /**
             * Pumber must keep this spelling to match its JSON key, and like the prices it is
             * text.
             */
            private String Pumber;

            public String getPic() { return Pic; }
            public String getProductName() { return ProductName; }
            public String getSpecialPrice() { return SpecialPrice; }
            public String getPrice() { return Price; }
            public String getPumber() { return Pumber; }
        }
    }
}
