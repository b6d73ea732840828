/*
 * Declares the app's server API as a Retrofit interface, where each method maps one endpoint to a
 * request and to a typed response model wrapped in an RxJava Observable. Retrofit generates the
 * implementation, and calling a method only builds the Observable; the request is made when it is
 * subscribed. Most calls that act on the user take the token as a nullable Authorization header,
 * and Retrofit leaves a null header off the request. GET calls put their values in the URL through
 * @Query or @QueryMap. @FormUrlEncoded POST calls send theirs as a form body through @Field or
 * @FieldMap.
 */
package com.velmero.mall.data.remote

import com.velmero.mall.data.model.AdResponse
import com.velmero.mall.data.model.AddressResponse
import com.velmero.mall.data.model.BankCardListResponse
import com.velmero.mall.data.model.BannerResponse
import com.velmero.mall.data.model.BaseResponse
import com.velmero.mall.data.model.CartProductResponse
import com.velmero.mall.data.model.CategoryResponse
import com.velmero.mall.data.model.CheckPayPasswordResponse
import com.velmero.mall.data.model.CodeResponse
import com.velmero.mall.data.model.CouponResponse
import com.velmero.mall.data.model.CreatPayResponse
import com.velmero.mall.data.model.LogisticsResponse
import com.velmero.mall.data.model.MapShopInfoResponse
import com.velmero.mall.data.model.OrderListResponse
import com.velmero.mall.data.model.ProductDetailResponse
import com.velmero.mall.data.model.ProductListResponse
import com.velmero.mall.data.model.ProductReviewsResponse
import com.velmero.mall.data.model.QiNiuTokenResponse
import com.velmero.mall.data.model.ScanProductResponse
import com.velmero.mall.data.model.ShopInfoResponse
import com.velmero.mall.data.model.ShopListResponse
import com.velmero.mall.data.model.ShopResponse
import com.velmero.mall.data.model.ShoppingCartCountResponse
import com.velmero.mall.data.model.SupplierResponse
import com.velmero.mall.data.model.TokenResponse
import com.velmero.mall.data.model.UserResponse
import com.velmero.mall.data.model.VersionResponse
import com.velmero.mall.data.model.WalletDetailResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Paths have no leading slash, so Retrofit resolves each one relative to the base URL the service
 * is created with, keeping any path segment that base URL ends in.
 */
interface AppRestService {
    @GET("Home/GetStrengthSupplier")
    fun getSupplier(@Query("count") count: Int?): Observable<SupplierResponse>

    /**
     * Each map entry becomes one query parameter, and Retrofit URL-encodes keys and values, so
     * callers pass them unencoded.
     */
    @GET("Home/GetNewArrivals")
    fun getNewArrivals(@QueryMap parms: Map<String, String>): Observable<ProductListResponse>

    @GET("Category/GetHotSellingGoods")
    fun getHotSellingGoods(@QueryMap parms: Map<String, String>): Observable<ProductListResponse>

    @GET("Category/GetPottedGoods")
    fun getPottedGoods(@QueryMap parms: Map<String, String>): Observable<ProductListResponse>

    @GET("Product/GetMaterials")
    fun getFlowerMaterials(@QueryMap parms: Map<String, String>): Observable<ProductListResponse>

    /**
     * The header is dropped when token is null. bucketName is non-null in Kotlin, so it is always
     * sent.
     */
    @GET("ThridPlatForm/GetQiniuUploadToken")
    fun getQiNiuToken(
        @Header("Authorization") token: String?,
        @Query("bucketName") bucketName: String
    ): Observable<QiNiuTokenResponse>

    @GET("ShoppingCart/GetShoppingCartCount")
    fun getShoppingCartCount(@Header("Authorization") token: String?): Observable<ShoppingCartCountResponse>

    /**
     * No file content goes out in this request; only the name string is sent, as the form field
     * Avatar.
     */
    @FormUrlEncoded
    @POST("Account/ChangeAvatar")
    fun updateHeadImage(
        @Header("Authorization") token: String?,
        @Field("Avatar") filename: String
    ): Observable<BaseResponse<Any>>

    /**
     * Shares its path with findPwdSendCode but sends no Authorization header and passes keyword
     * and app as query values instead. A null keyword leaves that parameter out.
     */
    @GET("Account/VerificationCode")
    fun sendCode(
        @Query("keyword") encryptParam: String?,
        @Query("app") app: String
    ): Observable<CodeResponse>

    @FormUrlEncoded
    @POST("Account/ReSetPwd")
    fun reSetPwd(@Header("Authorization") token: String?, @FieldMap parms: Map<String, String>): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("Account/ChangeUserInfo")
    fun changeUserInfo(
        @Header("Authorization") token: String?,
        @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>

    @GET("ShoppingCart/GetShoppingCartList")
    fun getShoppingCartList(@Header("Authorization") token: String?): Observable<CartProductResponse>

    @GET("Account/GetPreferential")
    fun getAdImage(@Header("Authorization") token: String?): Observable<AdResponse>
    @GET("Account/GetCustomerAddress")
    fun getCustomerAddress(@Header("Authorization") token: String?): Observable<AddressResponse>
    @FormUrlEncoded
    @POST("Account/ChangeAddress")
    fun changeAddress(
        @Header("Authorization") token: String?,
        @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    @FormUrlEncoded
    @POST("Order/DelOrder")
    fun delOrder(@Header("Authorization") token: String?,
                 @Field("OrderNo") orderNo: String?
    ): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("Order/CancelOrder")
    fun cancelOrder(@Header("Authorization") token: String?,
                    @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("Order/ConfirmReceipt")
    fun confirmReceive(@Header("Authorization") token: String?,
                    @Field("OrderNo") orderNo: String?
    ): Observable<BaseResponse<Any>>

    @FormUrlEncoded
    @POST("ShoppingCart/ShoppingCartChange")
    fun changeShoppingCartProduct(@Header("Authorization") token: String?,
                    @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    @FormUrlEncoded
    @POST("ShoppingCart/ShoppingCartChangeNumber")
    fun changeShoppingCartProductNum(@Header("Authorization") token: String?,
                                  @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    /**
     * The whole list travels as one string field, so callers must join several ids into a single
     * value themselves.
     */
    @FormUrlEncoded
    @POST("ShoppingCart/ShoppingCartDel")
    fun delShoppingCartProduct(@Header("Authorization") token: String?,
                                  @Field("ProductIdList") productIdList: String?
    ): Observable<BaseResponse<Any>>
    @FormUrlEncoded
    @POST("ShoppingCart/ShoppingCartAdd")
    fun addShoppingCart(@Header("Authorization") token: String?,
                               @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>

    /**
     * Id is nullable; when it is null the URL carries no Id parameter at all.
     */
    @GET("Product/GetCategory")
    fun getCategory(@Query("Id") Id: String?): Observable<CategoryResponse>

    @FormUrlEncoded
    @POST("Account/ChangePayPassword")
    fun changePayPassword(
        @Header("Authorization") token: String?,
        @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>

    @GET("Account/GetUserHome")
    fun getUserInfo(@Header("Authorization") token: String?): Observable<UserResponse>
    @GET("Product/GetProductInfo")
    fun getProductDetail(@Query("Id") Id: String?): Observable<ProductDetailResponse>
    @GET("Product/GetProductreviews")
    fun getProductReviews(@QueryMap parms: Map<String, String>): Observable<ProductReviewsResponse>
    @GET("Product/GetLogistics")
    fun getLogistics(): Observable<LogisticsResponse>

    /**
     * No Authorization header is declared, so this call can run before the app holds any token.
     */
    @FormUrlEncoded
    @POST("token")
    fun getToken(@FieldMap parms: Map<String, String>): Observable<TokenResponse>
    /**
     * Unlike the other Pay POSTs, which parse into BaseResponse<Any>, this one has its own
     * response model, CreatPayResponse.
     */
    @FormUrlEncoded
    @POST("Pay/PayOrder")
    fun generatePay(@Header("Authorization") token: String?,
                    @FieldMap parms: Map<String, String>
    ): Observable<CreatPayResponse>

    /**
     * Same path as sendCode, but it sends only the token header and no query values, so the header
     * alone accompanies the request.
     */
    @GET("Account/VerificationCode")
    fun findPwdSendCode(@Header("Authorization") token: String?): Observable<CodeResponse>
    @GET("Account/CheckPayPassword")
    fun checkPayPassword(@Header("Authorization") token: String?): Observable<CheckPayPasswordResponse>
    @FormUrlEncoded
    @POST("BankCard/BandBankCard")
    fun addBankCard(@Header("Authorization") token: String?,
                         @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    @FormUrlEncoded
    @POST("BankCard/DelBankCard")
    fun deleteBankCard(@Header("Authorization") token: String?,
                    @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    @GET("BankCard/GetBankCardList")
    fun getBankCardList(@Header("Authorization") token: String?): Observable<BankCardListResponse>
    /**
     * Like getToken, it sends no Authorization header and parses the reply into TokenResponse.
     */
    @FormUrlEncoded
    @POST("Account/ResetLoginPassword")
    fun forgotPassword(
        @FieldMap parms: Map<String, String>
    ): Observable<TokenResponse>
    /**
     * Unauthenticated GET; every value the server receives comes from the caller's map.
     */
    @GET("Account/CheckVersion")
    fun  checkVersion( @QueryMap parms: Map<String, String>): Observable<VersionResponse>
    @FormUrlEncoded
    @POST("Pay/JDQuickPay")
    fun payJdBank(@Header("Authorization") token: String?,
                  @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    @FormUrlEncoded
    @POST("Invoice/InvoiceApply")
    fun applyInvoice(@Header("Authorization") token: String?,
                  @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    @FormUrlEncoded
    @POST("Pay/WithdrawMoney")
    fun applyWithdraw(@Header("Authorization") token: String?,
                     @FieldMap parms: Map<String, String>
    ): Observable<BaseResponse<Any>>
    /**
     * Combines the token header with a query map, so any filter values come from the caller rather
     * than from fixed parameters.
     */
    @GET("Pay/GetChangeList")
    fun getChangeList(@Header("Authorization") token: String?,
                      @QueryMap parms: Map<String, String>): Observable<WalletDetailResponse>
    @GET("Pay/GetCouponList")
    fun getCoupons(@Header("Authorization") token: String?,
                      @QueryMap parms: Map<String, String>): Observable<CouponResponse>
    @GET("Pay/GetUsableCouponList")
    fun getUseableCouponList(@Header("Authorization") token: String?,
                   @QueryMap parms: Map<String, String>): Observable<CouponResponse>
    @GET("Order/GetOrderList")
    fun getOrderList(@Header("Authorization") token: String?,
                     @QueryMap parms: Map<String, String>): Observable<OrderListResponse>
    @GET("Product/Search")
    fun searchProduct(@QueryMap parms: Map<String, String>): Observable<ProductListResponse>
    @GET("Manufacturer/GetManufacturerLists")
    fun GetManufacturerLists(@QueryMap parms: Map<String, String>): Observable<ShopListResponse>


    /**
     * Same path as getSupplier, but it never sends count and expects a different response model.
     */
    @GET("Home/GetStrengthSupplier")
    fun getStrengthSupplier(): Observable<ShopInfoResponse>
    /**
     * A null AreaCode drops the parameter from the URL, so the request goes out without an area
     * filter.
     */
    @GET("Manufacturer/GetManufacturers")
    fun getMapShops(@Query("AreaCode") AreaCode: String?): Observable<ShopInfoResponse>
    @GET("Manufacturer/GetManufacturerInfo")
    fun getMapShopInfo(@Query("Id") Id: String?): Observable<MapShopInfoResponse>

    @FormUrlEncoded
    @POST("Product/AddProductreviews")
    fun addProductEvaluation(@Header("Authorization") token: String?,
                   @FieldMap parms: Map<String, String>): Observable<BaseResponse<Any>>

    @GET("Product/GetManufacturerProducts")
    fun getShopSelfProducts(@QueryMap parms: Map<String, String>): Observable<ProductListResponse>
    @GET("Manufacturer/GetManufacturer")
    fun getShopInfo(@Query("Id") Id: String?): Observable<ShopResponse>

    /**
     * Unlike getQiNiuToken, no bucketName is sent; the token header is the only value passed.
     */
    @GET("ThridPlatform/GetAvatarUploadToken")
    fun getQiNiuHeadToken(
        @Header("Authorization") token: String?
    ): Observable<QiNiuTokenResponse>

    /**
     * Of the methods here that return ProductListResponse, this is the only one that also sends
     * the Authorization header.
     */
    @GET("Product/GetRecommendation")
    fun getRecommends(
        @Header("Authorization") token: String?,
        @QueryMap parms: Map<String, String>): Observable<ProductListResponse>

    @GET("Home/GetBanners")
    fun getHomeBanners(): Observable<BannerResponse>

    /**
     * Looks a product up by Sku alone and without a token. A null sku sends the request with no
     * Sku parameter.
     */
    @GET("Product/GetProduct")
    fun scanProduct(@Query("Sku") sku: String?): Observable<ScanProductResponse>

}
