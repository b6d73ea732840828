package com.velmero.mall.weex.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * One product's review, sent as a JSON array to Product/AddProductComment. Pic holds the uploaded
 * picture keys joined with "|"; list (the picked images) stays on the client.
 */
public class CommentBean {
    private String ProductId;
    private String Rating;
    private String Comment;
    private String Pic;
    private String ImagePath;
    private transient List<LocalMedia> list;

    public String getProductId() { return ProductId; }
    public void setProductId(String productId) { ProductId = productId; }
    public String getRating() { return Rating; }
    public void setRating(String rating) { Rating = rating; }
    public String getComment() { return Comment; }
    public void setComment(String comment) { Comment = comment; }
    public String getPic() { return Pic; }
    public void setPic(String pic) { Pic = pic; }
    public String getImagePath() { return ImagePath; }
    public void setImagePath(String imagePath) { ImagePath = imagePath; }
    public List<LocalMedia> getList() { return list; }
    public void setList(List<LocalMedia> list) { this.list = list; }
}
