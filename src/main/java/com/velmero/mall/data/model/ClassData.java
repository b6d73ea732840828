package com.velmero.mall.data.model;

import java.util.List;

/**
 * Product/GetCategory's answer as the classification page reads it (field names are the JSON keys).
 */
public class ClassData {
    private int Status;
    private List<DataBean> Data;

    public int getStatus() { return Status; }

    public List<DataBean> getData() { return Data; }

    public static class DataBean {
        private int ID;
        private String Name;

        public int getID() { return ID; }

        public String getName() { return Name; }
    }
}
