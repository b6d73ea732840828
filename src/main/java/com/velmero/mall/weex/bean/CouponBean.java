/*
 * Models one Gson-parsed page of the coupon list that DataManager.ManagerGetCouponList returns:
 * Status and Message around Data, whose list has one coupon per entry. ShopCouponBean extends the
 * entry type, so these fields also back the list of coupons usable for a shop.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * One page of the user's coupons (Pay/GetCouponList).
 */
public class CouponBean {
    private int Status;
    private String Message;
    private DataBean Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public DataBean getData() { return Data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        /**
         * Category 1 = general, 2 = preferred; IsExpired "0"/"1"/"2" and State "0"/"1" are text.
         */
        public static class ListBean {
            private String Id;
            private String State;
            private String CardName;
            /**
             * FaceValue is text; ShopCouponBean sorts by parsing it with BigDecimal, which throws
             * on null or non-numeric text.
             */
            private String FaceValue;
            private String EndDate;
            private String UseLimit;
            private String IsExpired;
            /**
             * Category is the only int among the entry fields; Id and the flags stay Strings.
             */
            private int Category;
            private String CategoryName;

            public String getId() { return Id; }
            public String getState() { return State; }
            public String getCardName() { return CardName; }
            public String getFaceValue() { return FaceValue; }
            public String getEndDate() { return EndDate; }
            public String getUseLimit() { return UseLimit; }
            public String getIsExpired() { return IsExpired; }
            public int getCategory() { return Category; }
            public String getCategoryName() { return CategoryName; }
        }
    }
}
