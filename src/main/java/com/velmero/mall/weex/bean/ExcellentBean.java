package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * Recommended goods (POST product): Data is a plain list.
 */
public class ExcellentBean {
    private int Status;
    private String Message;
    private List<DataBean> Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public List<DataBean> getData() { return Data; }

    /**
     * PictureUrl is the bare address (the adapter appends "-m180"); IsOptimize is "0"/"1".
     */
    public static class DataBean {
        private String ID;
        private String Name;
        private String SpecialPrice;
        private String Price;
        private String PictureUrl;
        private String IsOptimize;

        public String getID() { return ID; }
        public String getName() { return Name; }
        public String getSpecialPrice() { return SpecialPrice; }
        public String getPrice() { return Price; }
        public String getPictureUrl() { return PictureUrl; }
        public String getIsOptimize() { return IsOptimize; }
    }
}
