/*
 * Carries one shop's part of an order, filled through the setters and serialized with Gson into
 * the JsonData text that DataManager.ManagerGenerateOrder and ManagergetShopCoupons send. The
 * getters that remain let the client read product lines and the chosen coupon value back while
 * building the screen.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * One shop's part of an order, sent as JSON (JsonData) to Pay/GenerateOrder and
 * Pay/GetUsableCouponListByShop. Facevalue (the chosen coupon's value) stays on the client.
 */
public class PayBean {
    /**
     * Ids and amounts are Strings, so Gson writes them as JSON strings such as "12" rather than
     * numbers.
     */
    private String ShopId;
    private String LogisticsId;
    private String CardId;
    private String Remark;
    private List<ProductDataBean> ProductData;
    /**
     * transient keeps Gson from writing this field into the JSON, so the chosen coupon's value
     * never reaches the server, and it is lost if the bean is parsed back.
     */
    private transient String Facevalue;

    public void setShopId(String shopId) { ShopId = shopId; }
    public void setLogisticsId(String logisticsId) { LogisticsId = logisticsId; }
    public void setCardId(String cardId) { CardId = cardId; }
    public void setRemark(String remark) { Remark = remark; }
    public List<ProductDataBean> getProductData() { return ProductData; }
    public void setProductData(List<ProductDataBean> productData) { ProductData = productData; }
    public String getFacevalue() { return Facevalue; }
    public void setFacevalue(String facevalue) { Facevalue = facevalue; }

    /**
     * One product line of the shop part; Number and SpecialPrice can be read back, for example "3"
     * at "4.50" totals 13.50 once both are parsed.
     */
    public static class ProductDataBean {
        private String ProductId;
        private String Number;
        private String SpecialPrice;

        public void setProductId(String productId) { ProductId = productId; }
        public String getNumber() { return Number; }
        public void setNumber(String number) { Number = number; }
        public String getSpecialPrice() { return SpecialPrice; }
        public void setSpecialPrice(String specialPrice) { SpecialPrice = specialPrice; }
    }
}
