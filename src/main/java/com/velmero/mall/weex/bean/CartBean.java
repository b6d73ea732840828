/*
 * Data holder for one shop group of a cart and its lines, as a CartBean owning a list of
 * ShoppingCartDataBean. Prices and Subtract are kept as strings. CartBean's PictureUrl and the
 * line's CategoryName have getters but no setters here. Nothing in these classes computes or
 * checks a value.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * One shop of a checkout, read from the JSON of the cart's shop groups (or built for buy-now).
 * mExpandable is the expandable-item key of a shop group; Subtract is the coupon deduction shown.
 */
public class CartBean {
    private boolean mExpandable;
    private String ShopName;
    private int ShopId;
    private String PictureUrl;
    private String Subtract;
    /**
     * Null until set; the getter returns this list itself, so changes made through it change this
     * bean.
     */
    private List<ShoppingCartDataBean> ShoppingCartData;

    public boolean isMExpandable() { return mExpandable; }
    public void setMExpandable(boolean mExpandable) { this.mExpandable = mExpandable; }
    public String getShopName() { return ShopName; }
    public void setShopName(String shopName) { ShopName = shopName; }
    public int getShopId() { return ShopId; }
    public void setShopId(int shopId) { ShopId = shopId; }
    public String getPictureUrl() { return PictureUrl; }
    public String getSubtract() { return Subtract; }
    public void setSubtract(String subtract) { Subtract = subtract; }
    public List<ShoppingCartDataBean> getShoppingCartData() { return ShoppingCartData; }
    public void setShoppingCartData(List<ShoppingCartDataBean> shoppingCartData) { ShoppingCartData = shoppingCartData; }

    /**
     * One cart line; isSelect marks the lines being bought.
     */
    public static class ShoppingCartDataBean {
        private String ID;
        /**
         * Stored as an int; nothing here checks its range.
         */
        private int Pumber;
        private String SpecialPrice;
        private String PictureUrl;
        private String ProductName;
        private String CategoryName;
        /**
         * False by default, so a newly built line is not selected.
         */
        private boolean isSelect;

        public String getID() { return ID; }
        public void setID(String ID) { this.ID = ID; }
        public int getPumber() { return Pumber; }
        public void setPumber(int pumber) { Pumber = pumber; }
        public String getSpecialPrice() { return SpecialPrice; }
        public void setSpecialPrice(String specialPrice) { SpecialPrice = specialPrice; }
        public String getPictureUrl() { return PictureUrl; }
        public void setPictureUrl(String pictureUrl) { PictureUrl = pictureUrl; }
        public String getProductName() { return ProductName; }
        public void setProductName(String productName) { ProductName = productName; }
        public String getCategoryName() { return CategoryName; }
        /**
         * isIsSelect and getIsSelect both return isSelect, so either accessor name reads the same
         * flag.
         */
        public boolean isIsSelect() { return isSelect; }
        public boolean getIsSelect() { return isSelect; }
        public void setIsSelect(boolean isSelect) { this.isSelect = isSelect; }
    }
}
