/*
 * Holds a nested data record: a top-level status code and message plus a DataBean payload, which
 * carries an int attention flag, one ManufacturerBean and three lists of product beans. No method
 * computes anything. Every getter returns its field exactly as stored, and every setter overwrites
 * it, so calls can come in any order and nothing is checked. Until a setter runs, int fields read
 * 0, booleans read false and references read null, so code walking from getData down to a list
 * must null-check each level. The three product classes share most fields but differ in the types
 * of a few.
 */
package com.velmero.mall.weex.bean;

import java.util.List;

public class ShopHomeBean {

    /**
     * This class gives Status no meaning of its own. It stays 0 until setStatus is called, so a
     * default-constructed bean cannot be told apart from one explicitly set to 0.
     */
    private int Status;
    /**
     * The whole payload tree hangs off this reference. It stays null until setData is called, so
     * getData().getManufacturer() throws NullPointerException on a fresh bean.
     */
    private DataBean Data;
    /**
     * Null until setMessage is called. Any text is accepted without a length or content check.
     */
    private String Message;

    public int getStatus() {
        return Status;
    }

    /**
     * The parameter shadows the field, so the this. qualifier is what makes the assignment reach
     * the field. Without it, the value would be written back into the parameter and the field
     * would stay 0.
     */
    public void setStatus(int Status) {
        this.Status = Status;
    }

    /**
     * Returns the same DataBean reference that was stored, not a copy. Changes made through the
     * returned object are therefore visible to every holder of this ShopHomeBean.
     */
    public DataBean getData() {
        return Data;
    }

    /**
     * Replaces the whole payload at once. Passing null is accepted and makes later getData calls
     * return null.
     */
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
     * A static nested class, so it can be created on its own without an enclosing ShopHomeBean. It
     * is linked to one only by passing it to setData.
     */
    public static class DataBean {
        /**
         * Declared as int rather than boolean, so any int value is stored as given. The default is
         * 0, and this class does not restrict which values are allowed.
         */
        private int isAttention;
        private ManufacturerBean manufacturer;
        /**
         * Each of the three lists is null by default. That is distinct from an empty list:
         * iterating a null list throws NullPointerException, while an empty one simply yields no
         * elements.
         */
        private List<FavProductBean> favProduct;
        private List<SaleProductBean> saleProduct;
        private List<AttentionProductBean> attentionProduct;

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        public ManufacturerBean getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(ManufacturerBean manufacturer) {
            this.manufacturer = manufacturer;
        }

        /**
         * Returns the stored list itself. Adding or removing elements through the result changes
         * this DataBean's contents directly.
         */
        public List<FavProductBean> getFavProduct() {
            return favProduct;
        }

        /**
         * Keeps the caller's list reference rather than copying it. Later edits the caller makes
         * to that list show up through getFavProduct.
         */
        public void setFavProduct(List<FavProductBean> favProduct) {
            this.favProduct = favProduct;
        }

        public List<SaleProductBean> getSaleProduct() {
            return saleProduct;
        }

        public void setSaleProduct(List<SaleProductBean> saleProduct) {
            this.saleProduct = saleProduct;
        }

        public List<AttentionProductBean> getAttentionProduct() {
            return attentionProduct;
        }

        public void setAttentionProduct(List<AttentionProductBean> attentionProduct) {
            this.attentionProduct = attentionProduct;
        }

        /**
         * Holds only strings, ints and one boolean. Logo and BackGroundImg are typed String here,
         * while the ManufacturerBean nested in ShopSearchBean types them as Object, so the two
         * same-named classes cannot be assigned to each other.
         */
        public static class ManufacturerBean {

            private int ID;
            private String Name;
            private String Logo;
            private String HeadImg;
            private String Phone;
            private String Address;
            private String AreaCode;
            /**
             * Longitude and Latitude are kept as text. Numeric use requires the caller to parse
             * them, for example with Double.parseDouble, which throws NumberFormatException on
             * text that is not a number.
             */
            private String Longitude;
            private String Latitude;
            /**
             * IsAudit is a boolean while IsExcellent is an int, so the two flag-like fields are
             * read and compared differently.
             */
            private boolean IsAudit;
            private int IsExcellent;
            private String BackGroundImg;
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

            public String getLogo() {
                return Logo;
            }

            public void setLogo(String Logo) {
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

            /**
             * The getter name is the boolean "is" prefix followed by the field name IsAudit, which
             * produces the doubled prefix. Renaming it changes this public method's signature.
             */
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

            public String getBackGroundImg() {
                return BackGroundImg;
            }

            public void setBackGroundImg(String BackGroundImg) {
                this.BackGroundImg = BackGroundImg;
            }

            /**
             * Returns the count as stored. Nothing ties it to the size of any product list in
             * DataBean.
             */
            public int getAttentionCount() {
                return AttentionCount;
            }

            public void setAttentionCount(int AttentionCount) {
                this.AttentionCount = AttentionCount;
            }
        }

        /**
         * Each field typed Object (ShortDescription, CategoryName, ShippingMethod, ShopName and
         * Image) accepts any value. Readers must check the runtime type with instanceof before
         * casting, or risk ClassCastException.
         */
        public static class FavProductBean {

            private int ID;
            private String Sku;
            private String Name;
            private Object ShortDescription;
            private String FullDescription;
            /**
             * StockQuantity and Minimum are plain ints with no checks. A negative value, or a
             * Minimum larger than StockQuantity, is stored without complaint.
             */
            private int StockQuantity;
            private int Category;
            private Object CategoryName;
            /**
             * Price and SpecialPrice are strings, so they compare as text, not as numbers. For
             * example, "10".compareTo("9") is negative because '1' sorts before '9'. They must be
             * parsed before ordering or arithmetic.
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
            /**
             * IsOptimize is a String in this class and in SaleProductBean, but an int in
             * AttentionProductBean. Moving a value between them needs an explicit parse or
             * conversion.
             */
            private String IsOptimize;
            /**
             * Remarks is a String here, but Object in SaleProductBean and AttentionProductBean, so
             * only this class's getter can be used as text without a cast.
             */
            private String Remarks;
            private boolean IsAudit;
            /**
             * A double, so fractional values such as 4.5 survive. The ListBean in ShopSearchBean
             * stores Rating as an int instead.
             */
            private double Rating;
            private String PictureUrl;
            private Object Image;
            private int AttentionCount;
            /**
             * EvaluateCount and GoodEvaluateCount are set independently, and nothing keeps the
             * good count at or below the total. For a ratio, compute in double and guard zero: 3
             * of 4 gives 0.75, the int division 3/4 gives 0, and a zero total with int division
             * throws ArithmeticException.
             */
            private int EvaluateCount;
            private int GoodEvaluateCount;
            private int SaleCount;
            /**
             * The wildcard element type means elements can only be read as Object. Through this
             * reference, nothing except null can be added.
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

            /**
             * The name follows the same doubled-prefix pattern as isIsAudit, built from the field
             * name IsHot.
             */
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

            public double getRating() {
                return Rating;
            }

            /**
             * Stores any double, including negative values and NaN. No range is enforced.
             */
            public void setRating(double Rating) {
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

            public int getSaleCount() {
                return SaleCount;
            }

            public void setSaleCount(int SaleCount) {
                this.SaleCount = SaleCount;
            }

            /**
             * Returns the stored list reference or null. The element type is not known here, so
             * each element needs a type check before use.
             */
            public List<?> getPicture() {
                return Picture;
            }

            public void setPicture(List<?> Picture) {
                this.Picture = Picture;
            }
        }

        /**
         * Has the same fields, with the same types, as FavProductBean, except that Remarks is
         * Object rather than String. Rating is also declared after SaleCount, which does not
         * change how any accessor behaves.
         */
        public static class SaleProductBean {

            private int ID;
            private String Sku;
            private String Name;
            private Object ShortDescription;
            private String FullDescription;
            private int StockQuantity;
            private int Category;
            private Object CategoryName;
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
            /**
             * Typed Object, so getRemarks returns whatever was last set, which is not necessarily
             * text.
             */
            private Object Remarks;
            private boolean IsAudit;
            private String PictureUrl;
            private Object Image;
            private int AttentionCount;
            private int EvaluateCount;
            private int GoodEvaluateCount;
            private int SaleCount;
            private double Rating;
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

            public Object getRemarks() {
                return Remarks;
            }

            /**
             * Accepts any object. A later caller expecting a String must check with instanceof
             * before casting.
             */
            public void setRemarks(Object Remarks) {
                this.Remarks = Remarks;
            }

            public boolean isIsAudit() {
                return IsAudit;
            }

            public void setIsAudit(boolean IsAudit) {
                this.IsAudit = IsAudit;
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

            public int getSaleCount() {
                return SaleCount;
            }

            public void setSaleCount(int SaleCount) {
                this.SaleCount = SaleCount;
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

            public void setPicture(List<?> Picture) {
                this.Picture = Picture;
            }
        }

        /**
         * Matches SaleProductBean field for field, except that IsOptimize is an int here instead
         * of a String.
         */
        public static class AttentionProductBean {

            private int ID;
            private String Sku;
            private String Name;
            private Object ShortDescription;
            private String FullDescription;
            private int StockQuantity;
            private int Category;
            private Object CategoryName;
            private String Price;
            private String SpecialPrice;
            private String Color;
            private Object ShippingMethod;
            private int Minimum;
            private int Status;
            private int ShopId;
            private Object ShopName;
            private boolean IsHot;
            /**
             * Stored as int, defaulting to 0. No set of allowed values is enforced.
             */
            private int IsOptimize;
            private Object Remarks;
            private boolean IsAudit;
            private String PictureUrl;
            private Object Image;
            private int AttentionCount;
            private int EvaluateCount;
            private int GoodEvaluateCount;
            private int SaleCount;
            private double Rating;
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

            public int getIsOptimize() {
                return IsOptimize;
            }

            /**
             * Takes an int, so text held by the String-typed IsOptimize of the other product
             * classes must be parsed first. Integer.parseInt("1") gives 1, and non-numeric text
             * throws NumberFormatException.
             */
            public void setIsOptimize(int IsOptimize) {
                this.IsOptimize = IsOptimize;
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

            public int getSaleCount() {
                return SaleCount;
            }

            public void setSaleCount(int SaleCount) {
                this.SaleCount = SaleCount;
            }

            /**
             * Returns the stored double unchanged. It defaults to 0.0 when setRating was never
             * called.
             */
            public double getRating() {
                return Rating;
            }

            public void setRating(double Rating) {
                this.Rating = Rating;
            }

            /**
             * Returns the stored List<?> reference itself, so edits through it alter this bean.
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
