/*
 * Read-only reply for one page of products: getters only, with the items in DataBean's list of
 * ListBean.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * One page of followed products (Attention/GetAttentionProductList).
 */
public class CollectionGoodsBean {
    private int Status;
    private String Message;
    /**
     * Null until filled, as is DataBean's list; callers reach items through getData().getList().
     */
    private DataBean Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public DataBean getData() { return Data; }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }

        public static class ListBean {
            private int ID;
            private String Name;
            private String PictureUrl;

            /**
             * ID is an int, so a missing value reads as 0.
             */
            public int getID() { return ID; }
            public String getName() { return Name; }
            public String getPictureUrl() { return PictureUrl; }
        }
    }
}
