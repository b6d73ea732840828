/*
 * Holds the Gson-parsed reply of the product review call: Status and Message around a Data object
 * whose list has one entry per review. Field names must equal the JSON keys, since no naming
 * annotations are used. CommodityDetailsBean reuses the entry type for the reviews embedded in a
 * product detail.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * One page of a product's reviews (Product/GetProductreviews).
 */
public class CommentsDetailsBean {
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
         * Pic holds the picture URLs joined with "|"; Rating is 1 to 5.
         */
        public static class ListBean {
            private String Avatar;
            private String CustomerName;
            private String CreateTime;
            private String Comment;
            /**
             * Splitting this with String.split needs the bar escaped, because split takes a
             * regular expression and a bare "|" matches between every character.
             */
            private String Pic;
            private int Rating;

            public String getAvatar() { return Avatar; }
            public String getCustomerName() { return CustomerName; }
            public String getCreateTime() { return CreateTime; }
            public String getComment() { return Comment; }
            public String getPic() { return Pic; }
            public int getRating() { return Rating; }
        }
    }
}
