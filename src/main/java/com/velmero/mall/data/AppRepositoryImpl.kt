/*
 * Implements AppRepository by forwarding each call to the AppRestService method of the same name,
 * one to one, with no caching, retries, thread scheduling or response mapping. Arguments go
 * through unchanged except maps of request values, which first pass through dropNulls so that only
 * entries with a non-null value reach the service. Tokens, ids and other single strings are handed
 * on as given, null included. The Observable from the service is returned untouched, so the caller
 * picks the threads and handles errors. With the RxJava2 call adapter that Injection installs,
 * each subscription sends its own request.
 */
package com.velmero.mall.data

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
import com.velmero.mall.data.remote.AppRestService

import io.reactivex.Observable

/**
 * Holds no state besides the service passed in, so one instance can serve any number of calls, and
 * any AppRestService implementation can be supplied through the constructor.
 */
class AppRepositoryImpl constructor(private val appRestService: AppRestService) : AppRepository {

    /**
     * Returns a new map holding only the entries whose value is non-null, in the original order:
     * {page=1, keyword=null} becomes {page=1}, and an empty map or one with only null values
     * becomes empty. The unchecked cast to Map<String, String> holds because filterValues has
     * already removed every null value. The caller's map is left unchanged.
     */
    @Suppress("UNCHECKED_CAST") private fun Map<String, String?>.dropNulls() = filterValues { it != null } as Map<String, String>

    override fun findPwdSendCode(phone: String?): Observable<CodeResponse> {
        return appRestService.findPwdSendCode(phone)
    }

    /**
     * Like every method here that takes a map, this sends the filtered copy, so a key whose value
     * is null is left out of the request entirely rather than sent with no value. The token is not
     * filtered and goes through even when null.
     */
    override fun reSetPwd(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.reSetPwd(token, map.dropNulls())
    }

    /**
     * The map is copied without its null values (Retrofit refuses them) when this is called, so
     * later changes to it are not sent.
     */
    override fun getUseableCouponList(token: String?, map: Map<String, String?>): Observable<CouponResponse> {
        return appRestService.getUseableCouponList(token, map.dropNulls())
    }

    override fun payJdBank(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.payJdBank(token, map.dropNulls())
    }

    override fun getSupplier(count: Int): Observable<SupplierResponse> {
        return appRestService.getSupplier(count)
    }

    override fun getLogistics(): Observable<LogisticsResponse> {
        return appRestService.getLogistics()
    }

    /**
     * encryptParam is forwarded exactly as given, null included; no check, encoding or encryption
     * happens in this class.
     */
    override fun sendCode(encryptParam: String?, app: String): Observable<CodeResponse> {
        return appRestService.sendCode(encryptParam, app)
    }

    override fun getShopSelfProducts(map: Map<String, String?>): Observable<ProductListResponse> {
        return appRestService.getShopSelfProducts(map.dropNulls())
    }

    override fun getCustomerAddress(token: String?): Observable<AddressResponse> {
        return appRestService.getCustomerAddress(token)
    }

    override fun checkPayPassword(token: String?): Observable<CheckPayPasswordResponse> {
        return appRestService.checkPayPassword(token)
    }

    override fun changePayPassword(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.changePayPassword(token, map.dropNulls())
    }

    /**
     * Both token and id go straight to the service; a null id is not rejected here.
     */
    override fun delOrder(token: String?, id: String?): Observable<BaseResponse<Any>> {
        return appRestService.delOrder(token, id)
    }

    override fun GetManufacturerLists(map: Map<String, String?>): Observable<ShopListResponse> {
        return appRestService.GetManufacturerLists(map.dropNulls())
    }

    override fun applyWithdraw(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.applyWithdraw(token, map.dropNulls())
    }

    override fun getAdImage(token: String?): Observable<AdResponse> {
        return appRestService.getAdImage(token)
    }

    override fun getFlowerMaterials(map: Map<String, String?>): Observable<ProductListResponse> {
        return appRestService.getFlowerMaterials(map.dropNulls())
    }

    /**
     * bucketName is declared non-null, unlike token, so Kotlin makes callers supply a value; the
     * string is passed through unchanged.
     */
    override fun getQiNiuToken(token: String?,bucketName:String): Observable<QiNiuTokenResponse> {
        return appRestService.getQiNiuToken(token,bucketName)
    }

    override fun changeUserInfo(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.changeUserInfo(token, map.dropNulls())
    }

    override fun searchProduct(map: Map<String, String?>): Observable<ProductListResponse> {
        return appRestService.searchProduct(map.dropNulls())
    }

    override fun getShopInfo(id: String?): Observable<ShopResponse> {
        return appRestService.getShopInfo(id)
    }

    override fun getStrengthSupplier(): Observable<ShopInfoResponse> {
        return appRestService.getStrengthSupplier()
    }

    override fun changeAddress(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.changeAddress(token, map.dropNulls())
    }

    /**
     * avatar is non-null for the same reason as bucketName, while token may still be null; both
     * are passed on as they are.
     */
    override fun updateHeadImage(token: String?, avatar: String): Observable<BaseResponse<Any>> {
        return appRestService.updateHeadImage(token, avatar)
    }

    override fun getQiNiuHeadToken(token: String?): Observable<QiNiuTokenResponse> {
        return appRestService.getQiNiuHeadToken(token)
    }

    /**
     * The bar code is forwarded as given; a null or empty code is not caught here and reaches the
     * service.
     */
    override fun scanProduct(barCode: String?): Observable<ScanProductResponse> {
        return appRestService.scanProduct(barCode)
    }

    override fun getShoppingCartCount(token: String?): Observable<ShoppingCartCountResponse> {
        return appRestService.getShoppingCartCount(token)
    }

    override fun getProductReviews(map: Map<String, String?>): Observable<ProductReviewsResponse> {
        return appRestService.getProductReviews(map.dropNulls())
    }

    override fun getProductDetail(productId: String?): Observable<ProductDetailResponse> {
        return appRestService.getProductDetail(productId)
    }

    override fun getRecommends(token: String?, map: Map<String, String?>): Observable<ProductListResponse> {
        return appRestService.getRecommends(token, map.dropNulls())
    }

    override fun applyInvoice(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.applyInvoice(token, map.dropNulls())
    }

    override fun getCoupons(token: String?, map: Map<String, String?>): Observable<CouponResponse> {
        return appRestService.getCoupons(token, map.dropNulls())
    }

    override fun getPottedGoods(map: Map<String, String?>): Observable<ProductListResponse> {
        return appRestService.getPottedGoods(map.dropNulls())
    }

    override fun getHotSellingGoods(map: Map<String, String?>): Observable<ProductListResponse> {
        return appRestService.getHotSellingGoods(map.dropNulls())
    }

    /**
     * city_id is forwarded unchanged, and a null value is not replaced with any default city.
     */
    override fun getMapShops(city_id: String?): Observable<ShopInfoResponse> {
        return appRestService.getMapShops(city_id)
    }

    override fun getMapShopInfo(id: String?): Observable<MapShopInfoResponse> {
        return appRestService.getMapShopInfo(id)
    }

    /**
     * Sends only the token and the order id; no map is involved, so nothing is filtered.
     */
    override fun confirmReceive(token: String?, id: String?): Observable<BaseResponse<Any>> {
        return appRestService.confirmReceive(token, id)

    }

    override fun addProductEvaluation(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.addProductEvaluation(token, map.dropNulls())
    }

    override fun getChangeList(token: String?, map: Map<String, String?>): Observable<WalletDetailResponse> {
        return appRestService.getChangeList(token, map.dropNulls())
    }

    /**
     * The filtered map is all this sends besides the token, so any field left null by the caller
     * is dropped before the request is made.
     */
    override fun generatePay(token: String?, map: Map<String, String?>): Observable<CreatPayResponse> {
        return appRestService.generatePay(token, map.dropNulls())
    }

    override fun changeShoppingCartProductNum(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.changeShoppingCartProductNum(token, map.dropNulls())
    }

    override fun deleteBankCard(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.deleteBankCard(token, map.dropNulls())
    }

    override fun getBankCardList(token: String?): Observable<BankCardListResponse> {
        return appRestService.getBankCardList(token)
    }

    override fun addBankCard(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.addBankCard(token, map.dropNulls())
    }

    override fun cancelOrder(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.cancelOrder(token, map.dropNulls())
    }

    override fun getOrderList(token: String?, map: Map<String, String?>): Observable<OrderListResponse> {
        return appRestService.getOrderList(token, map.dropNulls())
    }

    override fun delShoppingCartProduct(token: String?, id: String?): Observable<BaseResponse<Any>> {
        return appRestService.delShoppingCartProduct(token, id)
    }

    /**
     * Goes to changeShoppingCartProduct, not changeShoppingCartProductNum above; the two are
     * separate service methods that each receive their own filtered map.
     */
    override fun changeShoppingCartProduct(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.changeShoppingCartProduct(token, map.dropNulls())
    }

    override fun addShoppingCart(token: String?, map: Map<String, String?>): Observable<BaseResponse<Any>> {
        return appRestService.addShoppingCart(token, map.dropNulls())
    }

    override fun getShoppingCartList(token: String?): Observable<CartProductResponse> {
        return appRestService.getShoppingCartList(token)
    }

    override fun getHomeBanners(): Observable<BannerResponse> {
        return appRestService.getHomeBanners()
    }

    override fun getCategory(parentId: String?): Observable<CategoryResponse> {
        return appRestService.getCategory(parentId)
    }

    override fun getNewArrivals(map: Map<String, String?>): Observable<ProductListResponse> {
        return appRestService.getNewArrivals(map.dropNulls())
    }


    /**
     * Carries no separate token
     * argument. Everything the call needs must already be in the map.
     */
    override fun forgotPassword(map: Map<String, String?>): Observable<TokenResponse> {

        return appRestService.forgotPassword(map.dropNulls())
    }

    /**
     * Like forgotPassword, this takes no token; the map alone goes to the service after null
     * entries are removed, and the TokenResponse is returned without this class storing the token.
     */
    override fun getToken(map: Map<String, String?>): Observable<TokenResponse> {

        return appRestService.getToken(map.dropNulls())
    }

    /**
     * Only the token is sent. Nothing is cached here, so each call returns a new Observable from
     * the service.
     */
    override fun getUserInfo(token: String?): Observable<UserResponse> {

        return appRestService.getUserInfo(token)
    }

    /**
     * The map is filtered like the others, so a version field the caller leaves null is simply not
     * sent.
     */
    override fun checkVersion(map: Map<String, String?>): Observable<VersionResponse> {
        return appRestService.checkVersion(map.dropNulls())
    }


}
