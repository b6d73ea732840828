/*
 * Models the Gson-parsed reply of both the address list call and the address change call in
 * DataManager; here Data is a list with one entry per saved address rather than a wrapper object.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * The user's shipping addresses (Account/GetCustomerAddress, Account/ChangeAddress).
 */
public class CustomerAddressBean {
    private int Status;
    private String Message;
    private List<DataBean> Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public List<DataBean> getData() { return Data; }

    public static class DataBean {
        /**
         * Id is an int here, but DataManager takes the id as a String for change and delete, so
         * callers convert it.
         */
        private int Id;
        private String CustomerName;
        private String CustomerMobile;
        private String Province;
        private String City;
        private String Area;
        private String Address;
        /**
         * IsDefault arrives as a boolean, while ManagerChangeAddress sends IsDefault as text, so
         * callers convert between the two forms.
         */
        private boolean IsDefault;

        public int getId() { return Id; }
        public String getCustomerName() { return CustomerName; }
        public String getCustomerMobile() { return CustomerMobile; }
        public String getProvince() { return Province; }
        public String getCity() { return City; }
        public String getArea() { return Area; }
        public String getAddress() { return Address; }
        public boolean isIsDefault() { return IsDefault; }
    }
}
