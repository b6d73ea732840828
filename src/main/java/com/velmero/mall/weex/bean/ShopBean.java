/*
 * Models the Gson-parsed list of strength suppliers for the home page; Data is a plain list, and
 * DataManager.ManagergetStrengthSupplier requests it with the fixed argument "9". Each entry gives
 * a shop id, name, address and background image URL.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * Strength suppliers for the home page (Home/GetStrengthSupplier).
 */
public class ShopBean {
    private int Status;
    private String Message;
    private List<DataBean> Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public List<DataBean> getData() { return Data; }

    public static class DataBean {
        private int ID;
        private String Name;
        private String Address;
        private String BackGroundImg;

        public int getID() { return ID; }
        public String getName() { return Name; }
        public String getAddress() { return Address; }
        public String getBackGroundImg() { return BackGroundImg; }
    }
}
