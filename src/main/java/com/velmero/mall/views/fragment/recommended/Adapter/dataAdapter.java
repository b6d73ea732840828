/*
 * Plain data holder for a response made of a status code, a message and a DataBean payload;
 * DataBean in turn carries a picture string, an end flag and a list of ListBean product records.
 * Every member is a private field paired with a getter and setter that store and return it with no
 * checks or conversion, so an object is filled one field at a time and read back exactly as
 * stored.
 */
package com.velmero.mall.views.fragment.recommended.Adapter;

import java.util.List;

public class dataAdapter {

    /**
     * Stays 0 until setStatus runs; any int is accepted, and nothing here gives a meaning to
     * particular values.
     */
    private int Status;
    /**
     * Null until setData runs, so getData on a fresh object returns null.
     */
    private DataBean Data;
    private String Message;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Static nested class, so a DataBean can be created and filled without any enclosing
     * dataAdapter instance.
     */
    public static class DataBean {

        private String Pic;
        /**
         * Defaults to false; read through isIsEnd and written through setIsEnd, the accessor pair
         * that matches this field.
         */
        private boolean isEnd;
        private List<ListBean> list;

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public boolean isIsEnd() {
            return isEnd;
        }

        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }

        /**
         * Returns the very list given to setList, not a copy, so changes made through it are seen
         * by every holder of that reference; null if never set.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One product record; its int and double fields start at 0, its boolean fields at false
         * and its reference fields at null until their setters run.
         */
        public static class ListBean {

            private int ID;
            private String Sku;
            private String Name;
            private String ShortDescription;
            private String FullDescription;
            private int StockQuantity;
            private int Category;
            /**
             * Price and SpecialPrice are independent doubles; no ordering between them is
             * enforced, so either may be the larger one.
             */
            private double Price;
            private double SpecialPrice;
            /**
             * Declared as Object, like ShippingMethod and Remarks, so any value type can be stored
             * here; a reader has to check or cast the type before using it.
             */
            private Object Color;
            private Object ShippingMethod;
            private int Minimum;
            private int Status;
            private int ShopId;
            private boolean IsHot;
            private Object Remarks;
            private boolean IsAudit;
            private int EvaluateCount;
            private int GoodEvaluateCount;
            private double Rating;
            /**
             * The wildcard type lets setPicture take a list of any element type, but elements read
             * back through getPicture are only known as Object.
             */
            private List<?> Picture;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getSku() {
                return Sku;
            }

            public void setSku(String Sku) {
                this.Sku = Sku;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getShortDescription() {
                return ShortDescription;
            }

            public void setShortDescription(String ShortDescription) {
                this.ShortDescription = ShortDescription;
            }

            public String getFullDescription() {
                return FullDescription;
            }

            public void setFullDescription(String FullDescription) {
                this.FullDescription = FullDescription;
            }

            public int getStockQuantity() {
                return StockQuantity;
            }

            public void setStockQuantity(int StockQuantity) {
                this.StockQuantity = StockQuantity;
            }

            public int getCategory() {
                return Category;
            }

            public void setCategory(int Category) {
                this.Category = Category;
            }

            public double getPrice() {
                return Price;
            }

            public void setPrice(double Price) {
                this.Price = Price;
            }

            public double getSpecialPrice() {
                return SpecialPrice;
            }

            public void setSpecialPrice(double SpecialPrice) {
                this.SpecialPrice = SpecialPrice;
            }

            public Object getColor() {
                return Color;
            }

            public void setColor(Object Color) {
                this.Color = Color;
            }

            public Object getShippingMethod() {
                return ShippingMethod;
            }

            public void setShippingMethod(Object ShippingMethod) {
                this.ShippingMethod = ShippingMethod;
            }

            public int getMinimum() {
                return Minimum;
            }

            public void setMinimum(int Minimum) {
                this.Minimum = Minimum;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int Status) {
                this.Status = Status;
            }

            public int getShopId() {
                return ShopId;
            }

            public void setShopId(int ShopId) {
                this.ShopId = ShopId;
            }

            /**
             * The accessor pair isIsHot/setIsHot follows the same naming as isIsAudit/setIsAudit
             * and isIsEnd/setIsEnd.
             */
            public boolean isIsHot() {
                return IsHot;
            }

            public void setIsHot(boolean IsHot) {
                this.IsHot = IsHot;
            }

            public Object getRemarks() {
                return Remarks;
            }

            public void setRemarks(Object Remarks) {
                this.Remarks = Remarks;
            }

            public boolean isIsAudit() {
                return IsAudit;
            }

            public void setIsAudit(boolean IsAudit) {
                this.IsAudit = IsAudit;
            }

            public int getEvaluateCount() {
                return EvaluateCount;
            }

            public void setEvaluateCount(int EvaluateCount) {
                this.EvaluateCount = EvaluateCount;
            }

            public int getGoodEvaluateCount() {
                return GoodEvaluateCount;
            }

            public void setGoodEvaluateCount(int GoodEvaluateCount) {
                this.GoodEvaluateCount = GoodEvaluateCount;
            }

            public double getRating() {
                return Rating;
            }

            public void setRating(double Rating) {
                this.Rating = Rating;
            }

            public List<?> getPicture() {
                return Picture;
            }

            /**
             * Stores the given reference as is; a null argument leaves getPicture returning null.
             */
            public void setPicture(List<?> Picture) {
                this.Picture = Picture;
            }
        }
    }
}
