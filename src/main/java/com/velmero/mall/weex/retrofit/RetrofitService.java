/*
 * Declares the HTTP endpoints the app calls as a Retrofit interface, where each method returns an
 * RxJava Observable of a response bean and Retrofit builds the implementation. Paths are relative
 * and resolve against the base URL of the Retrofit instance that creates the service.
 * Authenticated calls take the token as an explicit Authorization header argument on every call,
 * so callers must pass it each time. Form-encoded POSTs send their body either from a caller-built
 * map or from single @Field parameters. Some paths are declared twice with different response
 * types, such as Account/ChangeAddress for both changing and deleting an address.
 */
package com.velmero.mall.weex.retrofit;

import com.velmero.mall.data.model.LogisticsResponse;
import com.velmero.mall.data.model.QiNiuTokenResponse;
import com.velmero.mall.data.model.VersionResponse;
import com.velmero.mall.views.fragment.recommended.Recommended;
import com.velmero.mall.weex.bean.ChangeUserInfoBean;
import com.velmero.mall.weex.bean.CollectionGoodsBean;
import com.velmero.mall.weex.bean.CollectionShopBean;
import com.velmero.mall.weex.bean.CommentsDetailsBean;
import com.velmero.mall.weex.bean.CommodityDetailsBean;
import com.velmero.mall.weex.bean.CouponBean;
import com.velmero.mall.weex.bean.CouponCountBean;
import com.velmero.mall.weex.bean.CustomerAddressBean;
import com.velmero.mall.weex.bean.ExcellentBean;
import com.velmero.mall.weex.bean.GenerateOrderBean;
import com.velmero.mall.weex.bean.LoginBean;
import com.velmero.mall.weex.bean.OrderDetailBean;
import com.velmero.mall.weex.bean.PhoneBean;
import com.velmero.mall.weex.bean.ShopBean;
import com.velmero.mall.weex.bean.ShopCouponBean;
import com.velmero.mall.weex.bean.ShopHomeBean;
import com.velmero.mall.weex.bean.ShopSearchBean;
import com.velmero.mall.weex.bean.StatusBean;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Every parameter is passed as a String, including page numbers and sizes, so callers format
 * numeric values themselves before the call.
 */
public interface RetrofitService {
    /**
     * The map supplies every form field name and value, so which credential fields reach the
     * "token" endpoint is decided entirely by the caller; no Authorization header is sent.
     */
    @POST("token")
    @FormUrlEncoded
    Observable<LoginBean> login(@FieldMap Map<String, String> map);

    /**
     * Sends no Authorization header and puts the member id in the query string; the identical
     * declaration also exists in RetrofitServiceNew.
     */
    @GET("API/getusername")
    Observable<PhoneBean> getPhone(@Query("memberid") String memberid);

    /**
     * The caller-built map becomes the form body unchanged, so field names must match what
     * Account/MemberRegister expects.
     */
    @POST("Account/MemberRegister")
    @FormUrlEncoded
    Observable<StatusBean> register(@FieldMap Map<String, String> map);

    @GET("Account/VerificationCode")
    Observable<StatusBean> sendCode(@Query("keyword") String keyword,@Query("app") String app);

    //忘记密码
    @POST("Account/ResetLoginPassword")
    @FormUrlEncoded
    Observable<StatusBean> forgotPassword(@FieldMap Map<String, String> map);

    //更换用户信息
    @POST("Account/ChangeUserInfo")
    @FormUrlEncoded
    Observable<ChangeUserInfoBean> changeUserInfo(@Header("Authorization") String authToken, @FieldMap Map<String, String> map);

    //获取收货地址
    @GET("Account/GetCustomerAddress")
    Observable<CustomerAddressBean> getCustomerAddressN(@Header("Authorization") String authToken);

    //修改收货地址
    @POST("Account/ChangeAddress")
    @FormUrlEncoded
    Observable<CustomerAddressBean> changeAddressN(@Header("Authorization") String authToken, @FieldMap Map<String, String> map);

    //删除收货地址
    @POST("Account/ChangeAddress")
    @FormUrlEncoded
    Observable<StatusBean> delectAddressN(@Header("Authorization") String authToken, @FieldMap Map<String, String> map);

    //修改登录密码
    @POST("Account/ChangeLoginPassword")
    @FormUrlEncoded
    Observable<StatusBean> cangeLoginPassword(@Header("Authorization") String authToken, @FieldMap Map<String, String> map);

    //获取商品信息
    @GET("Product/GetProductInfo")
    Observable<CommodityDetailsBean> getProductInfo(@Header("Authorization") String authToken, @Query("Id") String id);

    //获取七牛TOKEN
    @GET("ThridPlatForm/GetQiniuUploadToken")
    Observable<QiNiuTokenResponse> getQiniuUploadToken(@Header("Authorization") String authToken, @Query("bucketName") String bucketName);

    //检测版本更新
    @GET("Account/CheckVersion")
    Observable<VersionResponse> checkVersion(@QueryMap Map<String, String> map);

    /**
     * The page, page size and type values are sent as text, so a caller paging from 1 with 10
     * items per page passes "1" and "10".
     */
    @GET("Pay/GetCouponList")
    Observable<CouponBean> getCouponList(@Header("Authorization") String Authorization, @Query("page") String page,
                                         @Query("pagesize") String pagesize, @Query("type") String type);

    /**
     * Only the Authorization header is sent; the coupon count is scoped to whoever that token
     * belongs to.
     */
    @GET("Pay/GetCouponCount")
    Observable<CouponCountBean> getCouponCount(@Header("Authorization") String Authorization);

    //优惠券领取
    @POST("Account/ObtainCoupon")
    Observable<StatusBean> obtainCoupon(@Header("Authorization") String Authorization);

    //首次登陆弹出框
    @GET("Account/GetPreferential")
    Observable<StatusBean> preferential(@Header("Authorization") String Authorization);

    //加入购物车
    @POST("ShoppingCart/ShoppingCartAdd")
    @FormUrlEncoded
    Observable<StatusBean> addShoppingCart(@Header("Authorization") String Authorization, @FieldMap Map<String, String> map);

    //获取厂家店铺主页信息
    @GET("Product/GetManufactureHome")
    Observable<ShopHomeBean> getManufactureHome(@Header("Authorization") String Authorization, @Query("ShopId") String ShopId);

    //获取厂家店铺搜索商品
    @GET("Product/GetProductSearch")
    Observable<ShopSearchBean> getProductSearch(@Query("Category") String Category, @Query("ShopId") String ShopId, @Query("Name") String Name,
                                                @Query("OrderField") String OrderField, @Query("OrderType") String OrderType, @Query("PageIndex") String PageIndex,
                                                @Query("PageSize") String PageSize);

    //获取商品评论
    @GET("Product/GetProductreviews")
    Observable<CommentsDetailsBean> getProductreview(@QueryMap Map<String, String> map);

    //获取可选优惠卷
    @GET("Pay/GetUsableCouponListByShop")
    Observable<ShopCouponBean> getUsableCoupons(@Header("Authorization") String Authorization, @Query("JsonData") String JsonData, @Query("Cards") String Cards);

    //生成订单
    @POST("Pay/GenerateOrder")
    @FormUrlEncoded
    Observable<GenerateOrderBean> generateOrder(@Header("Authorization") String Authorization, @FieldMap Map<String, String> map);

    //获取订单详情
    @GET("Order/GetOrderDetail")
    Observable<OrderDetailBean> getOrderDetail(@Header("Authorization") String Authorization, @Query("OrderNo") String OrderNo);

    //获取物流
    @GET("Product/GetLogistics")
    Observable<LogisticsResponse> getLogistics();

    //推荐
    @GET("Product/GetRecommendation")
    Observable<Recommended> getRecommendation(@Header("Authorization") String Authorization, @Query("Type") String Type, @Query("Category") String Category,
                                              @Query("pageIndex") String pageIndex, @Query("pagesize") String pagesize);

    //收藏商品列表
    @GET("Attention/GetAttentionProductList")
    Observable<CollectionGoodsBean> getGoodsInfo(@Header("Authorization") String Authorization, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    //收藏店铺列表
    @GET("Attention/GetAttentionShopList")
    Observable<CollectionShopBean> getShopInfo(@Header("Authorization") String Authorization, @Query("pageIndex") String pageIndex, @Query("pageSize") String pageSize);

    //获取名优推荐和发现的商品信息
    @POST("product")
    @FormUrlEncoded
    Observable<ExcellentBean> getExcellentGoods(@Field("keyword") String keyword, @Field("page") String pages,
                                                @Field("pagesize") String pagesize);

    //获取实力厂家店铺信息
    @GET("Home/GetStrengthSupplier")
    Observable<ShopBean> getStrengthSupplier(@Query("count") String count);

    //关注
    @POST("Product/Attention")
    @FormUrlEncoded
    Observable<StatusBean> getAttention(@Header("Authorization") String Authorization, @FieldMap Map<String, String> map);

    //快递单加急
    @POST("Order/OrderExpedite")
    @FormUrlEncoded
    Observable<StatusBean> orderExpedite(@Header("Authorization") String Authorization, @FieldMap Map<String, String> map);

    //删除特定订单
    @POST("Order/DelOrder")
    @FormUrlEncoded
    Observable<StatusBean> delOrder(@Header("Authorization") String Authorization, @Field("OrderNo") String OrderNo);

    //添加商品评论
    @POST("Product/AddProductComment")
    @FormUrlEncoded
    Observable<QiNiuTokenResponse> AddProductComment(@Header("Authorization") String Authorization, @FieldMap Map<String, String> map);
}
