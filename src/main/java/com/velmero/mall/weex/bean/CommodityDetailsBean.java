/*
 * Models the Gson-parsed product detail reply that DataManager.ManagerProductInfo returns. Status
 * and Message wrap a Data object that groups the product, its manufacturer, its commissioner, the
 * follow flag, a few reviews and a list of recommended products. Each nested class mirrors one
 * JSON object, and field names must match the JSON keys exactly because no naming annotations are
 * used. Prices arrive as text while counts are ints.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

/**
 * Product detail (Product/GetProductInfo): the product, its shop and commissioner, follow state,
 * reviews and recommended products.
 */
public class CommodityDetailsBean {
    private int Status;
    private String Message;
    private DataBean Data;

    public int getStatus() { return Status; }
    public String getMessage() { return Message; }
    public DataBean getData() { return Data; }

    /**
     * isAttention is "1" when the user follows the product, "0" otherwise.
     */
    public static class DataBean {
        /**
         * Kept as a String, so callers compare it with "1" instead of testing a boolean; a missing
         * key leaves it null.
         */
        private String isAttention;
        /**
         * ProductInfo, ManufacturerInfo and CommissionerInfo start with a capital letter while
         * productComment and favProduct do not; each field must keep the exact case of its JSON
         * key or Gson leaves it null.
         */
        private ProductInfoBean ProductInfo;
        private ManufacturerInfoBean ManufacturerInfo;
        private CommissionerInfoBean CommissionerInfo;
        /**
         * Gson also fills the private fields inherited from the review entry type, so each element
         * offers the same getters as an entry of a review page, with Pic likewise joined by "|".
         */
        private List<ProductCommentBean> productComment;
        private List<FavProductBean> favProduct;

        public String getIsAttention() { return isAttention; }
        public ProductInfoBean getProductInfo() { return ProductInfo; }
        public ManufacturerInfoBean getManufacturerInfo() { return ManufacturerInfo; }
        public CommissionerInfoBean getCommissionerInfo() { return CommissionerInfo; }
        public List<ProductCommentBean> getProductComment() { return productComment; }
        public List<FavProductBean> getFavProduct() { return favProduct; }

        public static class ProductInfoBean {
            private int ID;
            /**
             * ShopId and ID are ints here, while DataManager takes shop and product ids as
             * Strings, so callers convert them before calling it.
             */
            private int ShopId;
            /**
             * Picture is the gallery, each element wrapping one URL; PictureUrl further down is a
             * separate single address.
             */
            private List<PictureBean> Picture;
            /**
             * SpecialPrice and Price are text; parsing them with BigDecimal, as ShopCouponBean
             * does for face values, keeps the decimal value exact.
             */
            private String SpecialPrice;
            private String Price;
            private String Name;
            /**
             * Minimum and StockQuantity default to 0 when their keys are missing, which looks the
             * same as a real zero.
             */
            private int Minimum;
            private int StockQuantity;
            private String FullDescription;
            private int SaleCount;
            private String Remarks;
            private boolean IsAudit;
            private String Color;
            private int EvaluateCount;
            private String PictureUrl;

            public int getID() { return ID; }
            public int getShopId() { return ShopId; }
            public List<PictureBean> getPicture() { return Picture; }
            public String getSpecialPrice() { return SpecialPrice; }
            public String getPrice() { return Price; }
            public String getName() { return Name; }
            public int getMinimum() { return Minimum; }
            public int getStockQuantity() { return StockQuantity; }
            public String getFullDescription() { return FullDescription; }
            public int getSaleCount() { return SaleCount; }
            public String getRemarks() { return Remarks; }
            /**
             * Gson reads and writes fields directly, so the odd getter name has no effect on
             * parsing.
             */
            public boolean isIsAudit() { return IsAudit; }
            public String getColor() { return Color; }
            public int getEvaluateCount() { return EvaluateCount; }
            public String getPictureUrl() { return PictureUrl; }

            public static class PictureBean {
                private String PictureUrl;

                public String getPictureUrl() { return PictureUrl; }
            }
        }

        public static class ManufacturerInfoBean {
            private int ID;
            private String Name;
            private String Phone;
            private String AreaCode;

            public int getID() { return ID; }
            public String getName() { return Name; }
            public String getPhone() { return Phone; }
            public String getAreaCode() { return AreaCode; }
        }

        public static class CommissionerInfoBean {
            private String Avatar;
            private String CommissionerName;
            /**
             * Level is text, not a number.
             */
            private String Level;
            private String Phone;

            public String getAvatar() { return Avatar; }
            public String getCommissionerName() { return CommissionerName; }
            public String getLevel() { return Level; }
            public String getPhone() { return Phone; }
        }

        /** Same keys as a review of Product/GetProductreviews. */
        public static class ProductCommentBean extends CommentsDetailsBean.DataBean.ListBean {
        }

        /**
         * A good-review share computed from GoodEvaluateCount and EvaluateCount must guard against
         * EvaluateCount of 0; for example 8 of 10 gives 80 percent.
         */
        public static class FavProductBean {
            private int ID;
            private String PictureUrl;
            private String Name;
            private String SpecialPrice;
            private int Minimum;
            private int EvaluateCount;
            private int GoodEvaluateCount;
            /**
             * IsOptimize is text, so testing it means comparing strings such as "1" and "0".
             */
            private String IsOptimize;

            public int getID() { return ID; }
            public String getPictureUrl() { return PictureUrl; }
            public String getName() { return Name; }
            public String getSpecialPrice() { return SpecialPrice; }
            public int getMinimum() { return Minimum; }
            public int getEvaluateCount() { return EvaluateCount; }
            public int getGoodEvaluateCount() { return GoodEvaluateCount; }
            public String getIsOptimize() { return IsOptimize; }
        }
    }
}
