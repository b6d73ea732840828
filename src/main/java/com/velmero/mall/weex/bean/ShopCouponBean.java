package com.velmero.mall.weex.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * The coupons usable for one shop's order (Pay/GetUsableCouponListByShop).
 */
public class ShopCouponBean {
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
         * Sorts the highest face value first, so row 0 (badged "recommend") is the best coupon.
         */
        public static class ListBean extends CouponBean.DataBean.ListBean implements Comparable<ListBean> {
            @Override
            public int compareTo(ListBean o) {
                return new BigDecimal(o.getFaceValue()).compareTo(new BigDecimal(getFaceValue()));
            }
        }
    }
}
