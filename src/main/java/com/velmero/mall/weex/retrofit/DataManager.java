/*
 * Wraps the Retrofit interface RetrofitService in one method per server call, each returning an
 * RxJava 1 Observable of the parsed bean for the caller to subscribe to. Form and query fields are
 * gathered into string maps by map(). Calls that need a signed-in user pass the header value built
 * by token(), which is read from SPUtils on every call. create() is shared with DataManagerNew, so
 * both talk to the same base URL through the app-wide OkHttp client.
 */
package com.velmero.mall.weex.retrofit;

import android.content.Context;

import com.velmero.mall.application.MyAppliciton;
import com.velmero.mall.data.model.LogisticsResponse;
import com.velmero.mall.data.model.QiNiuTokenResponse;
import com.velmero.mall.data.model.VersionResponse;
import com.velmero.mall.utils.SPUtils;
import com.velmero.mall.views.fragment.recommended.Recommended;
import com.velmero.mall.weex.bean.ChangeUserInfoBean;
import com.velmero.mall.weex.bean.CollectionGoodsBean;
import com.velmero.mall.weex.bean.CollectionShopBean;
import com.velmero.mall.weex.bean.CommentsDetailsBean;
import com.velmero.mall.weex.bean.CommodityDetailsBean;
import com.velmero.mall.weex.bean.CouponBean;
import com.velmero.mall.weex.bean.CouponCountBean;
import com.velmero.mall.weex.bean.CustomerAddressBean;
import com.velmero.mall.weex.bean.GenerateOrderBean;
import com.velmero.mall.weex.bean.LoginBean;
import com.velmero.mall.weex.bean.OrderDetailBean;
import com.velmero.mall.weex.bean.ShopBean;
import com.velmero.mall.weex.bean.ShopCouponBean;
import com.velmero.mall.weex.bean.ShopHomeBean;
import com.velmero.mall.weex.bean.ShopSearchBean;
import com.velmero.mall.weex.bean.StatusBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;

/**
 * RxJava 1 access to RetrofitService for the weex screens; adds the saved login token itself.
 */
public class DataManager {
    private final RetrofitService service;

    /**
     * context is not used; the service depends only on static state.
     */
    public DataManager(Context context) {
        service = create(RetrofitService.class);
    }

    /**
     * Package-private so DataManagerNew builds its proxies the same way; each call makes a new
     * Retrofit instance but reuses MyAppliciton.globalOkHttpClient, so the connection pool and
     * interceptors are shared.
     */
    static <T> T create(Class<T> service) {
        return new Retrofit.Builder()
                .client(MyAppliciton.globalOkHttpClient)
                .baseUrl(System.getProperty("mall.server", "https://shop.example/v15/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(service);
    }

    private static String token() {
        // Read on every call instead of cached, so a login or logout changes the header of the
        // next request without creating a new DataManager.
        return "Bearer " + SPUtils.INSTANCE.getValue(SPUtils.TOKEN);
    }

    /** Builds a form/query map from key, value pairs; null values are left out (Retrofit refuses them). */
    private static Map<String, String> map(String... kv) {
        Map<String, String> map = new HashMap<>();
        // Steps by two, so kv must have an even length; with an odd length kv[i + 1] throws
        // ArrayIndexOutOfBoundsException on the last key. For example, map("Id", "5", "IsDelete",
        // null) gives {Id=5}.
        for (int i = 0; i < kv.length; i += 2) {
            // A repeated key overwrites the earlier value, as HashMap.put does.
            if (kv[i + 1] != null) map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    public Observable<LoginBean> ManagerLogin(String mobile, String smsCode, String pwd, String type, String wxUnionId, String wxOpenId) {
        // Any null argument, for example a missing wxOpenId, drops its key, so only the filled
        // fields are sent.
        return service.login(map("Mobile", mobile, "VerificationCode", smsCode, "Password", pwd, "Type", type,
                "WxUnionId", wxUnionId, "WxOpenId", wxOpenId));
    }

    public Observable<StatusBean> ManagerSend(String phone) {
        return service.sendCode(phone, "1");
    }

    public Observable<StatusBean> ManagerForgotPassword(String phone, String newPwd, String code) {
        return service.forgotPassword(map("Mobile", phone, "NewPwd", newPwd, "VerificationCode", code));
    }

    public Observable<StatusBean> ManagerChangeLoginPassword(String pwd, String type, String oldPwd) {
        // When oldPwd is null, OldPwd is left out of the form.
        return service.cangeLoginPassword(token(), map("NewPwd", pwd, "Type", type, "OldPwd", oldPwd));
    }

    public Observable<CustomerAddressBean> ManagerCustomerAddress() {
        return service.getCustomerAddressN(token());
    }

    public Observable<CustomerAddressBean> ManagerChangeAddress(String id, String name, String mobile, String province,
                                                                String city, String area, String address, String isDefault) {
        // All fields, including isDefault, go as text; a null id leaves the Id key out.
        return service.changeAddressN(token(), map("Id", id, "CustomerName", name, "CustomerMobile", mobile, "Province", province,
                "City", city, "Area", area, "Address", address, "IsDefault", isDefault));
    }

    public Observable<StatusBean> ManagerDelectAddress(String id, String isDelete) {
        return service.delectAddressN(token(), map("Id", id, "IsDelete", isDelete));
    }

    public Observable<ChangeUserInfoBean> ManagerChangeUserInfo(String type, String head, String nikeName, String birthday,
                                                                String province, String city, String area, String sex) {
        return service.changeUserInfo(token(), map("Type", type, "Avatar", head, "NikeName", nikeName, "Birthday", birthday,
                "Province", province, "City", city, "Area", area, "Sex", sex));
    }

    public Observable<CommodityDetailsBean> ManagerProductInfo(String productId) {
        return service.getProductInfo(token(), productId);
    }

    public Observable<ShopSearchBean> ManagerProductSearch(String category, String shopId, String name, String orderField,
                                                           String orderType, String pageIndex, String pageSize) {
        return service.getProductSearch(category, shopId, name, orderField, orderType, pageIndex, pageSize);
    }

    public Observable<ShopHomeBean> getShopHome(String shopId) {
        return service.getManufactureHome(token(), shopId);
    }

    public Observable<StatusBean> ManagerAddShoppingCart(String productId, String number) {
        return service.addShoppingCart(token(), map("ProductId", productId, "Number", number));
    }

    public Observable<StatusBean> ManagerAttention(String objectId, String objectType, String action) {
        return service.getAttention(token(), map("ObjectId", objectId, "ObjectType", objectType, "Action", action));
    }

    public Observable<StatusBean> ManagerObtainCoupon() {
        return service.obtainCoupon(token());
    }

    public Observable<ShopBean> ManagergetStrengthSupplier() {
        // Sends no token header, unlike most calls here.
        return service.getStrengthSupplier("9");
    }

    public Observable<Recommended> ManagergetRecommendation(String type) {
        // Only type varies; the token and the other three arguments are the same on every call.
        return service.getRecommendation(token(), "2", type, "1", "9");
    }

    public Observable<CouponBean> ManagerGetCouponList(String page, String pageSize, String type) {
        return service.getCouponList(token(), page, pageSize, type);
    }

    public Observable<CouponCountBean> ManagergetCouponCount() {
        return service.getCouponCount(token());
    }

    public Observable<ShopCouponBean> ManagergetShopCoupons(String json, String cards) {
        // json is the Gson text of the shop part; since Facevalue in PayBean is transient, it is
        // not part of that text.
        return service.getUsableCoupons(token(), json, cards);
    }

    public Observable<GenerateOrderBean> ManagerGenerateOrder(String payType, String json, String addressId) {
        // JsonData holds the serialized order text; a null addressId drops AddressId from the
        // form.
        return service.generateOrder(token(), map("PayType", payType, "JsonData", json, "AddressId", addressId));
    }

    public Observable<LogisticsResponse> ManagergetLogistics() {
        return service.getLogistics();
    }

    public Observable<OrderDetailBean> ManagerGetOrderDetail(String orderNo) {
        return service.getOrderDetail(token(), orderNo);
    }

    public Observable<StatusBean> ManagerOrderExpedite(String orderNo) {
        return service.orderExpedite(token(), map("OrderNo", orderNo));
    }

    public Observable<StatusBean> ManagerDelOrder(String orderNo) {
        return service.delOrder(token(), orderNo);
    }

    public Observable<QiNiuTokenResponse> ManagergetqiniuUploadToken() {
        // The bucket name is fixed, so every upload token requested here is for the same bucket.
        return service.getQiniuUploadToken(token(), "bucket-comment");
    }

    public Observable<QiNiuTokenResponse> ManagerAddProductComment(String json, String orderNo) {
        return service.AddProductComment(token(), map("JsonData", json, "OrderNo", orderNo));
    }

    public Observable<CommentsDetailsBean> ManagergetComments(String productId, String pageIndex, String pageSize) {
        // Sends no token; ids and paging values go as text.
        return service.getProductreview(map("ProductId", productId, "PageIndex", pageIndex, "PageSize", pageSize));
    }

    public Observable<CollectionGoodsBean> ManagerGoodsInfo(String page, String pageSize) {
        return service.getGoodsInfo(token(), page, pageSize);
    }

    public Observable<CollectionShopBean> ManagerShopInfo(String page, String pageSize) {
        return service.getShopInfo(token(), page, pageSize);
    }

    public Observable<VersionResponse> ManagerCheckVersion() {
        // map() with no arguments returns an empty map, so this request carries no parameters.
        return service.checkVersion(map());
    }
}
