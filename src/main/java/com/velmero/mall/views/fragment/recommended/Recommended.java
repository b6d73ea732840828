/*
 * Plain holder for one recommendation response: a status code, a message and a DataBean. The
 * DataBean carries an optional header picture, an isEnd flag and the list of items. Each ListBean
 * describes one product and nests a list of PictureBean entries. Every field is private with a
 * public getter and setter, and there is no logic or validation. The fragments read only Message,
 * Data, Pic, the item list and each item's ID.
 */
package com.velmero.mall.views.fragment.recommended;

import java.util.List;

public class Recommended {

    /**
     * MoreFragment tests this for null before reading Pic and the list.
     */
    private DataBean Data;
    /**
     * Not read by any of the fragments shown; success is judged by Message instead.
     */
    private int Status;
    /**
     * Compared against a fixed success literal by three of the fragments; MoreFragment ignores it.
     */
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
     * Nested as a static class, so it can be created without a Recommended instance.
     */
    public static class DataBean {

        /**
         * Passed straight to Glide as the load source; when null, no header image is loaded.
         */
        private String Pic;
        /**
         * Not read by the fragments shown here. Its getter is isIsEnd, following the is-prefix
         * pattern for boolean fields.
         */
        private boolean isEnd;
        /**
         * Handed unchanged to the adapter and indexed by click positions in the fragments.
         */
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

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Static and nested inside DataBean, so code elsewhere names it
         * Recommended.DataBean.ListBean, as the fragments' list fields do.
         */
        public static class ListBean {

            /**
             * The only item field the fragments read; it becomes the "id" string extra for the
             * detail screen.
             */
            private int ID;
            private String Sku;
            private String Name;
            /**
             * Typed Object, so its content has no fixed type here; callers must cast or use
             * toString.
             */
            private Object ShortDescription;
            private String FullDescription;
            /**
             * StockQuantity and Minimum are plain ints with no range checks, so zero or negative
             * values pass through unchanged.
             */
            private int StockQuantity;
            private int Category;
            /**
             * Price and SpecialPrice are kept as text, so any arithmetic needs parsing first.
             */
            private String Price;
            private String SpecialPrice;
            private String Color;
            /**
             * Also typed Object, like ShortDescription.
             */
            private Object ShippingMethod;
            private int Minimum;
            private int Status;
            private int ShopId;
            /**
             * Booleans default to false when never set.
             */
            private boolean IsHot;
            private String Remarks;
            private boolean IsAudit;
            private int EvaluateCount;
            private int GoodEvaluateCount;
            /**
             * Rating is a double, while the evaluation counts above are ints.
             */
            private double Rating;
            /**
             * A String, unlike the boolean IsHot and IsAudit flags.
             */
            private String IsOptimize;
            /**
             * Each entry is a PictureBean; the list keeps whatever order it was given, and nothing
             * here sorts by DisplayOrder.
             */
            private List<PictureBean> Picture;

            public String getIsOptimize() {
                return IsOptimize;
            }

            /**
             * The parameter differs from the field in case only, so plain assignment reaches the
             * field without this.
             */
            public void setIsOptimize(String isOptimize) {
                IsOptimize = isOptimize;
            }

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

            public boolean isIsHot() {
                return IsHot;
            }

            public void setIsHot(boolean IsHot) {
                this.IsHot = IsHot;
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

            public List<PictureBean> getPicture() {
                return Picture;
            }

            public void setPicture(List<PictureBean> Picture) {
                this.Picture = Picture;
            }

            /**
             * Nests one level deeper, addressed as Recommended.DataBean.ListBean.PictureBean.
             */
            public static class PictureBean {

                /**
                 * Typed Object, unlike the product's String Name.
                 */
                private Object Name;
                /**
                 * A String with no format check here.
                 */
                private String PictureUrl;
                private int FileType;
                private boolean IsCover;
                private int DisplayOrder;

                public Object getName() {
                    return Name;
                }

                public void setName(Object Name) {
                    this.Name = Name;
                }

                public String getPictureUrl() {
                    return PictureUrl;
                }

                public void setPictureUrl(String PictureUrl) {
                    this.PictureUrl = PictureUrl;
                }

                public int getFileType() {
                    return FileType;
                }

                public void setFileType(int FileType) {
                    this.FileType = FileType;
                }

                /**
                 * Getter named isIsCover by the same is-prefix pattern as isIsEnd.
                 */
                public boolean isIsCover() {
                    return IsCover;
                }

                public void setIsCover(boolean IsCover) {
                    this.IsCover = IsCover;
                }

                public int getDisplayOrder() {
                    return DisplayOrder;
                }

                public void setDisplayOrder(int DisplayOrder) {
                    this.DisplayOrder = DisplayOrder;
                }
            }
        }
    }
}
