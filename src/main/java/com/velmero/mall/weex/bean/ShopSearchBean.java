/*
 * Holds a nested record like ShopHomeBean: a status code, a message and a DataBean carrying one
 * ManufacturerBean, a boolean isEnd flag and a list of ListBean product records. Every accessor
 * only stores or returns its field, with no validation and no required call order. Unset ints read
 * 0, booleans false and references null. Its nested classes share names with those in ShopHomeBean
 * but are separate types with several different field types.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

public class ShopSearchBean {

    /**
     * Defaults to 0, and this class attaches no meaning to any value.
     */
    private int Status;
    /**
     * Null until setData is called, so reaching the list or manufacturer needs a null check first.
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
     * A static nested class that can be built independently and attached with setData. It is not
     * interchangeable with ShopHomeBean.DataBean.
     */
    public static class DataBean {

        private ManufacturerBean manufacturer;
        /**
         * Defaults to false. The accessors are named isIsEnd and setIsEnd, built from the field
         * name, and nothing in this class changes the flag based on the list contents.
         */
        private boolean isEnd;
        /**
         * Null until set, which is distinct from an empty list. The stored reference is shared
         * with the caller, not copied.
         */
        private List<ListBean> list;

        public ManufacturerBean getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(ManufacturerBean manufacturer) {
            this.manufacturer = manufacturer;
        }

        public boolean isIsEnd() {
            return isEnd;
        }

        public void setIsEnd(boolean isEnd) {
            this.isEnd = isEnd;
        }

        /**
         * Returns the stored list itself, so adding or removing elements changes this DataBean.
         */
        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Same field names as ShopHomeBean's ManufacturerBean, but Logo and BackGroundImg are
         * Object here. Values from one class cannot be copied into the other without a cast or
         * conversion.
         */
        public static class ManufacturerBean {

            private int ID;
            private String Name;
            /**
             * Any object can be stored here. Code that needs a String must check with instanceof
             * before casting.
             */
            private Object Logo;
            private String HeadImg;
            private String Phone;
            private String Address;
            private String AreaCode;
            /**
             * Coordinates are held as text and must be parsed before any numeric use. Parsing
             * throws NumberFormatException when the text is not a number.
             */
            private String Longitude;
            private String Latitude;
            private boolean IsAudit;
            private int IsExcellent;
            private Object BackGroundImg;
            private int AttentionCount;

            public int getID() {
                return ID;
            }

            public void setID(int ID) {
                this.ID = ID;
            }

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public Object getLogo() {
                return Logo;
            }

            public void setLogo(Object Logo) {
                this.Logo = Logo;
            }

            public String getHeadImg() {
                return HeadImg;
            }

            public void setHeadImg(String HeadImg) {
                this.HeadImg = HeadImg;
            }

            public String getPhone() {
                return Phone;
            }

            public void setPhone(String Phone) {
                this.Phone = Phone;
            }

            public String getAddress() {
                return Address;
            }

            public void setAddress(String Address) {
                this.Address = Address;
            }

            public String getAreaCode() {
                return AreaCode;
            }

            public void setAreaCode(String AreaCode) {
                this.AreaCode = AreaCode;
            }

            public String getLongitude() {
                return Longitude;
            }

            public void setLongitude(String Longitude) {
                this.Longitude = Longitude;
            }

            public String getLatitude() {
                return Latitude;
            }

            public void setLatitude(String Latitude) {
                this.Latitude = Latitude;
            }

            public boolean isIsAudit() {
                return IsAudit;
            }

            public void setIsAudit(boolean IsAudit) {
                this.IsAudit = IsAudit;
            }

            public int getIsExcellent() {
                return IsExcellent;
            }

            public void setIsExcellent(int IsExcellent) {
                this.IsExcellent = IsExcellent;
            }

            public Object getBackGroundImg() {
                return BackGroundImg;
            }

            public void setBackGroundImg(Object BackGroundImg) {
                this.BackGroundImg = BackGroundImg;
            }

            public int getAttentionCount() {
                return AttentionCount;
            }

            public void setAttentionCount(int AttentionCount) {
                this.AttentionCount = AttentionCount;
            }
        }

        /**
         * Carries the product fields seen in ShopHomeBean's FavProductBean, with Remarks as a
         * String, but it has no SaleCount field and stores Rating as an int.
         */
        public static class ListBean {

            private int ID;
            private String Sku;
            private String Name;
            private Object ShortDescription;
            private String FullDescription;
            private int StockQuantity;
            private int Category;
            private Object CategoryName;
            /**
             * Prices are text, so sorting them as strings misorders them: "10".compareTo("9") is
             * negative. Parse them before comparing.
             */
            private String Price;
            private String SpecialPrice;
            private String Color;
            private Object ShippingMethod;
            private int Minimum;
            private int Status;
            private int ShopId;
            private Object ShopName;
            private boolean IsHot;
            private String IsOptimize;
            private String Remarks;
            private boolean IsAudit;
            /**
             * As an int, Rating cannot hold fractions. A caller converting from a double gets
             * truncation, so (int) 4.7 stores 4.
             */
            private int Rating;
            private String PictureUrl;
            private Object Image;
            private int AttentionCount;
            private int EvaluateCount;
            private int GoodEvaluateCount;
            /**
             * The wildcard type allows reads only as Object, and only null can be added through
             * this reference.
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

            public Object getShortDescription() {
                return ShortDescription;
            }

            public void setShortDescription(Object ShortDescription) {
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

            public Object getCategoryName() {
                return CategoryName;
            }

            public void setCategoryName(Object CategoryName) {
                this.CategoryName = CategoryName;
            }

            public String getPrice() {
                return Price;
            }

            public void setPrice(String Price) {
                this.Price = Price;
            }

            public String getSpecialPrice() {
                return SpecialPrice;
            }

            public void setSpecialPrice(String SpecialPrice) {
                this.SpecialPrice = SpecialPrice;
            }

            public String getColor() {
                return Color;
            }

            public void setColor(String Color) {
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

            public Object getShopName() {
                return ShopName;
            }

            public void setShopName(Object ShopName) {
                this.ShopName = ShopName;
            }

            public boolean isIsHot() {
                return IsHot;
            }

            public void setIsHot(boolean IsHot) {
                this.IsHot = IsHot;
            }

            public String getIsOptimize() {
                return IsOptimize;
            }

            public void setIsOptimize(String IsOptimize) {
                this.IsOptimize = IsOptimize;
            }

            public String getRemarks() {
                return Remarks;
            }

            public void setRemarks(String Remarks) {
                this.Remarks = Remarks;
            }

            public boolean isIsAudit() {
                return IsAudit;
            }

            public void setIsAudit(boolean IsAudit) {
                this.IsAudit = IsAudit;
            }

            public int getRating() {
                return Rating;
            }

            public void setRating(int Rating) {
                this.Rating = Rating;
            }

            public String getPictureUrl() {
                return PictureUrl;
            }

            public void setPictureUrl(String PictureUrl) {
                this.PictureUrl = PictureUrl;
            }

            public Object getImage() {
                return Image;
            }

            public void setImage(Object Image) {
                this.Image = Image;
            }

            public int getAttentionCount() {
                return AttentionCount;
            }

            public void setAttentionCount(int AttentionCount) {
                this.AttentionCount = AttentionCount;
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

            /**
             * Returns the stored reference, or null when setPicture was never called.
             */
            public List<?> getPicture() {
                return Picture;
            }

            public void setPicture(List<?> Picture) {
                this.Picture = Picture;
            }
        }
    }
}
